/*
 * Holds the view through a WeakReference so that async callbacks can tell when it is gone;
 * attachView must run before getView or detachView.
 */
package com.garvefen.sdk.presenter;

import java.lang.ref.WeakReference;

public class BasePresenter<T> {

    private WeakReference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<T>(view);
    }

    protected T getView() {
        return viewRef.get();
    }

    public void detachView() {
        viewRef.clear();
    }
}
