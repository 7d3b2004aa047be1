package com.alibaba.android.ding.fragment;

import com.alibaba.android.ding.activity.DingDetailActivity;

import unnamed.ActivityUtils;
import unnamed.DataCallback;

/* compiled from: DingDetailFragment */
final class RevertCallback implements DataCallback {
    final /* synthetic */ DingDetailActivity activity;
    final /* synthetic */ DingDetailFragment fragment;

    RevertCallback(DingDetailFragment this$0, DingDetailActivity dingDetailActivity) {
        this.fragment = this$0;
        this.activity = dingDetailActivity;
    }

    /**
     * Both callbacks check isAdded first, because the result may arrive after the fragment is
     * detached.
     */
    public final void onDataReceived(Object obj) {
        if (this.fragment.isAdded()) {
            this.activity.dismissLoadingDialog();
            // The more menu is rebuilt only on success. Errors are shown instead.
            this.fragment.isShowMoreMenuItems();
        }
    }

    public final void onProgress(Object obj, int i) {
    }

    public final void onException(String str, String str2) {
        if (this.fragment.isAdded()) {
            this.activity.dismissLoadingDialog();
            ActivityUtils.showError(str, str2);
        }
    }
}
