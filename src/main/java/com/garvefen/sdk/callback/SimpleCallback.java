package com.garvefen.sdk.callback;

/**
 * The same callback as Callback2 under another name, so it can be passed wherever a Callback2 is declared.
 */
public interface SimpleCallback extends Callback2 {
}
