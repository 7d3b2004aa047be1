package com.alibaba.android.teleconf.refactor.presenter;

/**
 * Subclasses report whether their view is live and free resources once it is gone.
 */
public abstract class BaseTelePresenter {

    /**
     * @return is current view active
     */
    protected abstract boolean isViewActive();

    /**
     * Release resources when view is destroyed
     */
    public abstract void onViewDestroy();
}
