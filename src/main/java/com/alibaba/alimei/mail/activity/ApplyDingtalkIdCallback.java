/*
 * Handles the result of the request that applies newDingtalkId. On success, it writes the ID into
 * the cached user profile and blocks any further change. It saves the profile both directly and on
 * a worker thread, then broadcasts the ID locally and closes the activity. On failure, it logs the
 * code and reason. If the activity is still alive, it also hides the progress dialog and shows a
 * toast.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.pnf.dex2jar5;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

final class ApplyDingtalkIdCallback implements DataCallback {
    final CMailDingtalkSettingsActivity activity;

    ApplyDingtalkIdCallback(CMailDingtalkSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        AppLogger.log(CMailDingtalkSettingsActivity.TAG, "applyNewDingtalkId success");
        // The intent carries the applied ID under "dingtalk_id" and is broadcast only after the
        // profile below has been updated and saved.
        Intent refreshUiIntent = new Intent("com.workapp.did.set.dingtalk.id");
        refreshUiIntent.putExtra("dingtalk_id", this.activity.newDingtalkId);
        UserProfileExtensionObject userProfile = UserInfoManager.getInstance().getUserProfile();
        if (userProfile != null) {
            userProfile.dingTalkId = refreshUiIntent.getStringExtra("dingtalk_id");
            // With this flag cleared, a later onCreate computes allowChangeDingtalkId as false, so
            // the screen shows only the read-only layout.
            userProfile.mAllowChangeDingTalkId = false;
            UserInfoManager.getInstance().saveUserProfile(userProfile);
            DisplayUtils.createThread(getClass().getName()).start(new UserProfileSaveTask(this, userProfile));
        }
        this.activity.dismissProgressDialog();
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(refreshUiIntent);
        this.activity.finish();
    }

    @Override
    public final void onProgress(Object dataStamp, int progress) {
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        AppLogger.log(CMailDingtalkSettingsActivity.TAG, StringUtils2.join("applyNewDingtalkId error, code: ", code, ", reason: ", reason));
        if (DisplayUtils.isActivityAlive(this.activity)) {
            this.activity.dismissProgressDialog();
            DisplayUtils.toast(code, reason);
        }
    }
}
