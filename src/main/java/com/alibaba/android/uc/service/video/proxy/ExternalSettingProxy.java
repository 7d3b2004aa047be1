/*
 * Answers the video player's IExternalSetting queries from app preferences, remote switches,
 * device evaluation and network state. The multi-screen config bean is read when the proxy is
 * built and replaced by a callback that the constructor registers with MultiScreenAguaSwitcher.
 * Call release when the proxy is no longer used, so that the switcher drops that callback. The
 * bizType given at construction decides whether multi-screen and quality are offered. Each
 * interface method and release first checks $ipChange, and if the runtime supports the method's
 * key, it returns the dispatched result instead of running its own body.
 */
package com.alibaba.android.uc.service.video.proxy;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.deviceevaluation.utils.DeviceEvaluationUtils;
import com.alibaba.android.uc.service.video.config.PlayerAguaConfig;
import com.alibaba.android.uc.service.video.mediaplayer.constant.VideoConfig;
import com.alibaba.android.uc.service.video.mediaplayer.player.switcher.MultiScreenAguaBean;
import com.alibaba.android.uc.service.video.mediaplayer.player.switcher.MultiScreenAguaSwitcher;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.service.video.util.LiveFloatingUtils;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.calteno.open.video.videocache.utils.Logger;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IExternalSetting;
import com.calteno.open.video.interfaces.IVideoEnv;

public class ExternalSettingProxy implements IExternalSetting {

    /**
     * Static and shared by all instances; when AndroidInstantRuntime.support returns true for a
     * method's key, that method hands its arguments to ipc$dispatch and returns the dispatched
     * result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String logTag = "ExternalSettingProxy";
    /**
     * Set by its field initializer before the constructor body runs, so it holds the config from
     * construction time until configCallback replaces it.
     */
    private MultiScreenAguaBean multiScreenAguaBean = MultiScreenAguaSwitcher.getMultiScreenAguaData();
    private VideoSource.BizType bizType;

    private final PlayerAguaConfig playerAguaConfig;

    public ExternalSettingProxy(VideoSource.BizType bizType) {
        // Field initializers run before the constructor body, so configCallback is already
        // assigned when it is registered here.
        MultiScreenAguaSwitcher.registerConfigCallback(configCallback);
        this.playerAguaConfig = PlayerAguaConfig.instance();
        this.bizType = bizType;
    }

    @Override
    public boolean getAutoFloatingSwitchSetting() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97988")) {
            return ((Boolean) ipChange.ipc$dispatch("97988", new Object[]{this})).booleanValue();
        }
        return LiveFloatingUtils.isAutoFloatingEnable();
    }

    @Override
    public MediaLogLevel getMediaLogLevel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97989")) {
            return (MediaLogLevel) ipChange.ipc$dispatch("97989", new Object[]{this});
        }
        // If the shared config instance is null, logging falls back to LOG_LEVEL_NONE.
        if (playerAguaConfig != null) {
            return playerAguaConfig.getPlayerLogLevel();
        }
        return MediaLogLevel.LOG_LEVEL_NONE;
    }

    @Override
    public boolean getMuteSwitchSetting() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97990")) {
            return ((Boolean) ipChange.ipc$dispatch("97990", new Object[]{this})).booleanValue();
        }
        // Reading the switch has a side effect: the stored status is also passed to changeMute, so
        // the mute manager is brought into line on every query.
        boolean switchStatus = VideoMutePlayManagerImpl.getInstance().checkMuteSwitchStatus();
        VideoMutePlayManagerImpl.getInstance().changeMute(switchStatus);
        return switchStatus;
    }

    @Override
    public boolean getVRSupportHardDecodeTotal() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97991")) {
            return ((Boolean) ipChange.ipc$dispatch("97991", new Object[]{this})).booleanValue();
        }
        return DeviceEvaluationUtils.getSupportHardDecodeTotal();
    }

    @Override
    public boolean isNeedShowMuteDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97992")) {
            return ((Boolean) ipChange.ipc$dispatch("97992", new Object[]{this})).booleanValue();
        }
        // The two flags come from different stores. The dialog is shown only when both are false,
        // so a true value in either store suppresses it.
        boolean isMuteBtnClicked = PreferenceUtils.getBoolean(STAppContext.getAppContext(), "auto_mute_play_btn_click_status", false);
        boolean isMuteHintDialogShow = STSharedPreferences.getGlobalSP().getBoolean("mute_hint_dialog_show", false);
        return !isMuteBtnClicked && !isMuteHintDialogShow;
    }

    @Override
    public boolean isSupportVR() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97993")) {
            return ((Boolean) ipChange.ipc$dispatch("97993", new Object[]{this})).booleanValue();
        }
        return DeviceEvaluationUtils.isSupportVR();
    }

    @Override
    public boolean multiFullScreenEnable(IVideoEnv iVideoEnv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97994")) {
            return ((Boolean) ipChange.ipc$dispatch("97994", new Object[]{this, iVideoEnv})).booleanValue();
        }
        return MultiScreenUtils.fullScreenEnable(iVideoEnv, multiScreenAguaBean);
    }

    @Override
    public boolean multiScreenEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97995")) {
            return ((Boolean) ipChange.ipc$dispatch("97995", new Object[]{this})).booleanValue();
        }
        // Only BIZ_TYPE_BAILING can lose casting, and only when the share-panel switch hides it;
        // every other biz type returns true.
        if (bizType == VideoSource.BizType.BIZ_TYPE_BAILING
                && ImmersiveAguaSwitcher.hiddenSharePanelPlayCast()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean qualityEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97996")) {
            return ((Boolean) ipChange.ipc$dispatch("97996", new Object[]{this})).booleanValue();
        }
        // Same gate as multiScreenEnable, but it uses the clarity switch of the share panel.
        if (bizType == VideoSource.BizType.BIZ_TYPE_BAILING
                && ImmersiveAguaSwitcher.hiddenSharePanelClarity()) {
            return false;
        }
        return true;
    }

    /**
     * This anonymous class keeps a reference to the outer proxy and overwrites its
     * multiScreenAguaBean, so multiFullScreenEnable sees the new config on its next call.
     */
    private IDataCallback<AguaInfo> configCallback = new IDataCallback<AguaInfo>() {

        private static transient IpChange $ipChange;

        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97987")) {
                ipChange.ipc$dispatch("97987", new Object[]{this, aguaInfo});
                return;
            }
            Logger.d(logTag, "Auga--onDataReceived");
            multiScreenAguaBean = MultiScreenAguaSwitcher.getMultiScreenAguaData();
        }
    };

    public void release(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97997")) {
            ipChange.ipc$dispatch("97997", new Object[]{this});
            return;
        }
        Logger.d(logTag, "Auga--release");
        // Without this call the switcher keeps the callback, and through it the whole proxy.
        MultiScreenAguaSwitcher.unRegisterConfigCallback(configCallback);
    }

    @Override
    public void setNetAutoPlay(boolean mobileAutoEnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97998")) {
            ipChange.ipc$dispatch("97998", new Object[]{this, Boolean.valueOf(mobileAutoEnable)});
            return;
        }
        // This static flag is shared by every proxy and player. Setting it to true stops
        // shouldMobileNetworkInterrupted from blocking playback on cellular.
        VideoConfig.mTempMobileAutoEnable = mobileAutoEnable;
    }

    @Override
    public boolean shouldContinuePlayViewInterrupted(IVideoEnv iVideoEnv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97999")) {
            return ((Boolean) ipChange.ipc$dispatch("97999", new Object[]{this, iVideoEnv})).booleanValue();
        }
        // A null env, state manager or media source returns false before any state is read.
        if (iVideoEnv == null || iVideoEnv.getStateManager() == null || iVideoEnv.getMediaSource_2() == null) {
            return false;
        }
        if (!AguaUtils.enableNetWorkChangeAutoPlay()) {
            return false;
        }
        // Resuming after a network change is limited to Bailing sources, and only while the remote
        // switch allows it.
        if (!iVideoEnv.getMediaSource_2().isBailing()) {
            return false;
        }
        IState bizExpandState = iVideoEnv.getStateManager().getState(PlayerStateData.BizExpandStatus.class);
        // A player in the background or in floating mode stays paused, whatever the network state.
        if (bizExpandState == PlayerStateData.BizExpandStatus.CommonPlayBackground || bizExpandState == PlayerStateData.BizExpandStatus.FloatModel ||
                bizExpandState == PlayerStateData.BizExpandStatus.FloatPlayBackground) {
            return false;
        }

        IState statusExpand = iVideoEnv.getStateManager().getState(PlayerStateData.PlayExtendStatus.class);
        // Play resumes only from the NetTips state, and only if a connection is up. Any other
        // extended state returns false.
        if (statusExpand == PlayerStateData.PlayExtendStatus.NetTips) {
            return NetworkUtil.isNetworkConnected();
        }
        return false;
    }

    @Override
    public boolean shouldMobileNetworkInterrupted() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98000")) {
            return ((Boolean) ipChange.ipc$dispatch("98000", new Object[]{this})).booleanValue();
        }
        // Interrupts only when all three hold: the stored autoPlayStatus is not
        // "cellular_and_wifi" (an absent value counts), the temporary override is off, and the
        // device is on mobile data. If any one of them fails, for example on Wi-Fi, it returns
        // false.
        if (!StringUtil.equals(PreferenceUtils.getString(STAppContext.getAppContext(), "autoPlayStatus"), "cellular_and_wifi") && !VideoConfig.mTempMobileAutoEnable && NetworkUtil.isMobileNetwork()) {
            return true;
        }
        return false;
    }

}
