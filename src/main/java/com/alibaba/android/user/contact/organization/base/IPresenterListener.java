/*
 * Callbacks that switch a screen between progress, content, error and empty states, and that
 * report paging results.
 */
package com.alibaba.android.user.contact.organization.base;

/**
 * 进度提示控制接口
 */
public interface IPresenterListener {
    void showProgress();

    void showContent();

    void showError();

    void showEmptyView();

    void onSuccess(boolean hasMore, int currentOffset);

    void canScroll(boolean canScroll);

}
