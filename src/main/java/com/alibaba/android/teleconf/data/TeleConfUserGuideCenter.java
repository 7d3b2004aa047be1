/*
 * Tracks one-time guide flags in preferences. Two of the checks read a flag that defaults to true
 * and clear it on first read, so they return true only once. The third only reads its flag.
 */
package com.alibaba.android.teleconf.data;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

public class TeleConfUserGuideCenter {

    public static boolean isFirstEnterConfAddMember(Context context){

        if(context == null){

            // A null context returns false without reading or clearing the flag.
            return false;
        }

        // Appends the current uid to the key, so each user gets a separate flag.
        final String SELECT_ADD_MEMBER_KEY = "conf_member_select_add_member_flag" + UserEngine.getInstance().getCurrentUid();
        boolean isFirstEnter = PreferenceUtils.getBoolean(context, SELECT_ADD_MEMBER_KEY, true);
        if(isFirstEnter){

            // Clearing the flag here makes every later call return false.
            PreferenceUtils.setBoolean(context, SELECT_ADD_MEMBER_KEY, false);
        }
        return isFirstEnter;

    }

    public static boolean isFirstEnterVideoSwipeWarning(){

        final String VIDEO_CONTROL_GUIDE_KEY = "conf_fir_video_control_guide_warning";
        boolean isFirstEnter = PreferenceUtils.getUserBoolean(VIDEO_CONTROL_GUIDE_KEY, true);
        if(isFirstEnter){

            PreferenceUtils.setUserBoolean(VIDEO_CONTROL_GUIDE_KEY, false);
        }
        return isFirstEnter;
    }

    public static boolean isVoipCallSysSettingShow(){

        final String VOIP_CALL_SETTING_KEY = "conf_fir_enter_call_setting_guide";
        // Unlike the two methods above, this never clears the flag, so it keeps returning true
        // until the key is set to false elsewhere.
        boolean isFirstEnter = PreferenceUtils.getUserBoolean(VOIP_CALL_SETTING_KEY, true);
        return isFirstEnter;

    }
}
