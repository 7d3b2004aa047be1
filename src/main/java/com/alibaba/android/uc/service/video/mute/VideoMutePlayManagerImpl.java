/*
 * Keeps one process-wide mute state for video playback, reached through getInstance and a lazily
 * built holder. reInit decides the mute value from three inputs: the auto-play flag, whether the
 * user already changed mute in that mode, and the stored mute-play switch preference. changeMute
 * records a user change so that later reInit calls keep it. checkMuteSwitchStatus reads the
 * preference and marks the setting as read, which changes both reInit's branches and
 * checkCanUpdate. reset clears everything except the reset-mute-state flag.
 */
package com.alibaba.android.uc.service.video.mute;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.foundation.utils.log.Logger;

public class VideoMutePlayManagerImpl implements IVideoMutePlayManager {

    /**
     * Each method first asks AndroidInstantRuntime.support with its own string key; when that
     * returns true, the call and its arguments go to ipc$dispatch, whose result is returned, and
     * the body below is skipped.
     */
    private static transient IpChange $ipChange;

    private boolean mIsMute = false;

    private boolean mIsAuto = false;

    /**
     * Set true only by checkMuteSwitchStatus and cleared by reset. While it is false in auto mode,
     * reInit forces mute instead of reading the preference, and checkCanUpdate returns false.
     */
    public boolean mIsReadSetting = false;

    /**
     * True once changeMute ran outside auto mode; it stops reInit from overwriting that choice
     * with the preference in manual mode.
     */
    public boolean mChanged = false;

    /**
     * True once changeMute ran in auto mode; it stops reInit from forcing mute back on while the
     * setting is unread.
     */
    public boolean mAutoChanged = false;

    public boolean mHasShowMuteTips = false;

    /**
     * Not touched by reset; only setHasResetMuteState and checkMuteSwitchStatus change it.
     */
    private boolean mHasResetMuteState = false;

    private VideoMutePlayManagerImpl() {
    }

    public static IVideoMutePlayManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97871")) {
            return (IVideoMutePlayManager) change.ipc$dispatch("97871", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    @Override
    public void changeMute(boolean isMute) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97867")) {
            change.ipc$dispatch("97867", new Object[]{this, Boolean.valueOf(isMute)});
            return;
        }
        // The change is charged to whichever mode is current, so a toggle made during autoplay
        // does not block the manual-mode preference read, and the reverse.
        if (this.mIsAuto) {
            this.mAutoChanged = true;
        } else {
            this.mChanged = true;
        }
        this.mIsMute = isMute;
    }

    @Override
    public boolean checkCanUpdate() {
        IpChange change = $ipChange;
        // In manual mode this is always true. In auto mode it turns true only after
        // checkMuteSwitchStatus has run, for example reInit(true) right after reset leaves it
        // false.
        return AndroidInstantRuntime.support(change, "97868") ? ((Boolean) change.ipc$dispatch("97868", new Object[]{this})).booleanValue() : !this.mIsAuto || this.mIsReadSetting;
    }

    @Override
    public boolean checkIsAudioPlaying() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97869")) {
            return ((Boolean) change.ipc$dispatch("97869", new Object[]{this})).booleanValue();
        }
        // A missing audio service or a missing player both count as not playing.
        if (Services.get(ISTAudioService.class) == null) {
            return false;
        }
        IAudioPlayer playerInstance = Services.get(ISTAudioService.class).getPlayerInstance();
        if (playerInstance == null) {
            return false;
        }
        // state 3: playing
        return playerInstance.getState() == 3;
    }

    @Override
    public boolean checkMuteSwitchStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97870")) {
            return ((Boolean) change.ipc$dispatch("97870", new Object[]{this})).booleanValue();
        }
        // A missing preference reads as "0", so the switch counts as off and mHasResetMuteState
        // becomes false.
        String status = PreferenceUtils.getString(STAppContext.getAppContext(), "auto_mute_play_switch_status", "0");
        // Because the read is marked here rather than in reInit, any caller of this method also
        // ends reInit's forced-mute path and enables checkCanUpdate in auto mode.
        this.mIsReadSetting = true;
        this.mHasResetMuteState = "1".equals(status);
        // Any value other than "0" counts as on, but only exactly "1" sets mHasResetMuteState; a
        // value of "2" returns true with that flag false.
        return !"0".equals(status);
    }

    @Override
    public boolean hasResetMuteState() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97872")) {
            return ((Boolean) change.ipc$dispatch("97872", new Object[]{this})).booleanValue();
        }
        return this.mHasResetMuteState;
    }

    @Override
    public boolean isAuto() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97873")) {
            return ((Boolean) change.ipc$dispatch("97873", new Object[]{this})).booleanValue();
        }
        return this.mIsAuto;
    }

    @Override
    public boolean isHasShowMuteTips() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "97874") ? ((Boolean) change.ipc$dispatch("97874", new Object[]{this})).booleanValue() : this.mHasShowMuteTips;
    }

    @Override
    public boolean isMute() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "97875") ? ((Boolean) change.ipc$dispatch("97875", new Object[]{this})).booleanValue() : this.mIsMute;
    }

    @Override
    public void reInit(boolean isAuto) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97876")) {
            change.ipc$dispatch("97876", new Object[]{this, Boolean.valueOf(isAuto)});
            return;
        }
        // Stored first because every branch below tests it.
        this.mIsAuto = isAuto;
        Logger.d("VideoMutePlayManagerImpl", " init mute = " + this.mIsMute + "mIsAuto = " + isAuto() + " mChanged = " + this.mChanged + " mIsReadSetting = " + this.mIsReadSetting + " mAutoChanged = " + this.mAutoChanged);
        // Auto mode with the preference still unread: mute defaults to on unless the user already
        // toggled it in auto mode, and the preference is not read. After reset, reInit(true)
        // therefore sets mIsMute true.
        if (this.mIsAuto && !this.mIsReadSetting) {
            if (!this.mAutoChanged) {
                this.mIsMute = true;
            }
            Logger.d("VideoMutePlayManagerImpl", " init mute = " + this.mIsMute);
            return;
        }
        // Manual mode reads the switch only while the setting is unread and no manual change
        // exists. Since that read sets mIsReadSetting, a later reInit(true) no longer forces mute
        // and keeps the value read here.
        if (!this.mIsAuto && !this.mIsReadSetting && !this.mChanged) {
            this.mIsMute = checkMuteSwitchStatus();
        }
        // Reached only when the auto-unread branch did not return. A pending button-click flag
        // overrides any earlier choice, including a user change, with the switch value, and is
        // cleared at once so it affects a single reInit.
        if (PreferenceUtils.getBoolean(STAppContext.getAppContext(), "auto_mute_play_btn_is_clicked", false)) {
            this.mIsMute = checkMuteSwitchStatus();
            PreferenceUtils.setBoolean(STAppContext.getAppContext(), "auto_mute_play_btn_is_clicked", false);
        }
        Logger.d("VideoMutePlayManagerImpl", "init mute = " + this.mIsMute);
    }

    @Override
    public void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97877")) {
            change.ipc$dispatch("97877", new Object[]{this});
            return;
        }
        // Clearing the read flag and both change flags returns reInit to first-run behaviour: the
        // next auto init forces mute, and the next manual init reads the preference again.
        this.mIsReadSetting = false;
        this.mIsMute = false;
        this.mIsAuto = false;
        this.mAutoChanged = false;
        this.mChanged = false;
        this.mHasShowMuteTips = false;
    }

    @Override
    public void setAuto(boolean isAuto) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97878")) {
            change.ipc$dispatch("97878", new Object[]{this, Boolean.valueOf(isAuto)});
            return;
        }
        this.mIsAuto = isAuto;
    }

    @Override
    public void setHasResetMuteState(boolean hasResetMuteState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97879")) {
            change.ipc$dispatch("97879", new Object[]{this, Boolean.valueOf(hasResetMuteState)});
            return;
        }
        this.mHasResetMuteState = hasResetMuteState;
    }

    @Override
    public void setHasShowMuteTips(boolean hasShowMuteTips) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97880")) {
            change.ipc$dispatch("97880", new Object[]{this, Boolean.valueOf(hasShowMuteTips)});
            return;
        }
        this.mHasShowMuteTips = hasShowMuteTips;
    }

    /**
     * instance is built by createInstance during this holder's class initialization, which the JVM
     * performs once, on the first getInstance call.
     */
    public static final class SingletonHolder {
        private static transient IpChange $ipChange;
        private static final IVideoMutePlayManager instance = createInstance();

        private SingletonHolder() {
        }

        @Nullable
        private static final IVideoMutePlayManager createInstance() {
            IpChange change = $ipChange;
            return AndroidInstantRuntime.support(change, "97866")
                    ? (IVideoMutePlayManager) change.ipc$dispatch("97866", new Object[0])
                    : new VideoMutePlayManagerImpl();
        }
    }
}
