/*
 * Handles the reply to a create or close share request sent from the link-share toggle. While the
 * activity lives, every outcome clears the pending flag and closes the wait dialog. A successful
 * reply with data takes the share id and URL from the server and shows or hides the link views to
 * match. A missing body, a failed reply or an exception puts the toggle back and shows a toast.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.text.TextUtils;
import android.view.View;

import unnamed.ActivityUtils2;
import unnamed.AppResources4;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.ShareResponse;
import unnamed.ValueUtils;

final class SpaceCooperationFolderInfoActivity$3 implements DataCallback {
    final SpaceCooperationFolderInfoActivity activity;

    SpaceCooperationFolderInfoActivity$3(SpaceCooperationFolderInfoActivity activity) {
        this.activity = activity;
    }

    final void handleResult(ShareResponse result) {
        if (!ActivityUtils2.isDestroyed(this.activity)) {
            this.activity.isSharePending = false;
            this.activity.dismissLoadingDialog();
            // A null reply or null data counts as a failure and gets a generic message instead of
            // the server's.
            if (result == null || result.data == null) {
                this.activity.restoreToggleState();
                DisplayUtils.showToast(this.activity.getString(AppResources4.string.set_import_errer));
            } else if (ValueUtils.unbox(result.success, false)) {
                SpaceCooperationFolderInfoActivity owner = this.activity;
                // A missing share id becomes 0.
                long newShareId = ValueUtils.unbox(result.data.shareId, 0L);
                owner.shareId = newShareId;
                this.activity.linkShareUrl = result.data.linkShareUrl;
                // hasLinkShare follows the returned URL rather than the request sent, so an empty
                // URL hides the link views even after a create.
                this.activity.hasLinkShare = !TextUtils.isEmpty(this.activity.linkShareUrl);
                boolean success = this.activity.hasLinkShare;
                this.activity.linkShareView.setVisibility(success ? View.VISIBLE : View.GONE);
                this.activity.linkShareDesView.setVisibility(success ? View.VISIBLE : View.GONE);
            } else {
                // This branch leaves hasLinkShare unchanged, so restoring the toggle to it undoes
                // the user's tap.
                this.activity.restoreToggleState();
                DisplayUtils.showToast(result.errorMessage);
            }
        }
    }

    public final void onDataReceived(Object data) {
        handleResult((ShareResponse) data);
    }

    public final void onProgress(Object data, int progress) {
    }

    public final void onException(String code, String reason) {
        if (!ActivityUtils2.isDestroyed(this.activity)) {
            this.activity.isSharePending = false;
            this.activity.dismissLoadingDialog();
            this.activity.restoreToggleState();
            DisplayUtils.showToast(reason);
        }
    }
}
