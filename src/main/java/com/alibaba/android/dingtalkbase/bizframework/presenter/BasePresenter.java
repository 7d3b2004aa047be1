package com.alibaba.android.dingtalkbase.bizframework.presenter;

/**
 * Presenter side of an MVP contract. destroy() is called when the view goes away; presenters
 * holding requests or listeners release them there. pause() and resume() follow the view's
 * onPause/onResume; presenters that hold engines or timers stop and restart them there.
 */
public interface BasePresenter {
    default void destroy() {
    }

    default void pause() {
    }

    default void resume() {
    }
}
