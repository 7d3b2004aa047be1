/*
 * Static helpers for a per-user "@ me" switch. setAtMeOpen stores the value and then sends the
 * local broadcast "action_at_me_open_change", so in-process receivers can refresh. isAtMeEnable
 * always returns true.
 */
package com.alibaba.android.dingtalkim.at;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

public class AtUtil {
    public static final String SP_AT_ME_OPEN = "sp_at_me_open";

    private static void sendAtMeOpenBroadcast() {
         // The intent has no extras, so receivers must call isAtMeOpen again to learn the new
         // state.
         Intent intent = new Intent("action_at_me_open_change");
         LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    public static boolean isAtMeOpen() {
        // An unset switch reads as off.
        return PreferenceUtils.getUserBoolean(SP_AT_ME_OPEN, false);
    }

    public static void setAtMeOpen(boolean open) {
        PreferenceUtils.setUserBoolean(SP_AT_ME_OPEN, open);
        sendAtMeOpenBroadcast();
    }

    // 是否开启@我列表的入口feature
    public static boolean isAtMeEnable() {
        return true;
    }
}
