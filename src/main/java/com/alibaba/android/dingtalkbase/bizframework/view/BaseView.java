package com.alibaba.android.dingtalkbase.bizframework.view;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.DisplayUtils;

/**
 * View side of an MVP contract; receives the presenter that drives it. The defaults serve views
 * that are activities or fragments: a presenter checks isActive() before it touches the view
 * after an asynchronous call, and asks it to show or hide loading and errors.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);

    /** True while the screen behind this view is alive (not finishing, fragment still added). */
    default boolean isActive() {
        if (this instanceof Activity) {
            Activity activity = (Activity) this;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (this instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) this;
            return fragment.isAdded() && !fragment.isDetached() && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing();
        }
        if (this instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) this;
            return fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
        }
        return true;
    }

    default void showLoading() {
        DingtalkBaseActivity activity = baseActivity();
        if (activity != null) {
            activity.showLoadingDialog();
        }
    }

    default void dismissLoading() {
        DingtalkBaseActivity activity = baseActivity();
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }

    /** Shows the error reason (with its code) as a toast. */
    default void showError(String code, String reason) {
        DisplayUtils.showError(code, reason);
    }

    /** The DingtalkBaseActivity this view is or lives in, else null. */
    default DingtalkBaseActivity baseActivity() {
        Object host = this;
        if (this instanceof androidx.fragment.app.Fragment) {
            host = ((androidx.fragment.app.Fragment) this).getActivity();
        } else if (this instanceof android.app.Fragment) {
            host = ((android.app.Fragment) this).getActivity();
        }
        return host instanceof DingtalkBaseActivity ? (DingtalkBaseActivity) host : null;
    }
}
