/*
 * Receives a Boolean answer for the handler's file and, if the activity still exists, closes the
 * loading dialog and acts on it. True leads to the action chosen by type, and false shows the
 * read-only error. An exception hides the progress view and shows the same toast.
 */
package com.alibaba.dingtalk.cspace.activity;

import unnamed.ActivityUtils2;
import unnamed.AppResources4;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.SpaceOperations;
import unnamed.ValueUtils;

final class CSpaceRecentOpeartionActivity$RecentFileHandler$3 implements DataCallback {
    final int type;
    final CSpaceRecentOpeartionActivity.RecentFileHandler owner;

    CSpaceRecentOpeartionActivity$RecentFileHandler$3(CSpaceRecentOpeartionActivity.RecentFileHandler owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    final void handleResult(Boolean result) {
        // Checked first on both paths because the answer may arrive after the screen is gone, in
        // which case nothing is touched.
        if (!ActivityUtils2.isDestroyed(this.owner.activity)) {
            this.owner.activity.dismissLoadingDialog();
            // A null answer unboxes to false and gets the error toast.
            if (ValueUtils.unbox(result, false)) {
                // Type 0 sends the file to a contact and type 1 opens it; any other type only
                // closes the dialog.
                if (this.type == 0) {
                    SpaceOperations.sendToContact(this.owner.activity, 0L, this.owner.fileId, "", "", "space_send_contact_success_click", null);
                } else if (this.type == 1) {
                    SpaceOperations.openSpace(this.owner.activity, 0L, this.owner.fileId);
                }
            } else {
                DisplayUtils.showToast(this.owner.activity.getString(AppResources4.string.dt_cspace_recent_file_read_only_error));
            }
        }
    }

    public final void onDataReceived(Object data) {
        handleResult((Boolean) data);
    }

    public final void onProgress(Object object, int progress) {
    }

    public final void onException(String code, String reason) {
        if (!ActivityUtils2.isDestroyed(this.owner.activity)) {
            this.owner.activity.hideProgress();
            DisplayUtils.showToast(this.owner.activity.getString(AppResources4.string.dt_cspace_recent_file_read_only_error));
        }
    }
}
