/*
 * Positive button of the save confirmation. Without a network connection it shows a toast and
 * stops; otherwise it shows a loading dialog and asks ContactInterface to apply newDingtalkId.
 */
package com.alibaba.alimei.mail.activity;

import android.content.DialogInterface;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

import unnamed.AppResources;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
    final CMailDingtalkSettingsActivity activity;

    SaveConfirmListener(CMailDingtalkSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!DisplayUtils.isNetworkAvailable(this.activity)) {
            DisplayUtils.showToast(AppResources.StringRes2.dt_cmail_network_error);
            return;
        }
        this.activity.showLoadingDialog();
        ContactInterface c = ContactInterface.getInstance();
        // CallbackFactory wraps ApplyDingtalkIdCallback together with the activity before the
        // request receives it. That callback handles both success and failure.
        c.applyNewDingtalkId(this.activity.newDingtalkId, CallbackFactory.getInstance().newCallback(new ApplyDingtalkIdCallback(this.activity), DataCallback.class, this.activity));
    }
}
