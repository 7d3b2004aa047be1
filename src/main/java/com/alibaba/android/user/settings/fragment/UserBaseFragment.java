package com.alibaba.android.user.settings.fragment;

import android.content.Context;

/**
 * Base of the settings pages: the page gives its layout with {@link #getLayoutResId()}, and the
 * inflated view is kept in {@link #rootView} once the base onCreateView has run.
 */
public abstract class UserBaseFragment extends com.alibaba.android.user.UserBaseFragment {

    /** The application context, kept by the page once it has one. */
    protected Context appContext;

    protected abstract int getLayoutResId();

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /** True once the page is destroyed or its activity is gone or finishing. */
    public boolean isPageDestroyed() {
        return isDestroyed() || getActivity() == null || getActivity().isFinishing();
    }
}
