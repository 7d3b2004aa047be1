package com.alibaba.android.dingtalkbase.bizframework.presenter;

/**
 * Presenter side of an MVP contract. destroy() is called when the view goes away; presenters
 * holding requests or listeners release them there.
 */
public interface BasePresenter {
    default void destroy() {
    }
}
