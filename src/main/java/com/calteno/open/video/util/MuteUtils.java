/*
 * Reads mute-related state: the system music-stream volume from AudioManager, and the mute switch
 * and mute-dialog flag from the external setting reached through the env's dependent context. Each
 * method returns 0 or false whenever any link in that chain is missing.
 */
package com.calteno.open.video.util;

import android.content.Context;
import android.media.AudioManager;

import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * 静音的工具类
 */
public class MuteUtils {
    /**
     * Public mutable flag shared across the process; nothing in this class reads or writes it.
     */
    public static boolean isFromMuteDialogToSetting = false;

    //获取系统媒体音量
    public static int getSystemVolume(Context context) {
        if (context == null) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0;
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static boolean isMuteSetting(IVideoEnv env) {
        if (env == null) {
            return false;
        }

        if (env.getDependentContext() != null && env.getDependentContext().getExternalSetting() != null ){
            return env.getDependentContext().getExternalSetting().getMuteSwitchSetting();
        }
        return false;
    }

    //判断是否需要显示静音非静音弹窗
    public static boolean shouldShowMuteHintDialog(IVideoEnv env) {
        if (env == null) {
            return false;
        }

        if (env.getDependentContext() != null && env.getDependentContext().getExternalSetting() != null) {
            return env.getDependentContext().getExternalSetting().isNeedShowMuteDialog();
        }
        return false;
    }
}
