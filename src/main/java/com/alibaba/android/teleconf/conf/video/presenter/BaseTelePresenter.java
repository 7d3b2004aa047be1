/*
 * Contract for presenters: release work when the view is destroyed, and report whether the view is
 * still alive.
 */
package com.alibaba.android.teleconf.conf.video.presenter;

public abstract class BaseTelePresenter {

    public abstract void onViewDestroy();

    protected abstract boolean isViewActive();
}
