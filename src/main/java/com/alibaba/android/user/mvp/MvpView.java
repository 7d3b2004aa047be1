package com.alibaba.android.user.mvp;

/**
 * A page driven by a {@link Presenter}.
 */
public interface MvpView {
}
