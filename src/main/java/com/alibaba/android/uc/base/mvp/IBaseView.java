/*
 * Declares what an MVP view offers its presenter: switching between content, loading, empty and
 * error states, a toast, refresh, and access to its context and presenter.
 */
package com.alibaba.android.uc.base.mvp;

import android.content.Context;
import android.view.View;

public interface IBaseView<P extends BasePresenter> {
    void addNetTipsView();

    /**
     * BaseFrameView calls this once per construction, before initViews.
     */
    P bindPresenter();

    Context context();

    Context getContext();

    P getPresenter();

    void hideContent();

    void hideEmptyView();

    void hideErrorView();

    void hideLoading();

    void initViews();

    void refreshData();

    void showContent();

    void showEmptyView();

    void showErrorView(View.OnClickListener onClickListener);

    void showLoading();

    void showToast(String str);
}
