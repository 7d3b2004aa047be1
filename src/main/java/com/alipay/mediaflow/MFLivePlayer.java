/*
 * Live player that forwards each player operation to native methods, keyed by the player key, and
 * adds an error-watch timer on a worker thread. When the "new timeout" config is on (default
 * true), start and buffering timeouts are handed to the base class instead, and posting or
 * removing the local timer does nothing. Otherwise startPlay posts a delayed check that
 * first-frame and buffering-end events cancel and buffering-start re-arms; if it fires it stops
 * playback and reports the last stored error. With the retry config on, native errors restart
 * playback until that check fires.
 */
package com.alipay.mediaflow;

import android.view.Surface;

import com.alipay.mediaflow.adapter.OrangeConfigProxyAdapter;
import com.alipay.mediaflow.interfaces.MFPlayerInterface;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

/**
 * 播放器，内部维护了创建native实例，销毁native实例的管理；提供了播放路径、视频播放窗口等UI区域设置的接口
 */
public class MFLivePlayer extends com.alipay.mediaflow.MFBasePlayer {

    /**
     * The instance hash code is part of the tag so logs from several players can be told apart.
     */
    private final String TAG = "[" + "MFBasePlayer-Live-" + hashCode() + "]";

    /********************************** 错误回调序列数据的存储 ******************************************/
    private int errWhat = 0;
    /**
     * These hold the last native error seen in retry mode; if the check fires with no error
     * stored, it reports 0, 0, 0 and "Open Out of Time".
     */
    private int errArg1 = 0;
    private int errArg2 = 0;
    private String errDesc = "Open Out of Time";
    /********************************** 错误回调序列数据的存储 ******************************************/

    /********************************** 自动重试的逻辑开始 ******************************************/
    /**
     * 是否已经产生了错误延时处理任务
     */
    private boolean errorCheckPost = false;
    /**
     * 已经执行了错误延时处理任务
     */
    private volatile boolean errorCheckExecuted = false;
    /**
     * 是否已经渲染了第一帧
     */
    private boolean firstFrameArrived = false;


    /**
     * Read once in the constructor; when true, postErrorCheckRunnable and removeErrorCheckRunnable
     * return at once.
     */
    private boolean isNewTimeoutOpen;
    /**
     * When true, DTN setup is skipped even after setEnableDtn(true).
     */
    private boolean forceCloseDtn = false;

    /**
     * 发生错误后，延时检测
     */
    private Runnable mErrorCheckRunnable = new Runnable() {
        @Override
        public void run() {

            LogProxy.e(TAG, "[PlayTrack]ErrorCheckRunnable Trigger, call Stop end Post Error!");

            // The volatile flag is set first so that onNativeError, which tests it before and
            // after its sleep, stops restarting playback.
            errorCheckExecuted = true;

            //停止播放
            MFLivePlayer.super.stopPlay();

            //调用用户所监听的error回调
            MFPlayerInterface.OnErrorListener listener = errorListener;
            if (listener != null) {
                listener.onError(errWhat, errArg1, errArg2, errDesc);
            }
        }
    };
    /********************************** 自动重试的逻辑结束 ******************************************/

    /**
     * 是否开启DTN
     */
    private boolean mEnableDtn = false;

    /**
     * 错误检测超时时间
     */
    private long errorCheckTimeOut = ConfigUtils.getIntValue("mf_live_player_error_check_time", 10) * 1000L;

    public MFLivePlayer(){
        // Field initializers have already run, so errorCheckTimeOut is set here; with defaults it
        // is 10 * 1000 = 10,000 ms.
        forceCloseDtn = ConfigUtils.getBooleanValue("mf_live_player_force_close_dtn", false);
        isNewTimeoutOpen = ConfigUtils.getBooleanValue("mf_live_player_new_timeout_open", true);
        if(isNewTimeoutOpen){
            // The base class gets a 10,000 ms start timeout and, by default, a 15 * 1000 = 15,000
            // ms buffering timeout.
            startTimeoutMS = errorCheckTimeOut;
            bufferingTimeoutMS = ConfigUtils.getIntValue("mf_liveplayer_loadingcheck_timeout", 15) * 1000;
        }
    }

    @Override
    protected String getCoreName() {
        return "mfliveplayer";
    }

    @Override
    public String _createPlayer() {
        return nativeCreatePlayer();
    }

    @Override
    public int _pausePlay(String key) {
        return nativePausePlay(key);
    }

    @Override
    public int _release(String key) {
        return nativeRelease(key);
    }

    @Override
    public int _resumePlay(String key) {
        return nativeResumePlay(key);
    }

    @Override
    public int _seekTo(String mKey, long timeOffset, int optCode, int flags, long descPTS) {
        return nativeSeekTo(mKey, timeOffset, optCode, flags, descPTS);
    }

    @Override
    public int _setObjectParams(String key, int id, long arg1, long arg2, Object values) {
        return nativeSetObjectParams(key, id, arg1, arg2, values);
    }

    @Override
    public int _setParams(String key, int id, long arg1, long arg2, String values) {
        return nativeSetParams(key, id, arg1, arg2, values);
    }

    @Override
    public int _setVolume(String key, int volume) {
        return nativeSetVolume(key, volume);
    }

    @Override
    public int _startPlay(String key, String url, boolean isFromNative) {
        // DTN setup runs only for a non-null url with DTN enabled and not forced off; the native
        // start is then given the base class's mUrl field.
        if(url != null && mEnableDtn && !forceCloseDtn){
            setDataSource(url);
        }
        return nativeStartPlay(key, mUrl, isFromNative);
    }

    @Override
    public int _stopPlay(String key) {
        return nativeStopPlay(key);
    }

    @Override
    public int _surfaceCreated(String key, Surface surface, int width, int height) {
        return nativeSurfaceCreated(key, surface, width, height);
    }

    @Override
    public int _surfaceDestroyed(String key, Surface surface) {
        return nativeSurfaceDestroyed(key, surface);
    }

    @Override
    public long getAvgVideoBitrate() {
        return nativeGetAvgVideoBitrate(getKey());
    }

    @Override
    public double getVideoFrameRate() {
        return nativeGetVideoFrameRate(getKey());
    }

    @Override
    public void onNativeError(int what, int arg1, int arg2, String desc) {
        // The retry config is read on every error and defaults to false; when it is off, the error
        // goes straight to the base handling.
        if(ConfigUtils.getBooleanValue("mf_liveplayer_retry_when_error", false)){
            LogProxy.e(TAG, "[PlayTrack]onNativeError, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", desc=" + desc);

            // Stored so that, if retries never recover, the timer reports this error rather than
            // the default one.
            this.errWhat = what;
            this.errArg1 = arg1;
            this.errArg2 = arg2;
            this.errDesc = desc;

            //首先检测错误
            postErrorCheckRunnable();

            //错误码1009时不再重试，直接回调错误
            if (what != 1009 && !errorCheckExecuted) {
                // For example, a 1001 error at 3 s with the check due at 10 s sleeps 100 ms and
                // restarts; a 1009 error, or any error after the check fired, goes to the else
                // branch instead.
                LogProxy.e(TAG, "[PlayTrack]onNativeError, retry, call startPlay again!");

                try {
                    // The sleep blocks the calling thread; an interrupt is only printed and the
                    // retry still goes ahead.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //错误检测任务尚未触发时才重试
                if (!errorCheckExecuted) {
                    // The base startPlay is used so the flags are not reset; the check posted by
                    // the first startPlay stays the single deadline across all retries.
                    super.startPlay();
                }
            } else {
                // Error 1009, or an error after the check has fired, cancels any pending check and
                // goes straight to the listener without a retry.
                removeErrorCheckRunnable();
                if (errorListener != null) {
                    errorListener.onError(what, arg1, arg2, desc);
                }
            }
        }else {
            super.onNativeError(what, arg1, arg2, desc);
        }
    }

    @Override
    public void onNativeEvent(int what, int arg1, int arg2, String desc) {

        // 9: NATIVE_MSG_FIRST_FRAME_RENDERED
        if (what == 9) {
            // A rendered first frame cancels the pending check and allows later buffering to
            // re-arm it.
            LogProxy.w(TAG, "[PlayTrack]onNativeEvent NATIVE_MSG_FIRST_FRAME_RENDERED, remove ErrorCheckRunnable");
            removeErrorCheckRunnable();
            firstFrameArrived = true;
        }

        // 3: NATIVE_MSG_BUFFERING_START, 4: NATIVE_MSG_BUFFERING_END
        if (what == 3) {
            LogProxy.w(TAG, "[PlayTrack]onNativeEvent NATIVE_MSG_BUFFERING_START, post ErrorCheckRunnable");
            int timeoutSec = ConfigUtils.getIntValue("mf_liveplayer_loadingcheck_timeout", 15);
            // Buffering before the first frame leaves the start check in charge; a timeout of 0 or
            // less disables this re-arm, and an already pending check is not replaced.
            if (timeoutSec > 0 && firstFrameArrived) {
                postErrorCheckRunnable(timeoutSec * 1000L);
            }
        } else if (what == 4) {
            LogProxy.w(TAG, "[PlayTrack]onNativeEvent NATIVE_MSG_BUFFERING_END, remove ErrorCheckRunnable");
            removeErrorCheckRunnable();
        }

        // Every event reaches the base class after the local timer handling.
        super.onNativeEvent(what, arg1, arg2, desc);
    }

    /**
     * 开启DTN
     * @param enable
     */
    public void setEnableDtn(boolean enable){
        mEnableDtn = enable;
    }

    @Override
    public synchronized void startPlay() {
        LogProxy.i(TAG, "startPlay called!");

        // A check that already fired belongs to the previous session; let this one be checked again.
        if (errorCheckExecuted) {
            errorCheckExecuted = false;
            errorCheckPost = false;
        }

        //每次重试之前，都需要检测
        postErrorCheckRunnable();

        super.startPlay();
    }

    @Override
    public void stopPlay() {
        LogProxy.i(TAG, "stopPlay called!");

        // The check is cancelled before stopping, so a user stop is never followed by a timeout
        // error.
        removeErrorCheckRunnable();

        super.stopPlay();
    }

    private void postErrorCheckRunnable(){
        postErrorCheckRunnable(errorCheckTimeOut);
    }

    private void postErrorCheckRunnable(long timeout){
        // In new-timeout mode the base-class timeouts set in the constructor replace this timer,
        // and nothing is posted.
        if(isNewTimeoutOpen){
            LogProxy.i(TAG, "postErrorCheckRunnable, isNewTimeoutOpen=true");
            return;
        }
        // The flag is cleared by removeErrorCheckRunnable, or by startPlay once the check has run.
        // Until then no new one is posted.
        if(!errorCheckPost){
            LogProxy.i(TAG, "postErrorCheckRunnable, errorCheckTimeOut=" + timeout);
            // errorCheckPost marks a pending post, so calls made while it is set do nothing.
            postRunnableToWorkerThread(mErrorCheckRunnable, timeout);
            errorCheckPost = true;
        }else {
            LogProxy.w(TAG, "postErrorCheckRunnable, already has, do nothing!");
        }
    }

    private void removeErrorCheckRunnable(){
        if(isNewTimeoutOpen){
            LogProxy.i(TAG, "removeErrorCheckRunnable, isNewTimeoutOpen=true");
            return;
        }
        LogProxy.i(TAG, "removeErrorCheckRunnable, errorCheckExecuted=" + errorCheckExecuted);
        // The flag is cleared even if the runnable has already run, so the next post goes through.
        removeRunnableFromWorkerThread(mErrorCheckRunnable);
        errorCheckPost = false;
    }


    /**
     * 调用DTN接口
     * @param path
     * @return
     */
    private int setDataSource(String path){
        LogProxy.i(TAG, "[PlayTrack]setDataSource, enter, path=" + path);

        // Three network timeouts are read with defaults "6,6", "6" and "12" and set as net-cache
        // properties 1, 2 and 3 for this player key.
        String config = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getNetworkRetryConfig(true), "key_timeout", "6,6");
        String config2 = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getNetworkRetryConfig(true), "cdn_timeout", "6");
        String config3 = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getNetworkRetryConfig(true), "cdn_read_timeout", "12");
        nativeSetNetCacheProperty(getKey(), 1, config);
        nativeSetNetCacheProperty(getKey(), 2, config2);
        nativeSetNetCacheProperty(getKey(), 3, config3);
        // https
        String enableHttpsNetcache = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getPlayerCoreConfig(true), "enable_https_netcache", "1");
        // Property 106 takes the https flag, default "1", before param 1055 is set with arg1 = 1;
        // the method always returns 0, and _startPlay ignores it.
        nativeSetNetCacheProperty(getKey(), 106, enableHttpsNetcache);
        //添加DTN
        _setParams(getKey(), 1055, 1, 0, null);

        LogProxy.i(TAG, "[PlayTrack]setDataSource finished, path=" + path);
        return 0;
    }

    /**
     * 底层接口
     */
    private native String nativeCreatePlayer();
    private native int nativeStartPlay(String key, String url, boolean smooth);
    private native int nativeStopPlay(String key);
    private native int nativeRelease(String key);
    private native int nativePausePlay(String key);
    private native int nativeResumePlay(String key);
    private native int nativeSurfaceCreated(String key, Surface previewWindow, int width, int height);
    private native int nativeSurfaceDestroyed(String key, Surface surface);
    private native void nativeSetNetCacheProperty(String key, int id, String values);
    private native int nativeSetParams(String key, int id, long arg1, long arg2, String values);
    private native int nativeSetObjectParams(String key, int id, long arg1, long arg2, Object values);
    private native int nativeSeekTo(String key, long timeOffset, int keyFrameMode, int preEffect, long accurateConfirmTime);
    private native int nativeSetVolume(String key, int value);
    private native long nativeGetAvgVideoBitrate(String key);
    private native int nativeStepByDuration(String key, int step_mode, long seek_duration, boolean videoOnly, long adjustTime);
    private native double nativeGetVideoFrameRate(String key);
}
