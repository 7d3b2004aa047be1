/*
 * Supplies fixed playback settings through IExternalSetting. Logging is turned off, and the mute,
 * VR hard-decode, mute-dialog, multi-fullscreen and interruption checks all report false. The
 * auto-floating, VR support, multi-screen and quality switches are handed to
 * ExternalSettingDefaults with this instance passed in.
 */
package com.alibaba.android.livestream.urlauth;

import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.video.interfaces.IExternalSetting;
import com.calteno.open.video.interfaces.IVideoEnv;

import unnamed.ExternalSettingDefaults;

public class ExternalSettingProxy implements IExternalSetting {

    @Override
    public MediaLogLevel getMediaLogLevel() {
        return MediaLogLevel.LOG_LEVEL_NONE;
    }

    @Override
    public boolean getAutoFloatingSwitchSetting() {
        return ExternalSettingDefaults.getAutoFloatingSwitchSetting(this);
    }

    @Override
    public boolean getMuteSwitchSetting() {
        return false;
    }

    @Override
    public boolean getVRSupportHardDecodeTotal() {
        return false;
    }

    @Override
    public boolean isNeedShowMuteDialog() {
        return false;
    }

    @Override
    public boolean isSupportVR() {
        return ExternalSettingDefaults.isSupportVR(this);
    }

    @Override
    public boolean multiFullScreenEnable(IVideoEnv videoEnv) {
        return false;
    }

    @Override
    public boolean multiScreenEnable() {
        return ExternalSettingDefaults.multiScreenEnable(this);
    }

    @Override
    public boolean qualityEnable() {
        return ExternalSettingDefaults.qualityEnable(this);
    }

    @Override
    public void setNetAutoPlay(boolean netAutoPlay) {
    }

    /**
     * Returns false without reading videoEnv, so the answer is the same for every environment.
     */
    @Override
    public boolean shouldContinuePlayViewInterrupted(IVideoEnv videoEnv) {

        return false;

    }

    @Override
    public boolean shouldMobileNetworkInterrupted() {
        return false;
    }

}
