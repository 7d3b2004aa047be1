/*
 * Receives the result of loading the conference members' profiles and turns it into a new call.
 * Each data or exception callback ends by leaving the current conference with the hang-up reason
 * and closing the page. Valid profiles become UserIdentityObject items. A video request with the
 * VoIP conference valid in TeleConfConfigCenter starts a type 2 conference through TeleCallHelper;
 * otherwise a video call starts through TeleConfLauncher with the caller arguments. A null or
 * empty list, or an exception, shows the start-failed toast instead.
 */
package com.alibaba.android.teleconf.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.TeleConfExitReason;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import unnamed.TeleCallHelper;
import unnamed.TeleConfLauncher;
import unnamed.ConferenceManager;

final class TeleConfRunningActivity$40 implements DataCallback {
    final /* synthetic */ TeleConfRunningActivity activity;
    final /* synthetic */ boolean isVideo;

    TeleConfRunningActivity$40(TeleConfRunningActivity activity, boolean z) {
        this.activity = activity;
        this.isVideo = z;
    }

    @Override
    public final void onDataReceived(Object data) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<UserProfileObject> profileList = (List) data;
        List<UserIdentityObject> mItems;
        if (profileList == null || profileList.isEmpty()) {
            DisplayUtils.showToast(R.string.dt_conference_start_conf_fail);
        } else {
            mItems = new ArrayList();
            for (UserProfileObject profile : profileList) {
                // Skips null profiles and any uid of zero or less, since the nested comparison
                // reduces to uid > 0: a uid of 5 passes and a uid of 0 is dropped.
                if (!(profile == null || (profile.uid > 0 ? 1 : (profile.uid == 0 ? 0 : -1)) <= 0)) {
                    UserIdentityObject userIdentity = UserIdentityObject.getUserIdentityObject(profile);
                    if (userIdentity != null) {
                        mItems.add(userIdentity);
                    }
                }
            }
            if (this.isVideo) {
                if (TeleConfConfigCenter.getInstance().isVoipConfValid()) {
                    Bundle args = new Bundle();
                    String str = "conversation_id";
                    // A null or empty conversationId is stored as an empty string, so the key is
                    // always present when the conference starts.
                    String str2 = (TextUtils.isEmpty(this.activity.conversationId) ? "" : this.activity.conversationId);
                    args.putString(str, str2);
                    args.putInt("conf_type", 2);
                    TeleCallHelper.startConference(this.activity, mItems, args);
                    ConferenceManager.getInstance().leave(TeleConfExitReason.HANG_UP);
                    this.activity.closePage();
                    // The early return keeps this path from reaching the shared leave and close at
                    // the end a second time.
                    return;
                }
            }
            // Reached for voice requests and for video requests when the VoIP conference is not
            // valid. The camera status is set only for video, and conversation_id is added only
            // when it is present.
            Bundle args2 = new Bundle();
            args2.putBoolean("isFromService", false);
            args2.putString("message", "conf_caller");
            args2.putInt("conf_video_to_user_type", 1);
            args2.putBoolean("conf_video_auto", true);
            args2.putBoolean("conf_video_3g_remind_flag", false);
            if (this.isVideo) {
                args2.putInt("conf_video_camera_status", 1);
            }
            if (!TextUtils.isEmpty(this.activity.conversationId)) {
                args2.putString("conversation_id", this.activity.conversationId);
            }
            TeleConfLauncher.startVideoCall(this.activity, mItems, args2);
        }
        ConferenceManager.getInstance().leave(TeleConfExitReason.HANG_UP);
        this.activity.closePage();
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String str = "tele_conf";
        AppLogger2.log(str, TeleConfRunningActivity.TAG, StringUtils2.concat(new String[]{"Create video fail", code, reason}));
        DisplayUtils.showToast(R.string.dt_conference_start_conf_fail);
        ConferenceManager.getInstance().leave(TeleConfExitReason.HANG_UP);
        this.activity.closePage();
    }

    @Override
    public final void onProgress(Object obj, int progress) {
    }
}
