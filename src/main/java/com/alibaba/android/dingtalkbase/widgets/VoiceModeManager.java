/*
 * Stores and reads back, for the current user, whether voice plays through the speaker or the
 * earpiece, as an int in the default SharedPreferences. Both methods build the same key from the
 * current uid, so a mode saved for one user is not seen by another.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 语音模式管理
 */
public class VoiceModeManager {

    private static transient IpChange $ipChange;

    public enum VoiceMode {

        /**
         * These numbers are what gets stored; a saved number that no longer matches any mode falls
         * back to Speaker.
         */
        Speaker(1), EarPhone(2);


        private VoiceMode(int mode) {
            modeValue = mode;
        }
        public int modeValue;
    }

    /**
     * 获取语音播放模式
     */
    public static VoiceMode getVoiceMode(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "65999")) {
            return (VoiceMode) $ipChange.ipc$dispatch("65999", new Object[]{context});
        }

        // 从SharePreference里面获取上次存储的语音播放模式
        String key = "BBLVoiceModeKey#" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        int savedValue = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
        VoiceMode mode = VoiceMode.Speaker;
        // A missing key (-1) and a stored number that matches no mode both give Speaker.
        if (savedValue != -1) {
            for (VoiceMode value : VoiceMode.values()) {
                if (value.modeValue == savedValue) {
                    mode = value;
                    break;
                }
            }
        }
        return mode;
    }

    /**
     * 设置当前语音播放模式
     */
    public static boolean setVoiceMode(Context context, VoiceMode mode) {
        if (AndroidInstantRuntime.support($ipChange, "66005")) {
            return (Boolean) $ipChange.ipc$dispatch("66005", new Object[]{context, mode});
        }

        // 存储到SharePreference里面
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String key = "BBLVoiceModeKey#" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        // apply writes in the background, so true comes back before the value reaches disk; a null
        // mode throws on mode.modeValue.
        sharedPreferences.edit().putInt(key, mode.modeValue).apply();
        return true;
    }
}
