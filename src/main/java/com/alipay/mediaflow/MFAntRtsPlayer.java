/*
 * Drives a native low-latency live player through its base class, forwarding each
 * underscore-prefixed hook to a matching native method and pushing up to four optional config
 * strings to native before the stream opens. A single delayed runnable on the worker thread acts
 * as an error watchdog. startPlay arms it, the first-frame and buffering-end events cancel it, and
 * buffering start re-arms it once a first frame has arrived. When it fires it stops playback and
 * reports the last recorded error. With the retry switch on, native errors are stored and most of
 * them trigger a restart instead of being reported at once.
 */
package com.alipay.mediaflow;

import android.view.Surface;

import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

/*
 * 蚂蚁低延时RTS协议直播播放器
 */
public class MFAntRtsPlayer extends MFBasePlayer {
    private final String TAG = "[MFBasePlayer-AntRts-" + hashCode() + "]";

    /**
     * Last native error kept by onNativeError in retry mode; the watchdog reports these when it
     * fires, and errDesc keeps its fallback text if it fires before any error arrived.
     */
    private int errWhat         = 0;
    private int errArg1         = 0;
    private int errArg2         = 0;
    private String errDesc      = "Open Out of Time"; //保底用

    /**
     * True while the watchdog is queued; postErrorCheckRunnable checks it so a second post is
     * skipped instead of queueing a duplicate.
     */
    private boolean errorCheckPost = false;

    /**
     * Set when the watchdog fires and cleared only by startPlay; onNativeError reads it to stop
     * retrying once the watchdog has already stopped playback and reported.
     */
    private volatile boolean errorCheckExecuted = false;

    private Runnable mErrorCheckRunnable = new Runnable() {
        @Override
        public void run() {
            LogProxy.e(TAG,
                "[PlayTrack]ErrorCheckRunnable Trigger, call Stop end Post Error!");
            errorCheckExecuted = true;
            errorCheckPost = false;
            // Calls the base stopPlay directly, bypassing this class's override, whose
            // removeErrorCheckRunnable step has nothing to cancel once this runnable is running.
            MFAntRtsPlayer.super.stopPlay();
            if (MFAntRtsPlayer.this.errorListener != null) {
                MFAntRtsPlayer.this.errorListener.onError(errWhat, errArg1, errArg2,
                    errDesc);
            }
        }
    };

    /**
     * errorCheckRunnable的超时时间
     * 场景：当播放出错后的一个检测时间，超时后停止播放并回调错误
     */
    private long errorCheckTimeOut  = ConfigUtils.getIntValue("mf_live_player_error_check_time",
        30) * 1000L;
    /**
     * Set on the first-frame event and not cleared here; buffering start arms the watchdog only
     * after it, because before the first frame the watchdog armed by startPlay already covers the
     * open.
     */
    private boolean firstFrameArrived = false;

    /**
     * Arms the watchdog at most once, so a new timeout is ignored while one is queued and the
     * earlier deadline stands; e.g. startPlay arms 30 s and a native error 10 s later does not
     * restart the clock.
     */
    private void postErrorCheckRunnable(long timeOut) {
        if (!errorCheckPost) {
            LogProxy.i(TAG, "postErrorCheckRunnable, errorCheckTimeOut=" + timeOut);
            postRunnableToWorkerThread(mErrorCheckRunnable, timeOut);
            errorCheckPost = true;
        } else {
            LogProxy
                .w(TAG, "postErrorCheckRunnable, already has, do nothing!");
        }
    }

    /**
     * Cancels and clears the posted flag even when nothing is queued, so the next post starts a
     * fresh deadline.
     */
    private void removeErrorCheckRunnable() {
        LogProxy.i(TAG, "removeErrorCheckRunnable, errorCheckExecuted=" + errorCheckExecuted);
        removeRunnableFromWorkerThread(mErrorCheckRunnable);
        errorCheckPost = false;
    }

    @Override
    public String _createPlayer() {
        return nativeCreatePlayer();
    }

    /**
     * No frame-rate or average-bitrate figure is reported for this player; both getters return 0.
     */
    @Override
    public double getVideoFrameRate() {
        return 0;
    }

    @Override
    public long getAvgVideoBitrate() {
        return 0;
    }

    /**
     * Seeking does nothing here and reports 0.
     */
    @Override
    public int _seekTo(String sessionId, long timeInSecond, int seekToKeyframe,
                       int backToPlaying, long context) {
        return 0;
    }

    @Override
    public int _setParams(String sessionId, int key, long val, long ptr,
                          String data) {
        return nativeSetParams(sessionId, key, val, ptr, data);
    }

    @Override
    public int _setObjectParams(String sessionId, int key, long v,
                                long ptr, Object data) {
        return nativeSetObjectParams(sessionId, key, v, ptr, data);
    }

    @Override
    public int _startPlay(String sessionId, String url, boolean loop) {
        // Each optional config string is sent to native under its own key, addressed with
        // getKey(); a config that is absent is skipped rather than sent as null.
        String configForRTS = ConfigUtils.getConfigWithDefaultValue("antrts_rts", null);
        if (configForRTS != null) {
            nativeSetParams(getKey(), 6000, 0, 0, configForRTS);
        }
        String configForNetwork = ConfigUtils.getConfigWithDefaultValue("antrts_network", null);
        if (configForNetwork != null) {
            nativeSetParams(getKey(), 6001, 0, 0, configForNetwork);
        }
        String configForMrtc = ConfigUtils.getConfigWithDefaultValue("antrts_mrtc", null);
        if (configForMrtc != null) {
            nativeSetParams(getKey(), 6002, 0, 0, configForMrtc);
        }
        String configForCommon = ConfigUtils.getConfigWithDefaultValue("antrts_common", null);
        if (configForCommon != null) {
            nativeSetParams(getKey(), 6003, 0, 0, configForCommon);
        }

        return nativeStartPlay(sessionId, url, loop);
    }

    @Override
    public int _stopPlay(String sessionId) {
        return nativeStopPlay(sessionId);
    }

    @Override
    public int _release(String sessionId) {
        return nativeRelease(sessionId);
    }

    @Override
    public int _surfaceCreated(String sessionId, Surface surface, int width,
                               int height) {
        return nativeSurfaceCreated(sessionId, surface, width, height);
    }

    @Override
    public int _surfaceDestroyed(String sessionId, Surface surface) {
        return nativeSurfaceDestroyed(sessionId, surface);
    }

    @Override
    public int _pausePlay(String sessionId) {
        return nativePausePlay(sessionId);
    }

    @Override
    public int _resumePlay(String sessionId) {
        return nativeResumePlay(sessionId);
    }

    @Override
    public int _setVolume(String sessionId, int volume) {
        return nativeSetVolume(sessionId, volume);
    }

    @Override
    protected String getCoreName() {
        return "mfliveplayer";
    }

    @Override
    public void onNativeError(int what, int arg1, int arg2, String desc) {
        // The retry switch is read on every error, so a config change applies to the next error;
        // with it off, errors go straight to the base handler.
        boolean retryMode = ConfigUtils.getBooleanValue(
            "mf_liveplayer_retry_when_error", false);
        if (retryMode) {
            LogProxy
                .e(TAG,
                    "[PlayTrack]onNativeError, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2
                        + ", desc=" + desc);
            errWhat = what;
            errArg1 = arg1;
            errArg2 = arg2;
            errDesc = desc;
            // Arms the watchdog before retrying, so a run of failed retries ends in a stop and a
            // reported error after the timeout.
            postErrorCheckRunnable(errorCheckTimeOut);

            // Error 1009, or any error after the watchdog has fired, cancels the watchdog and is
            // reported at once instead of retried.
            if (what != 1009 && !errorCheckExecuted) {
                LogProxy
                    .e(TAG, "[PlayTrack]onNativeError, retry, call startPlay again!");
                try {
                    // 短暂等待后再重试，重试前再次确认错误检测是否已执行
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the pause because the watchdog may have fired during it; if
                // so the method ends without retrying, since the watchdog already reported.
                if (!errorCheckExecuted) {
                    super.startPlay();
                    return;
                }
            } else {
                removeErrorCheckRunnable();
                // In retry mode the base handler is never called, so with no listener the error is
                // dropped.
                if (errorListener != null) {
                    errorListener.onError(what, arg1, arg2, desc);
                    return;
                }
            }

        } else {
            super.onNativeError(what, arg1, arg2, desc);
        }
    }

    @Override
    public void onNativeEvent(int what, int arg1, int arg2, String extra) {
        //收到首帧，remove ErrorCheckRunnable
        if (what == 9) {
            LogProxy.w(
                    TAG,
                    "[PlayTrack]onNativeEvent NATIVE_MSG_FIRST_FRAME_RENDERED, remove ErrorCheckRunnable");
            removeErrorCheckRunnable();
            // 有了首帧以后再开启其他的超时检测
            firstFrameArrived = true;
        }
        // Buffering start re-arms the watchdog only after a first frame and only for a positive
        // configured timeout, e.g. 30 gives 30000 ms; zero or less disables this check.
        if (what == 3) {
            int loadingTimeoutSec = ConfigUtils.getIntValue("mf_liveplayer_loadingcheck_timeout", 30);
            LogProxy
                    .w(TAG,
                            "[PlayTrack]onNativeEvent NATIVE_MSG_BUFFERING_START, post ErrorCheckRunnable");
            if (loadingTimeoutSec > 0 && firstFrameArrived) {
                postErrorCheckRunnable(loadingTimeoutSec * 1000L);
            }
        }
        // Buffering end cancels the watchdog whether buffering start or startPlay armed it.
        if (what == 4) {
            LogProxy
                    .w(TAG,
                            "[PlayTrack]onNativeEvent NATIVE_MSG_BUFFERING_END, remove ErrorCheckRunnable");
            removeErrorCheckRunnable();
        } else if (what == 132) {
            LogProxy.w(TAG, "onNativeEvent MF_MSG_ANTRTS_REMOTELOG, arg1=" + arg1 + ", extra=" + extra);
        }
        // Every event, whether handled above or not, still reaches the base class.
        super.onNativeEvent(what, arg1, arg2, extra);
    }

    @Override
    public synchronized void startPlay() {
        LogProxy.i(TAG, "startPlay called!");

        // Clears the fired flag so onNativeError may retry again, then arms the watchdog with the
        // configured open timeout (default 30 s) before the base start.
        errorCheckExecuted = false;
        postErrorCheckRunnable(errorCheckTimeOut);

        super.startPlay();
    }

    @Override
    public void stopPlay() {
        LogProxy.i(TAG, "stopPlay called!");

        // The watchdog is cancelled first so it cannot fire after a deliberate stop and report a
        // stale error.
        removeErrorCheckRunnable();

        super.stopPlay();
    }

    private native String nativeCreatePlayer();

    private native int nativeStartPlay(String sessionId, String url, boolean loop);

    private native int nativePausePlay(String sessionId);

    private native int nativeResumePlay(String sessionId);

    private native int nativeRelease(String sessionId);

    private native int nativeStopPlay(String sessionId);

    private native int nativeSurfaceCreated(String sessionId,
                                            Surface surface, int width, int height);

    private native int nativeSurfaceDestroyed(String sessionId,
                                              Surface surface);

    private native int nativeSetVolume(String sessionId, int volume);

    private native int nativeSetParams(String sessionId,
                                       int key, long val, long v2, String data);

    private native int nativeSetObjectParams(String sessionId,
                                             int key, long val, long v2, Object data);
}
