package com.alibaba.android.user.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the settings pages: the page gives its layout with {@link #getLayoutResId()}, and the
 * inflated view is kept in {@link #rootView} once the base onCreateView has run.
 */
public abstract class UserBaseFragment extends com.alibaba.android.user.UserBaseFragment {

    protected View rootView;

    /** The application context, kept by the page once it has one. */
    protected Context appContext;

    protected abstract int getLayoutResId();

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /** True once the page is destroyed or its activity is gone or finishing. */
    public boolean isPageDestroyed() {
        return isDestroyed() || getActivity() == null || getActivity().isFinishing();
    }
}
