/*
 * Turns a user's flip of the link-share toggle into a create or close share request. Changes the
 * activity makes itself are ignored, taps during a pending request are reverted, and going offline
 * restores the toggle. Otherwise the request is marked pending,
 * SpaceCooperationFolderInfoActivity$4 is scheduled, and the reply goes to
 * SpaceCooperationFolderInfoActivity$3 through a wrapped callback.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.os.Handler;
import android.widget.CompoundButton;

import com.alibaba.dingtalk.cspace.idl.service.DpCoFolderService;

import unnamed.AppResources4;
import unnamed.CallbackFactory;
import unnamed.CloseShareCallback;
import unnamed.CreateShareCallback;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.ServiceLocator2;

final class SpaceCooperationFolderInfoActivity$2 implements CompoundButton.OnCheckedChangeListener {
    final SpaceCooperationFolderInfoActivity activity;

    SpaceCooperationFolderInfoActivity$2(SpaceCooperationFolderInfoActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // restoreToggleState raises this flag around its own setChecked call, so that change does
        // not come back here as a user tap.
        if (this.activity.isTogglingProgrammatically) {
            return;
        }
        // A tap while a create or close request is pending is undone, so no second request is
        // sent and the toggle keeps showing the pending change.
        if (this.activity.isSharePending) {
            // The flag is raised around the revert as well, so undoing the tap does not re-enter
            // this method as a new request.
            this.activity.isTogglingProgrammatically = true;
            buttonView.setChecked(!isChecked);
            this.activity.isTogglingProgrammatically = false;
            return;
        }
        CallbackFactory.getStatistics().ctrlClicked("cspace_sharefile_set_urlshare_click");
        if (!DisplayUtils.isNetworkAvailable(this.activity)) {
            DisplayUtils.showToast(this.activity.getString(AppResources4.string.network_no_connection));
            this.activity.restoreToggleState();
            return;
        }
        DataCallback listener = CallbackFactory.getCallbackManager().newCallback(new SpaceCooperationFolderInfoActivity$3(this.activity), DataCallback.class, this.activity);
        // Set before the delayed task is posted so that the task sees it;
        // SpaceCooperationFolderInfoActivity$3 clears it on every outcome while the activity
        // lives.
        this.activity.isSharePending = true;
        // 请求超过500ms仍未返回时才显示等待对话框
        new Handler().postDelayed(new SpaceCooperationFolderInfoActivity$4(this.activity), 500);
        // The request is chosen by hasLinkShare, not by isChecked: an existing share is closed,
        // and otherwise a share is created.
        if (this.activity.hasLinkShare) {
            ServiceLocator2.getService(DpCoFolderService.class).closeShare(this.activity.folderCid, new CloseShareCallback(listener));
        } else {
            ServiceLocator2.getService(DpCoFolderService.class).createShare(this.activity.folderCid, new CreateShareCallback(listener));
        }
    }
}
