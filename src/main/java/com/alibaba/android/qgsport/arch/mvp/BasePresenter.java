/*
 * Holds the view through a weak reference so the presenter does not keep a destroyed view alive;
 * attchView sets it and detachView clears it.
 */
package com.alibaba.android.qgsport.arch.mvp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> implements BaseContract.ContractPresenter {

    protected Reference<T> mViewRef;

    public void attchView(T view) {
        mViewRef = new WeakReference<T>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    protected T getView() {
        // Throws NullPointerException before attach or after detach, so callers should check
        // isViewAttached first.
        return mViewRef.get();
    }

    public boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

}
