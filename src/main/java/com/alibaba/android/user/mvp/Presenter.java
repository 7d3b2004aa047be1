package com.alibaba.android.user.mvp;

/**
 * Presenter of an {@link MvpView}: attached while the page lives, detached when it goes.
 */
public interface Presenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
