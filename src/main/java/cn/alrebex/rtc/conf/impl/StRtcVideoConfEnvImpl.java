/*
 * Covers the environment side of a conference. On the bound engine it creates render views and
 * turns audio denoising on and off. It also turns engine callbacks about connection state, errors,
 * network quality and statistics into calls on four listeners, each set separately. Engine
 * structures are copied field by field into the module's own StRtcVideoConfStats classes and
 * StRtcVideoConfNetworkStatus values before they reach listeners. Methods that touch the engine do
 * nothing until the part is bound, and onBind starts denoising when the config's autoDeNoise flag
 * is set. When a callback's listener is unset, the event is only logged.
 */
package cn.alrebex.rtc.conf.impl;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.agent.IStRtcEngineImpl;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfEnv;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfNetworkStatus;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfStats;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

import com.mitabex.rtc.DingRtcEngine;
import com.mitabex.rtc.DingRtcEngine.DingRtcLocalVideoStats;
import com.mitabex.rtc.DingRtcEngine.DingRtcNetworkQuality;
import com.mitabex.rtc.DingRtcEngine.DingRtcRemoteVideoStats;
import com.mitabex.rtc.DingRtcEngine.DingRtcStats;

public class StRtcVideoConfEnvImpl extends StRtcVideoConfPart implements StRtcVideoConfEnv {

  private static final String TAG = "StRtcVideoConfEnvImpl";

  // 业务模块 Listener
  private ErrorListener errorListener;
  private NetworkListener networkListener;
  private ConnectListener connectListener;
  private RTCStatsListener rtcStatsListener;


  public StRtcVideoConfEnvImpl(@NonNull StRtcVideoConf rtcVideoConf) {
    super(rtcVideoConf);
  }


  /**
   * Copies the engine's local video stats into a new object, renaming fields along the way
   * (encoderFrameWidth becomes encodeWidth, captureFrameWidth becomes captureWidth). The track
   * value is turned into text with String.valueOf, and numbers are copied without unit conversion.
   */
  private StRtcVideoConfStats.LocalVideoStats convertLocalVideoStats(@NonNull DingRtcLocalVideoStats originStats) {

    final StRtcVideoConfStats.LocalVideoStats localVideoStats = new StRtcVideoConfStats.LocalVideoStats();

    localVideoStats.trackLabel = String.valueOf(originStats.track);
    localVideoStats.encodeWidth = originStats.encoderFrameWidth;
    localVideoStats.encodeHeight = originStats.encoderFrameHeight;
    localVideoStats.captureWidth = originStats.captureFrameWidth;
    localVideoStats.captureHeight = originStats.captureFrameHeight;
    localVideoStats.sentBitrate = originStats.sentBitrate;
    localVideoStats.captureFps = originStats.captureFps;
    localVideoStats.sentFps = originStats.sentFps;
    localVideoStats.encodeFps = originStats.encodeFps;
    localVideoStats.renderFps = originStats.renderFps;

    return localVideoStats;
  }

  /**
   * Only three engine qualities are mapped: Good, Poor and Disconnect. Any other value, including
   * null, stays Network_Unknown. For example, DingRtcNetworkQualityPoor becomes Network_Poor and a
   * null quality becomes Network_Unknown.
   */
  private StRtcVideoConfNetworkStatus toNetworkStatus(DingRtcNetworkQuality quality) {

    StRtcVideoConfNetworkStatus ret = StRtcVideoConfNetworkStatus.Network_Unknown;

    if (quality == DingRtcEngine.DingRtcNetworkQuality.DingRtcNetworkQualityGood) {
      ret = StRtcVideoConfNetworkStatus.Network_Good;

    } else if (quality == DingRtcEngine.DingRtcNetworkQuality.DingRtcNetworkQualityPoor) {
      ret = StRtcVideoConfNetworkStatus.Network_Poor;

    } else if (quality == DingRtcEngine.DingRtcNetworkQuality.DingRtcNetworkQualityDisconnect) {
      ret = StRtcVideoConfNetworkStatus.Network_Disconnected;
    }

    StRtcConfLogUtil.logE(TAG, "networkQuality is " + quality + " ret is " + ret);

    return ret;
  }

  /**
   * Several fields get new names: recvBitrate becomes receiveBitrate, decoderOutputFrameRate
   * becomes decodeFps, rendererOutputFrameRate becomes renderFps and stuckTime becomes frozenTime.
   * userId and packetLossRate are copied as they are.
   */
  private StRtcVideoConfStats.RemoteVideoStats convertRemoteVideoStats(@NonNull DingRtcRemoteVideoStats originStats) {

    final StRtcVideoConfStats.RemoteVideoStats remoteVideoStats = new StRtcVideoConfStats.RemoteVideoStats();

    remoteVideoStats.userId = originStats.userId;
    remoteVideoStats.trackLabel = String.valueOf(originStats.track);
    remoteVideoStats.width = originStats.width;
    remoteVideoStats.height = originStats.height;
    remoteVideoStats.receiveBitrate = originStats.recvBitrate;
    remoteVideoStats.decodeFps = originStats.decoderOutputFrameRate;
    remoteVideoStats.renderFps = originStats.rendererOutputFrameRate;
    remoteVideoStats.frozenTime = originStats.stuckTime;
    remoteVideoStats.packetLossRate = originStats.packetLossRate;

    return remoteVideoStats;
  }

  /**
   * Copies the session-wide stats one to one. Only duration (to callDuration) and lastmileDelay
   * (to lastMileDelay) are renamed, and values are not scaled.
   */
  private StRtcVideoConfStats.RtcStats convertRtcStats(@NonNull DingRtcStats originStats) {

    final StRtcVideoConfStats.RtcStats rtcStats = new StRtcVideoConfStats.RtcStats();

    rtcStats.appCpuRate = originStats.appCpuRate;
    rtcStats.systemCpuRate = originStats.systemCpuRate;
    rtcStats.txBytes = originStats.txBytes;
    rtcStats.rxBytes = originStats.rxBytes;
    rtcStats.txKBitrate = originStats.txKBitrate;
    rtcStats.rxKBitrate = originStats.rxKBitrate;
    rtcStats.txVideoKBitrate = originStats.txVideoKBitrate;
    rtcStats.rxVideoKBitrate = originStats.rxVideoKBitrate;
    rtcStats.txPacketLossRate = originStats.txPacketLossRate;
    rtcStats.rxPacketLossRate = originStats.rxPacketLossRate;
    rtcStats.callDuration = originStats.duration;
    rtcStats.lastMileDelay = originStats.lastmileDelay;

    return rtcStats;
  }

  @Override
  public SurfaceView createSurfaceView(Context context) {
    // 创建视图
    final IStRtcEngine engine = mRtcEngine;
    // Stays null when the part is unbound or has no engine, so callers must handle a null view.
    SurfaceView surfaceView = null;
    if (mIsBind && engine != null) {
      surfaceView = engine.createRenderSurfaceView(context);
    }
    StRtcConfLogUtil.logI(TAG, "RTC createSurfaceView return " + surfaceView);
    return surfaceView;
  }


  @Override
  public String getSDKVersion() {
    // This is a static lookup on the engine implementation, so it works whether or not the part is
    // bound.
    return IStRtcEngineImpl.getSDKVersion();
  }


  @Override
  protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoConfConfig conf) {
    StRtcConfLogUtil.logI(TAG, "onBind");

    // Goes through startAudioDenoise, which checks binding and the engine reference again before
    // calling the engine.
    if (conf.isAutoDeNoise()) {
      StRtcConfLogUtil.logI(TAG, "onBind startAudioDenoise");
      startAudioDenoise();
    }
  }


  public void onConnectionLost() {
    StRtcConfLogUtil.logI(TAG, "onConnectionLost");
    final ConnectListener listener = connectListener;
    if (null != listener) {
      listener.onConnectionLost(mRtcVideoConf);
    }
  }

  public void onConnectionRecovery() {
    StRtcConfLogUtil.logI(TAG, "onConnectionRecovery");
    final ConnectListener listener = connectListener;
    if (null != listener) {
      listener.onConnectionRecovery(mRtcVideoConf);
    }
  }

  public void onDingRtcStats(DingRtcStats dingRtcStats) {
    StRtcConfLogUtil.logD(TAG, "onDingRtcStats " + dingRtcStats);
    final RTCStatsListener listener = rtcStatsListener;
    // A null stats object is skipped here because the converters read its fields without any null
    // check.
    if (null != listener && null != dingRtcStats) {
      listener.onRtcStats(mRtcVideoConf, convertRtcStats(dingRtcStats));
    }
  }

  public void onNetworkQualityChanged(String uid, DingRtcNetworkQuality upQuality, DingRtcNetworkQuality downQuality) {
    StRtcConfLogUtil.logI(TAG, "onNetworkQualityChanged uid = " + uid + " upQuality = " + upQuality + " downQuality = " + downQuality);
    final NetworkListener listener = networkListener;
    if (null != listener) {
      // Upstream and downstream qualities are mapped separately, and only when a listener exists
      // to receive them. An unknown direction comes out as Network_Unknown, not as an error.
      final StRtcVideoConfNetworkStatus upRet = toNetworkStatus(upQuality);
      final StRtcVideoConfNetworkStatus downRet = toNetworkStatus(downQuality);
      StRtcConfLogUtil.logD(TAG, "onNetworkQualityChanged uid = " + uid + " upRet = " + upRet + " downRet = " + downRet);
      listener.onNetworkStatusUpdate(mRtcVideoConf, uid, upRet, downRet);
    }
  }

  public void onOccurError(int error, String errMsg) {
    StRtcConfLogUtil.logI(TAG, "onOccurError : error = " + error + " message = " + errMsg);
    final ErrorListener listener = errorListener;
    if (null != listener) {
      // The listener gets both the raw engine code and its conversion through the inherited
      // toError, so callers can still see codes that map to a generic error. errMsg is only
      // logged.
      listener.onSDKError(mRtcVideoConf, error, toError(error));
    }
  }

  public void onRtcLocalVideoStats(DingRtcLocalVideoStats dingRtcLocalVideoStats) {
    StRtcConfLogUtil.logD(TAG, "onRtcLocalVideoStats " + dingRtcLocalVideoStats);
    final RTCStatsListener listener = rtcStatsListener;
    // As with session stats, a null input is dropped before conversion so convertLocalVideoStats
    // never gets null.
    if (null != listener && null != dingRtcLocalVideoStats) {
      listener.onRtcLocalVideoStats(mRtcVideoConf, convertLocalVideoStats(dingRtcLocalVideoStats));
    }
  }

  public void onRtcRemoteVideoStats(DingRtcRemoteVideoStats dingRtcRemoteVideoStats) {
    StRtcConfLogUtil.logD(TAG, "onRtcRemoteVideoStats " + dingRtcRemoteVideoStats);
    final RTCStatsListener listener = rtcStatsListener;
    // A null remote stats object is dropped for the same reason, leaving convertRemoteVideoStats a
    // non-null argument.
    if (null != listener && null != dingRtcRemoteVideoStats) {
      listener.onRtcRemoteVideoStats(mRtcVideoConf, convertRemoteVideoStats(dingRtcRemoteVideoStats));
    }
  }

  public void onTryToReconnect() {
    StRtcConfLogUtil.logI(TAG, "onTryToReconnect");
    final ConnectListener listener = connectListener;
    if (null != listener) {
      // The three connection callbacks (lost, try to reconnect, recovery) all go to the same
      // ConnectListener, and each is dropped when none is set.
      listener.onTryToReconnect(mRtcVideoConf);
    }
  }


  @Override
  protected void onUnBind() {
    StRtcConfLogUtil.logI(TAG, "onUnBind");
  }


  @Override
  public void setConnectListener(ConnectListener connectListener) {
    // Each of the four setters replaces its listener independently. Passing null turns off only
    // that group of callbacks.
    this.connectListener = connectListener;
  }

  @Override
  public void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  @Override
  public void setNetworkListener(NetworkListener networkListener) {
    this.networkListener = networkListener;
  }

  @Override
  public void setRTCStatsListener(RTCStatsListener rtcStatsListener) {
    this.rtcStatsListener = rtcStatsListener;
  }


  @Override
  public void startAudioDenoise() {
    // 启动语音降噪
    final IStRtcEngine engine = mRtcEngine;
    if (mIsBind && engine != null) {
      // The engine's result code is only logged, so a failed start is not reported to any
      // listener.
      int result = engine.startAudioDenoise();
      StRtcConfLogUtil.logI(TAG, "RTC startAudioDenoise result = " + result);
    }
  }

  @Override
  public void stopAudioDenoise() {
    // 取消语音降噪
    final IStRtcEngine engine = mRtcEngine;
    if (mIsBind && engine != null) {
      // Does nothing when unbound, and like the start call it only logs the engine's result.
      int result = engine.stopAudioDenoise();
      StRtcConfLogUtil.logI(TAG, "RTC stopAudioDenoise result = " + result);
    }
  }
}
