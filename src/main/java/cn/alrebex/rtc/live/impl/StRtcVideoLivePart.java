/*
 * Shared base for the publisher and subscriber of a live session. It holds the owning
 * StRtcVideoLive, the engine and config handed in by bind, and a volatile bound flag, and it
 * converts numeric engine error codes into StRtcVideoLiveError values. Subclasses start their work
 * in onBind and tear it down in onUnBind. Engine-dependent calls only work between bind and
 * unBind, because the engine field is null outside that window.
 */
package cn.alrebex.rtc.live.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveError;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

public abstract class StRtcVideoLivePart {

    protected static final int RESULT_CODE_SUCCESS = 0;
    /**
     * Owner passed back to every listener callback by the subclasses; it is set once in the
     * constructor.
     */
    @NonNull
    protected final StRtcVideoLive mRtcVideoLive;
    /**
     * Null before bind and after unBind, so subclasses copy it into a local and null-check it
     * before each engine call.
     */
    @Nullable
    protected IStRtcEngine mRtcEngine;
    /**
     * Volatile, so other threads see the latest value. It becomes true only after the engine and
     * config are stored, and it is cleared before they are nulled.
     */
    protected volatile boolean mIsBind = false;
    @Nullable
    protected StRtcVideoLiveConfig mConfConfig;

    public StRtcVideoLivePart(@NonNull StRtcVideoLive videoLive) {
        this.mRtcVideoLive = videoLive;
    }

    /**
     * Compares the code against a fixed list in turn, and any code not listed yields UnknownError;
     * for example, 17170689 returns PerformanceLow and 12345 returns UnknownError. Every call logs
     * the code and its result at error level, including unknown codes.
     */
    protected StRtcVideoLiveError toError(int errorCode) {
        /**
         * 参照
         * StRtcVideoLiveError
         * DingRtcError
         */
        StRtcVideoLiveError result = StRtcVideoLiveError.UnknownError;
        if (errorCode == 17170689) {
            result = StRtcVideoLiveError.PerformanceLow;
        } else if (errorCode == 17170690) {
            result = StRtcVideoLiveError.PerformanceRecovery;
        } else if (errorCode == 33620481) {
            result = StRtcVideoLiveError.JoinBadAppID;
        } else if (errorCode == 33620482) {
            result = StRtcVideoLiveError.JoinInvalidAppID;
        } else if (errorCode == 33620484) {
            result = StRtcVideoLiveError.JoinBadChannel;
        } else if (errorCode == 33620483) {
            result = StRtcVideoLiveError.JoinInvalidChannel;
        } else if (errorCode == 33620485) {
            result = StRtcVideoLiveError.JoinBadToken;
        } else if (errorCode == android.R.style.TextAppearance_Holo_Small) {
            result = StRtcVideoLiveError.JoinBadParam;
        } else if (errorCode == 16908804) {
            result = StRtcVideoLiveError.JoinTimeout;
        } else if (errorCode == android.R.style.TextAppearance_Material_Notification_Time) {
            result = StRtcVideoLiveError.JoinChannelFailed;
        } else if (errorCode == 16974597) {
            result = StRtcVideoLiveError.PublishInvalid;
        } else if (errorCode == android.R.attr.strokeColor) {
            result = StRtcVideoLiveError.PublishNotJoinChannel;
        } else if (errorCode == android.R.attr.windowDrawsSystemBarBackgrounds) {
            result = StRtcVideoLiveError.PublishAudioStreamFailed;
        } else if (errorCode == android.R.attr.statusBarColor) {
            result = StRtcVideoLiveError.PublishVideoStreamFailed;
        } else if (errorCode == 16974852) {
            result = StRtcVideoLiveError.SubscribeInvalid;
        } else if (errorCode == android.R.attr.fontProviderAuthority) {
            result = StRtcVideoLiveError.SubscribeNotJoinChannel;
        } else if (errorCode == android.R.attr.fontProviderQuery) {
            result = StRtcVideoLiveError.SubscribeAudioStreamFailed;
        } else if (errorCode == android.R.attr.primaryContentAlpha) {
            result = StRtcVideoLiveError.SubscribeVideoStreamFailed;
        } else if (errorCode == android.R.attr.secondaryContentAlpha) {
            result = StRtcVideoLiveError.SubscribeDualStreamFailed;
        } else if (errorCode == 17039620) {
            result = StRtcVideoLiveError.OpenCameraFail;
        } else if (errorCode == 17040388) {
            result = StRtcVideoLiveError.OpenMicFail;
        } else if (errorCode == 17040389) {
            result = StRtcVideoLiveError.OpenSpeakerFail;
        } else if (errorCode == 17039622) {
            result = StRtcVideoLiveError.CameraInterrupted;
        } else if (errorCode == 17039628) {
            result = StRtcVideoLiveError.CameraOccupied;
        } else if (errorCode == 17040390) {
            result = StRtcVideoLiveError.MicInterrupted;
        } else if (errorCode == android.R.style.TextAppearance_Material_SearchResult_Subtitle) {
            result = StRtcVideoLiveError.StateInvalid;
        } else if (errorCode == 16908812) {
            result = StRtcVideoLiveError.SignalChannelTimeout;
        } else if (errorCode == 33620229) {
            result = StRtcVideoLiveError.SessionInvalid;
        }
        StRtcLiveLogUtil.logE("StRtcVideoLivePart",
                "code is " + errorCode + " error is " + result);
        return result;
    }

    /**
     * 订阅、推流程使用到的rtc engine绑定
     *
     * @param engine
     */
    public final void bind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoLiveConfig config) {
        // The fields are stored before the flag flips and before onBind runs, so the hook and any
        // reader that sees mIsBind true also find the engine and config in place.
        this.mRtcEngine = engine;
        this.mConfConfig = config;
        this.mIsBind = true;

        // The publisher publishes local audio and video here, and the subscriber subscribes to all
        // remote audio and video.
        onBind(engine, config);
    }

    protected abstract void onBind(@NonNull IStRtcEngine engine,
                                   @NonNull StRtcVideoLiveConfig config);

    /**
     * 订阅、推流程使用到的rtc engine绑定的释放
     */
    public final void unBind() {
        this.mIsBind = false;

        // Runs while mRtcEngine and mConfConfig are still set, so onUnBind may still use them;
        // they are nulled only afterwards.
        onUnBind();

        this.mRtcEngine = null;
        this.mConfConfig = null;
    }

    protected abstract void onUnBind();

    /**
     * Lifecycle hooks that do nothing by default; the publisher and subscriber both inherit these
     * empty versions.
     */
    public void onPause() {

    }

    public void onResume() {

    }

}
