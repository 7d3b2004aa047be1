/*
 * Adapts callbacks from the DingRtcEngine-based RTC engine into the live video API's listener
 * interfaces, and exposes a few engine operations through StRtcVideoLiveEnv. Each engine callback
 * logs the event, reads its listener field into a local, and, if a listener is set, passes
 * mRtcVideoLive plus converted values to it; events with no listener are dropped. Stats and
 * network-quality values are turned into the API's own types by private converters.
 * createSurfaceView and the denoise methods act only while the inherited mIsBind flag is true and
 * mRtcEngine is non-null. onBind starts denoise when the config asks for it.
 */
package cn.alrebex.rtc.live.impl;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.agent.IStRtcEngineImpl;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLiveEnv;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveNetworkStatus;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveStats;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

import com.mitabex.rtc.DingRtcEngine;

public class StRtcVideoLiveEnvImpl extends StRtcVideoLivePart implements StRtcVideoLiveEnv {

    /**
     * Each listener field is replaced by its setter and may be null. Callbacks copy the field into
     * a local before the null check, so a setter running in between cannot turn a checked listener
     * into null at the call.
     */
    private ErrorListener errorListener;

    private NetworkListener networkListener;

    private ConnectListener connectListener;

    private RTCStatsListener rtcStatsListener;

    public StRtcVideoLiveEnvImpl(@NonNull StRtcVideoLive rtcLive) {
        super(rtcLive);
    }

    /**
     * Field-by-field copy into the API type. The engine's track value is stored as its
     * String.valueOf text in trackLabel.
     */
    private StRtcVideoLiveStats.LocalVideoStats convertLocalVideoStats(@NonNull DingRtcEngine.DingRtcLocalVideoStats stats) {
        StRtcVideoLiveStats.LocalVideoStats ret = new StRtcVideoLiveStats.LocalVideoStats();
        ret.trackLabel = String.valueOf(stats.track);
        ret.encodeWidth = stats.encoderFrameWidth;
        ret.encodeHeight = stats.encoderFrameHeight;
        ret.captureWidth = stats.captureFrameWidth;
        ret.captureHeight = stats.captureFrameHeight;
        ret.sentBitrate = stats.sentBitrate;
        ret.captureFps = stats.captureFps;
        ret.sentFps = stats.sentFps;
        ret.encodeFps = stats.encodeFps;
        ret.renderFps = stats.renderFps;
        return ret;
    }

    /**
     * Compares by identity, so a null quality is handled. Good, Poor and Disconnect map to their
     * counterparts; any other constant or null stays Network_Unknown.
     */
    private StRtcVideoLiveNetworkStatus toNetworkStatus(DingRtcEngine.DingRtcNetworkQuality dtLastmileQuality) {
        StRtcVideoLiveNetworkStatus ret = StRtcVideoLiveNetworkStatus.Network_Unknown;
        if(dtLastmileQuality == DingRtcEngine.DingRtcNetworkQuality.DingRtcNetworkQualityGood) {
            ret = StRtcVideoLiveNetworkStatus.Network_Good;
        }
        else if(dtLastmileQuality == DingRtcEngine.DingRtcNetworkQuality.DingRtcNetworkQualityPoor) {
            ret = StRtcVideoLiveNetworkStatus.Network_Poor;
        }
        else if(dtLastmileQuality == DingRtcEngine.DingRtcNetworkQuality.DingRtcNetworkQualityDisconnect) {
            ret = StRtcVideoLiveNetworkStatus.Network_Disconnected;
        }
        StRtcLiveLogUtil.logE("StRtcVideoLiveEnvImpl", "networkQuality is " + dtLastmileQuality + " ret is " + ret);
        return ret;
    }

    /**
     * Copies with renames: recvBitrate becomes receiveBitrate, decoderOutputFrameRate becomes
     * decodeFps, rendererOutputFrameRate becomes renderFps, and stuckTime becomes frozenTime.
     */
    private StRtcVideoLiveStats.RemoteVideoStats convertRemoteVideoStats(@NonNull DingRtcEngine.DingRtcRemoteVideoStats stats) {
        StRtcVideoLiveStats.RemoteVideoStats ret = new StRtcVideoLiveStats.RemoteVideoStats();
        ret.userId = stats.userId;
        ret.trackLabel = String.valueOf(stats.track);
        ret.width = stats.width;
        ret.height = stats.height;
        ret.receiveBitrate = stats.recvBitrate;
        ret.decodeFps = stats.decoderOutputFrameRate;
        ret.renderFps = stats.rendererOutputFrameRate;
        ret.frozenTime = stats.stuckTime;
        ret.packetLossRate = stats.packetLossRate;
        return ret;
    }

    /**
     * Copies session-wide counters; duration becomes callDuration and lastmileDelay becomes
     * lastMileDelay.
     */
    private StRtcVideoLiveStats.RtcStats convertRtcStats(@NonNull DingRtcEngine.DingRtcStats stats) {
        StRtcVideoLiveStats.RtcStats ret = new StRtcVideoLiveStats.RtcStats();
        ret.appCpuRate = stats.appCpuRate;
        ret.systemCpuRate = stats.systemCpuRate;
        ret.txBytes = stats.txBytes;
        ret.rxBytes = stats.rxBytes;
        ret.txKBitrate = stats.txKBitrate;
        ret.rxKBitrate = stats.rxKBitrate;
        ret.txVideoKBitrate = stats.txVideoKBitrate;
        ret.rxVideoKBitrate = stats.rxVideoKBitrate;
        ret.txPacketLossRate = stats.txPacketLossRate;
        ret.rxPacketLossRate = stats.rxPacketLossRate;
        ret.callDuration = stats.duration;
        ret.lastMileDelay = stats.lastmileDelay;
        return ret;
    }


    @Override
    public SurfaceView createSurfaceView(Context context) {
        // Stays null when unbound or when no engine is held, so callers must handle a null
        // SurfaceView.
        SurfaceView ret = null;
        // Reading the engine once into a local keeps the null check and the call on the same
        // reference.
        IStRtcEngine engine = mRtcEngine;
        if(mIsBind && engine != null) {
            ret = engine.createRenderSurfaceView(context);
        }
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "RTC createSurfaceView return " + ret);
        return ret;
    }

    @Override
    public String getSDKVersion() {
        // Static lookup, so it works whether or not the instance is bound.
        return IStRtcEngineImpl.getSDKVersion();
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoLiveConfig config) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onBind");
        // startAudioDenoise repeats the bind check, so this only takes effect if mIsBind is
        // already true when onBind runs.
        if(config.isAutoDeNoise()) {
            StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onBind startAudioDenoise");
            startAudioDenoise();
        }
    }

    /**
     * The three connection callbacks each forward to the same connectListener, identifying the
     * source by mRtcVideoLive.
     */
    public void onConnectionLost() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onConnectionLost");
        ConnectListener listener = connectListener;
        if(listener != null) {
            listener.onConnectionLost(mRtcVideoLive);
        }
    }

    public void onConnectionRecovery() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onConnectionRecovery");
        ConnectListener listener = connectListener;
        if(listener != null) {
            listener.onConnectionRecovery(mRtcVideoLive);
        }
    }

    public void onDingRtcStats(DingRtcEngine.DingRtcStats stats) {
        StRtcConfLogUtil.logD("StRtcVideoLiveEnvImpl", "onDingRtcStats " + stats);
        RTCStatsListener listener = rtcStatsListener;
        // A null stats object is skipped, which keeps the @NonNull contract of convertRtcStats.
        if(listener != null && stats != null) {
            listener.onRtcStats(mRtcVideoLive, convertRtcStats(stats));
        }
    }

    /**
     * Both directions are converted only when a listener exists, so without one neither the
     * mapping nor its log lines run. For example, upQuality Good and downQuality Poor reach the
     * listener as Network_Good and Network_Poor.
     */
    public void onNetworkQualityChanged(String uid, DingRtcEngine.DingRtcNetworkQuality upQuality, DingRtcEngine.DingRtcNetworkQuality downQuality) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onNetworkQualityChanged uid = " + uid + " upQuality = " + upQuality + " downQuality = " + downQuality);
        NetworkListener listener = networkListener;
        if(listener != null) {
            StRtcVideoLiveNetworkStatus up = toNetworkStatus(upQuality);
            StRtcVideoLiveNetworkStatus down = toNetworkStatus(downQuality);

            StRtcLiveLogUtil.logD("StRtcVideoLiveEnvImpl", "onNetworkQualityChanged uid = " + uid + " upRet = " + up + " downRet = " + down);

            listener.onNetworkStatusUpdate(mRtcVideoLive, uid, up, down);
        }
    }

    public void onOccurError(int errCode, String error) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onOccurError : error = " + errCode + " message = " + error);
        ErrorListener listener = errorListener;
        if(listener != null) {
            // The listener gets the raw code and the inherited toError mapping of it. The engine's
            // message string is only logged and is not forwarded.
            listener.onSDKError(mRtcVideoLive, errCode, toError(errCode));
        }
    }

    public void onRtcLocalVideoStats(DingRtcEngine.DingRtcLocalVideoStats dingRtcLocalVideoStats) {
        StRtcConfLogUtil.logD("StRtcVideoLiveEnvImpl", "onRtcLocalVideoStats " + dingRtcLocalVideoStats);
        RTCStatsListener listener = rtcStatsListener;
        // A null local stats object is not forwarded, since the converter requires a non-null
        // argument.
        if(listener != null && dingRtcLocalVideoStats != null) {
            listener.onRtcLocalVideoStats(mRtcVideoLive, convertLocalVideoStats(dingRtcLocalVideoStats));
        }
    }

    public void onRtcRemoteVideoStats(DingRtcEngine.DingRtcRemoteVideoStats dingRtcRemoteVideoStats) {
        StRtcConfLogUtil.logD("StRtcVideoLiveEnvImpl", "onRtcRemoteVideoStats " + dingRtcRemoteVideoStats);
        RTCStatsListener listener = rtcStatsListener;
        // Same null guard as the local stats path, protecting convertRemoteVideoStats.
        if(listener != null && dingRtcRemoteVideoStats != null) {
            listener.onRtcRemoteVideoStats(mRtcVideoLive, convertRemoteVideoStats(dingRtcRemoteVideoStats));
        }
    }

    public void onTryToReconnect() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onTryToReconnect");
        ConnectListener listener = connectListener;
        if(listener != null) {
            listener.onTryToReconnect(mRtcVideoLive);
        }
    }

    /**
     * Only logs. Registered listeners are not cleared on unbind, so they receive any later engine
     * callbacks that reach this object.
     */
    @Override
    protected void onUnBind() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "onUnBind");
    }

    /**
     * Passing null unregisters, after which connection events are dropped.
     */
    @Override
    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setNetworkListener(NetworkListener listener) {
        networkListener = listener;
    }

    @Override
    public void setRTCStatsListener(RTCStatsListener listener) {
        rtcStatsListener = listener;
    }

    @Override
    public void startAudioDenoise() {
        IStRtcEngine engine = mRtcEngine;
        if(mIsBind && engine != null) {
            // The engine's result is only logged, not returned. When unbound or when no engine is
            // held, the call does nothing and leaves no log line.
            StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "RTC startAudioDenoise result = " + engine.startAudioDenoise());
        }
    }

    @Override
    public void stopAudioDenoise() {
        IStRtcEngine engine = mRtcEngine;
        if(mIsBind && engine != null) {
            // Same bind and engine guard as startAudioDenoise; the stop result is likewise only
            // logged.
            StRtcLiveLogUtil.logI("StRtcVideoLiveEnvImpl", "RTC stopAudioDenoise result = " + engine.stopAudioDenoise());
        }
    }
}
