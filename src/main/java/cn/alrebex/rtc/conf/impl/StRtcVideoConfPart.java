/*
 * Attaches a conference component to an RTC engine and a conference config, and turns the engine's
 * integer error codes into StRtcVideoConfError values. Callers bind before use and unBind when
 * done. bind stores the engine and config and sets the bound flag before the subclass hook runs.
 * unBind clears the flag, runs the subclass hook, and only then drops the references. Subclasses
 * check mIsBind and mRtcEngine before making engine calls, and may override onResume and onPause.
 */
package cn.alrebex.rtc.conf.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

public abstract class StRtcVideoConfPart {

    protected static final int RESULT_CODE_SUCCESS = 0;

    /**
     * Volatile, so a change made by bind or unBind on one thread is seen by other threads that
     * read the flag without locking.
     */
    protected volatile boolean mIsBind = false;

    @Nullable
    protected IStRtcEngine mRtcEngine;

    @NonNull
    protected final StRtcVideoConf mRtcVideoConf;

    @Nullable
    protected StRtcVideoConfConfig mConfConfig;

    public StRtcVideoConfPart(@NonNull StRtcVideoConf rtcVideoConf) {
        mRtcVideoConf = rtcVideoConf;
    }

    // ============================ rtc part bind ============================

    public final void bind(@NonNull IStRtcEngine rtcEngine, @NonNull StRtcVideoConfConfig confConfig) {
        // Final, so the order cannot change: fields are stored and the flag is raised before
        // onBind, so the hook and anything it starts see a bound part. Calling bind again replaces
        // the engine and config without an unBind.
        this.mRtcEngine = rtcEngine;
        this.mConfConfig = confConfig;
        this.mIsBind = true;
        onBind(rtcEngine, confConfig);
    }

    /**
     * Subclass setup hook; both arguments are the ones just stored in the fields.
     */
    protected abstract void onBind(@NonNull IStRtcEngine rtcEngine, @NonNull StRtcVideoConfConfig confConfig);

    // ===================================================================================

    // ============================ about lifecycle ============================

    public void onResume() {
        // for subclasses to override
    };

    /**
     * Lifecycle hooks with empty defaults; nothing in this class calls them.
     */
    public void onPause() {
        // for subclasses to override
    }

    // ===================================================================================

    // ============================ errors percolate ============================

    protected StRtcVideoConfError toError(int errCode) {
        // Each branch compares errCode with one fixed code, and the first match wins. Any code not
        // listed, including zero, stays UnknownError. Example: the publisher passes its audio
        // publish error code and gets PublishAudioStreamFailed.
        StRtcVideoConfError ret = StRtcVideoConfError.UnknownError;
        if (17170689 == errCode) {
            ret = StRtcVideoConfError.PerformanceLow;
        } else if (17170690 == errCode) {
            ret = StRtcVideoConfError.PerformanceRecovery;
        } else if (33620481 == errCode) {
            ret = StRtcVideoConfError.JoinBadAppID;
        } else if (33620482 == errCode) {
            ret = StRtcVideoConfError.JoinInvalidAppID;
        } else if (33620484 == errCode) {
            ret = StRtcVideoConfError.JoinBadChannel;
        } else if (33620483 == errCode) {
            ret = StRtcVideoConfError.JoinInvalidChannel;
        } else if (33620485 == errCode) {
            ret = StRtcVideoConfError.JoinBadToken;
        } else if (android.R.style.TextAppearance_Holo_Small == errCode) {
            ret = StRtcVideoConfError.JoinBadParam;
        } else if (16908804 == errCode) {
            ret = StRtcVideoConfError.JoinTimeout;
        } else if (android.R.style.TextAppearance_Material_Notification_Time == errCode) {
            ret = StRtcVideoConfError.JoinChannelFailed;

        // publish
        } else if (16974597 == errCode) {
            ret = StRtcVideoConfError.PublishInvalid;
        } else if (android.R.attr.strokeColor == errCode) {
            ret = StRtcVideoConfError.PublishNotJoinChannel;
        } else if (android.R.attr.windowDrawsSystemBarBackgrounds == errCode) {
            ret = StRtcVideoConfError.PublishAudioStreamFailed;
        } else if (android.R.attr.statusBarColor == errCode) {
            ret = StRtcVideoConfError.PublishVideoStreamFailed;
        } else if (16974852 == errCode) {
            ret = StRtcVideoConfError.SubscribeInvalid;
        } else if (android.R.attr.fontProviderAuthority == errCode) {
            ret = StRtcVideoConfError.SubscribeNotJoinChannel;
        } else if (android.R.attr.fontProviderQuery == errCode) {
            ret = StRtcVideoConfError.SubscribeAudioStreamFailed;
        } else if (android.R.attr.primaryContentAlpha == errCode) {
            ret = StRtcVideoConfError.SubscribeVideoStreamFailed;
        } else if (android.R.attr.secondaryContentAlpha == errCode) {
            ret = StRtcVideoConfError.SubscribeDualStreamFailed;

        // device
        } else if (17039620 == errCode) {
            ret = StRtcVideoConfError.OpenCameraFail;
        } else if (17040388 == errCode) {
            ret = StRtcVideoConfError.OpenMicFail;
        } else if (17040389 == errCode) {
            ret = StRtcVideoConfError.OpenSpeakerFail;
        } else if (17039622 == errCode) {
            ret = StRtcVideoConfError.CameraInterrupted;
        } else if (17039628 == errCode) {
            ret = StRtcVideoConfError.CameraOccupied;
        // mic
        } else if (17040390 == errCode) {
            ret = StRtcVideoConfError.MicInterrupted;

        // 其他
        } else if (android.R.style.TextAppearance_Material_SearchResult_Subtitle == errCode) {
            ret = StRtcVideoConfError.StateInvalid;
        } else if (16908812 == errCode) {
            ret = StRtcVideoConfError.SignalChannelTimeout;
        } else if (33620229 == errCode) {
            ret = StRtcVideoConfError.SessionInvalid;
        }
        // Logs at error level on every call, including unknown codes, so a new unmapped code shows
        // up here with UnknownError.
        StRtcConfLogUtil.logE("StRtcVideoConfPart", "code is " + errCode + " error is " + ret);
        return ret;
    }

    // ===================================================================================

        // ============================ rtc part unBind ============================

    public final void unBind() {
        // The flag is cleared first so readers of mIsBind stop issuing engine calls. The
        // references are nulled only after onUnBind, so the hook can still use them.
        this.mIsBind = false;
        onUnBind();
        this.mRtcEngine = null;
        this.mConfConfig = null;
    }

    /**
     * Subclass teardown hook; mRtcEngine and mConfConfig are still set when it runs.
     */
    protected abstract void onUnBind();

    // ===================================================================================
}
