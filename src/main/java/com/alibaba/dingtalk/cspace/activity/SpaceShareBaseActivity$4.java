/*
 * Handles the add-member response from addMembersRequest by first hiding the progress dialog. On a
 * success flag it may show the security tip, then posts message 90 to the activity's
 * messageHandler, which merges newUsers into members and calls onMembersUpdated. A null response
 * shows a failure toast. A false flag shows the response code and reason, and exceptions show the
 * error code and message.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

import com.pnf.dex2jar7;

import unnamed.ActivityUtils2;
import unnamed.ApiResponse;
import unnamed.AppResources4;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ValueUtils;

final class SpaceShareBaseActivity$4 implements DataCallback {
    final SpaceShareBaseActivity activity;

    SpaceShareBaseActivity$4(SpaceShareBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        ApiResponse apiresponse = (ApiResponse) obj;
        // Nothing is touched once ActivityUtils2.isInvalid reports the activity, so the progress
        // dialog is left as it is in that case.
        if (ActivityUtils2.isInvalid(activity)) {
            return;
        }
        activity.hideProgress();
        if (apiresponse == null) {
            DisplayUtils.showToast(activity.getString(AppResources4.string.space_share_add_member_fail));
        } else if (ValueUtils.getBoolean(apiresponse.success, false)) {
            if (activity.showSecurityTip) {
                DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                builder.setTitle(AppResources4.string.dt_cspace_tip_title);
                builder.setMessage(AppResources4.string.dt_cspace_share_folder_security_tip);
                // The button only dismisses the dialog; the update message below is posted right
                // after show() returns, without waiting for the user.
                builder.setPositiveButton(AppResources4.string.dt_common_i_know, new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialoginterface, int i) {
                        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                    }
                });
                builder.show();
            }
            Message message = activity.messageHandler.obtainMessage();
            message.what = 90;
            message.obj = apiresponse;
            activity.messageHandler.sendMessage(message);
        } else {
            DisplayUtils.showError(String.valueOf(ValueUtils.getInt(apiresponse.code, 0)), apiresponse.reason);
        }
    }

    @Override
    public final void onProgress(Object obj, int i) {
    }

    @Override
    public final void onException(String errorCode, String errorMsg) {
        if (ActivityUtils2.isInvalid(activity)) {
            return;
        } else {
            activity.hideProgress();
            DisplayUtils.showError(errorCode, errorMsg);
            return;
        }
    }
}
