/*
 * A generic callback that receives the item the user picked, typed by the list's element type.
 */
package com.garvefen.sdk.adapter;

public interface ItemSelectListener<T> {
    void onItemSelected(T item);
}
