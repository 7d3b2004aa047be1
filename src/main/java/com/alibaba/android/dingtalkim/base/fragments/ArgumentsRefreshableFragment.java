/*
 * Base fragment whose layout comes from the subclass's getLayoutResId, which getLayoutId forwards
 * to the base class. Callers attach a count listener and a data-fetch progress callback, both kept
 * in protected fields for subclasses to use. Callers may also push new arguments through
 * refreshArguments, which does nothing unless overridden.
 */
package com.alibaba.android.dingtalkim.base.fragments;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkim.base.DataFetchProgressCallback;

public abstract class ArgumentsRefreshableFragment extends DingtalkBaseFragment {

    protected DataFetchProgressCallback mDataFetchProgressCallback;

    /** is told how many items the fragment has found */
    public interface CountListener {
        void onCountChanged(int count);
    }

    protected CountListener countListener;

    /** the fragment's layout */
    protected abstract int getLayoutResId();

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

    public void refreshArguments(Bundle args) { }

    public void setDataFetchProgressCallback(DataFetchProgressCallback callback) {
        this.mDataFetchProgressCallback = callback;
    }
}
