/*
 * Wraps a per-play-type audio player wrapper behind one integer state machine that runs on the
 * main thread. play(PlayItem) stops the old playback unless it has completed, installs the wrapper
 * that playerManager returns for the item's play type, and can resolve an authenticated URL
 * through the URL-auth delegate before it sets the data source, prepares and starts. Wrapper
 * callbacks arrive in playStateListener, which updates state and forwards each event with
 * currentItem to stateListener. On prepare it replays any pendingItem, pendingSeekPosition or
 * targetState that was recorded while the player could not accept commands. A main-thread Handler
 * runs a 15-second prepare timeout, and callbacks clear it on prepare, start, pause, stop, error
 * and release.
 */
package com.calteno.open.audio.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.AudioSdkConfig;
import com.calteno.open.audio.core.player.AbstractCorePLayer;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.interfaces.IAudioPlayerWrapper;
import com.calteno.open.audio.interfaces.IHlsKeyInfoListener;
import com.calteno.open.audio.interfaces.IUrlAuthDelegate;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.IPlayInfoListener;
import com.calteno.open.audio.outer.listener.IPlayStateListener;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.util.AudioAguaHelper;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.MediaTracker;

import java.util.concurrent.TimeUnit;

/**
 * @description: 音频播放底层封装
 */
public class AudioCorePlayer extends AbstractCorePLayer {

    public static final String TAG = "AudioCorePlayer";//播放类日志打印tag

    /**
     * The wrapper that receives commands, replaced in switchPlayerWrapper and set to null in
     * onRelease; pause, reset and prepareAsync use it directly, so they expect play(PlayItem) to
     * have installed one first.
     */
    private IAudioPlayerWrapper playerWrapper;// PlayerWrapper
    /**
     * Hands out one wrapper per PlayType and releases all of them in release().
     */
    private AudioPlayerManager playerManager;// PlayerWrapper管理器
    /**
     * Bound to the main looper and used here only for the prepare timeout.
     */
    private Handler mainHandler;//主线程handler

    // 状态值: 0空闲 1准备中 2已准备 3播放中 6暂停 7停止 8播放完成 9seek完成 10已释放 -1出错
    private volatile int state = 0;//播放器状态
    /**
     * Holds 3 (from start or play) or 6 (from pause) when the command came while the player could
     * not act; onPrepared reads it to choose between play() and pause().
     */
    private int targetState = 0;//目标状态
    /**
     * Seek target saved while seeking is not allowed; 0 means none, so a deferred seek to position
     * 0 is not replayed by onPrepared.
     */
    private long pendingSeekPosition = 0;//等待播放的位置
    private PlayItem currentItem;//当前播放内容
    /**
     * Item requested while preparing (state 1); each new request overwrites it, so only the last
     * one is played by onPrepared.
     */
    private PlayItem pendingItem;//等待播放item
    /**
     * Starts at construction time, so a completion within 600 ms of creating the player is also
     * dropped as a duplicate.
     */
    private long lastCompleteTime = System.currentTimeMillis();//上次播放完成的时间，用于底层播放异常onComplete的两次判重

    /** 播放进度监听 */
    private IPlayInfoListener playInfoListener = new IPlayInfoListener() {

        // Forwards the progress info with currentItem instead of the item the wrapper passed in.
        @Override
        public void onInfo(PlayItem audioData, final long position, final Bundle bundle) {
            if (infoListener != null) {
                infoListener.onInfo(currentItem, position, bundle);
            }
        }

    };

    /**
     * 设置Http请求固定参数
     */
    @Override
    public void setHttpHeaderParams(String name, String value) {
        // Reaches only the wrapper installed now; after a switch, the new wrapper gets only the
        // referer header from the auth delegate.
        if (playerWrapper != null) {
            playerWrapper.setHttpHeaderParams(name, value);
        }
    }

    /** 播放状态监听*/
    private IPlayStateListener playStateListener = new PlayStateListenerAdapter() {

        // Cancels the timeout posted by onPreparing, then sets state 2 before branching, because
        // play() and seekTo accept state 2 and would otherwise be deferred again.
        @Override
        public void onPrepared() {
            // 准备完毕，改变状态，可以开始播放
            AssertUtil.mustInUiThread();
            cancelPendingCallbacks();

            state = 2;

            Logger.i(TAG, "onPrepared");

            if (stateListener != null) {
                stateListener.onPrepared(currentItem);
            }

            // A queued item takes priority over a pending seek; play(pendingItem) stops this
            // prepared media and starts a new prepare, and pendingItem is cleared only after that
            // call returns.
            if(pendingItem != null) {
                Logger.i(TAG, "onPrepared:playNext--->" + pendingItem.name);
                play(pendingItem);
                pendingItem = null;
            } else if (pendingSeekPosition > 0) {
                Logger.i(TAG, "onPrepared:seekTo--->" + pendingSeekPosition);
                // A fast seek that reaches the wrapper at once, because state is 2; it also resets
                // pendingSeekPosition to 0.
                seekTo(pendingSeekPosition, true);
                if (targetState != 6) {//准备完成目标状态非暂停
                    play();
                } else {
                    // pause() does not accept state 2 as playable, so this records targetState 6
                    // again rather than pausing the wrapper.
                    pause();
                }
            } else {
                Logger.d(TAG, "onPrepared targetState:" + targetState);
                if (targetState != 6) {//准备完成目标状态非暂停
                    play();
                } else {
                    pause();
                }
            }
        }

        // state becomes 3 only after stateListener is notified, so getState or isPlaying called
        // inside onStart still returns the previous value.
        @Override
        public void onStart() {
            AssertUtil.mustInUiThread();
            cancelPendingCallbacks();

            // 开始播放的回调
            if (stateListener != null) {
                stateListener.onStart(currentItem);
            }
            state = 3;
        }

        @Override
        public void onBufferingStart() {
            // Buffering events only notify the listener; they change no state and do not check the
            // thread.
            if (stateListener != null) {
                stateListener.onBufferingStart(currentItem);
            }
        }

        @Override
        public void onBufferingDone() {
            if (stateListener != null) {
                stateListener.onBufferingDone(currentItem);
            }
        }

        @Override
        public void onBufferFinish() {
            if (stateListener != null) {
                stateListener.onBufferFinish(currentItem);
            }
        }

        // State 7 lets pause reach the wrapper, but start, play and seekTo stay deferred.
        @Override
        public void onStop() {
            AssertUtil.mustInUiThread();
            cancelPendingCallbacks();

            // 播放停止
            state = 7;
            if (stateListener != null) {
                stateListener.onStop(currentItem);
            }
        }

        // Example: after a completion at 10,000 ms, a second one at 10,300 ms is dropped and
        // lastCompleteTime becomes 0, so the next completion is accepted whenever it arrives.
        @Override
        public void onComplete() {
            AssertUtil.mustInUiThread();
            // 播放完成，改变状态
            if (System.currentTimeMillis()-lastCompleteTime < 600) {//600ms内的重复回调忽略
                lastCompleteTime = 0;
                return;
            }
            lastCompleteTime = System.currentTimeMillis();
            state = 8;
            if (stateListener != null) {
                stateListener.onComplete(currentItem);
            }
        }

        // Reached from the wrapper and also directly for -202 (no network) and -205 (prepare
        // timeout); cancelling first means the timeout cannot raise a second error.
        @Override
        public void onError(int errorType, String errorMsg) {
            AssertUtil.mustInUiThread();
            // 播放报错，改变状态
            cancelPendingCallbacks();

            state = -1;

            if (stateListener != null) {
                stateListener.onError(currentItem, errorType, errorMsg);
            }
        }

        @Override
        public void onPause() {
            AssertUtil.mustInUiThread();
            cancelPendingCallbacks();

            // 暂停播放，改变状态
            state = 6;

            if (stateListener != null) {
                stateListener.onPause(currentItem);
            }
        }

        // Reads position and duration when the callback fires; both are 0 if there is no wrapper.
        @Override
        public void onProgress() {
            if (stateListener != null) {
                stateListener.onProgress(currentItem, getCurrentPosition(), getDuration());
            }
        }

        // After notifying, it detaches both listeners and drops the wrapper, so getters fall back
        // to 0 or superclass values until play(PlayItem) installs one. An auth request pending for
        // the current URL is cancelled when the item uses URL auth.
        @Override
        public void onRelease() {
            // 播放器释放
            AssertUtil.mustInUiThread();
            cancelPendingCallbacks();

            state = 10;

            if (stateListener != null) {
                stateListener.onRelease(currentItem);
            }

            playerWrapper.setPlayInfoListener(null);
            playerWrapper.setPlayStateListener(null);
            playerWrapper = null;

            if (currentItem!=null && currentItem.urlAuth && mUrlAuthDelegate != null) {
                mUrlAuthDelegate.cancelAuthUrl(currentItem.url);
            }
        }

        // State 9 counts as controllable, so later seeks and starts go straight to the wrapper.
        @Override
        public void onSeekComplete() {
            state = 9;

            if (stateListener != null) {
                stateListener.onSeekComplete(currentItem);
            }
        }

        // Also called directly at the start of each fetchAuthUrlAndPlay, so every retry restarts
        // the 15-second window before state becomes 1.
        @Override
        public void onPreparing() {
            AssertUtil.mustInUiThread();
            // 开始准本要播放的文件
            startPrepareTimeout();
            Logger.i(TAG, "onPreparing");

            state = 1;
            if (stateListener != null) {
                stateListener.onPreparing(currentItem);
            }
        }

        @Override
        public void onAuthUrlFinished(PlayItem playItem, String authUrl) {
            if (stateListener != null) {
                stateListener.onAuthUrlFinished(playItem, authUrl);
            }
        }

    };


    /**
     * Both delegates are read once from AudioSdkConfig when the player is created.
     */
    public AudioCorePlayer() {
        playerManager = new AudioPlayerManager();
        mainHandler = new Handler(Looper.getMainLooper());
        mUrlAuthDelegate = AudioSdkConfig.getInstance().getUrlAuthDelegate();
        mIHlsKeyDelegate = AudioSdkConfig.getInstance().getHlsKeyDelegate();
    }

    /**
     * Used only by pause; unlike isControllable it accepts 7 and rejects 2.
     */
    private boolean isInPlayableState() {
        switch (state) {
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
        }
        return false;
    }

    /**
     * Removes every callback and message posted to mainHandler, which here is the prepare timeout.
     */
    private void cancelPendingCallbacks() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 切换为对应类型的PlayerWrapper
     */
    private void switchPlayerWrapper(PlayType playType) {
        // The manager returns the same instance for a type, so the early return keeps the
        // listeners in place. A different type removes the old wrapper from the manager before the
        // new one gets the referer header (with a null value) and all three listeners.
        IAudioPlayerWrapper playerWrapper = playerManager.getOrCreatePlayer(playType);
        IAudioPlayerWrapper oldPlayer = this.playerWrapper;
        if(oldPlayer == playerWrapper) {
            return;
        }

        if(oldPlayer != null) {
            playerManager.removePlayer(oldPlayer);
        }

        this.playerWrapper = playerWrapper;
        if (mUrlAuthDelegate!=null) {
            this.playerWrapper.setHttpHeaderParams(mUrlAuthDelegate.getHttpReferer(), null);
        }
        this.playerWrapper.setPlayInfoListener(playInfoListener);
        this.playerWrapper.setPlayStateListener(playStateListener);
        this.playerWrapper.setHlsKeyInfoListener(hlsKeyInfoListener);
    }

     /**
      * Installed on each wrapper in switchPlayerWrapper. With no current item it passes an empty
      * main URL and a null business, and without a delegate getHlsKey returns null.
      */
     private IHlsKeyInfoListener hlsKeyInfoListener = new IHlsKeyInfoListener(){

        /**
         * 通过delegate获取该ts片段的hls key
         */
        @Nullable
        @Override
        public byte[] getHlsKey(String url) {
            String mainPlayUrl = "";
            Business business = null;
            if (currentItem!=null){
                mainPlayUrl = currentItem.url;
                business = currentItem.business;
            }
            if (mIHlsKeyDelegate != null) {
                return mIHlsKeyDelegate.getHlsKey(business, mainPlayUrl, url);
            }
            return null;
        }

        /**
         * hls key信息初始化回调，转发给delegate
         *
         * @param url hls_key的url文件地址
         */
        @Override
        public void onHlsKeyInfoInit(String url, int index) {
            String mainPlayUrl = "";
            Business business = null;
            if (currentItem!=null){
                mainPlayUrl = currentItem.url;
                business = currentItem.business;
            }

            if (mIHlsKeyDelegate != null) {
                mIHlsKeyDelegate.onHlsKeyInfoInit(business, mainPlayUrl, url, index);
            }
        }

    };

    /**
     * Enters preparing (state 1, timeout running) before checking the network; with no network it
     * reports -202 through onError, which also cancels the timeout.
     */
    private void fetchAuthUrlAndPlay(){
        playStateListener.onPreparing();

        if (!NetworkUtil.isNetworkConnected()) {
            playStateListener.onError(-202, "");// 网络未连接

            String msg = TAG + " fetchAuthUrlAndPlay" + "当前网络未链接";
            MediaTracker.reportAudioLogs(msg);
            return;
        }
            final PlayItem item = currentItem;
            // Uses the auth delegate only for items flagged urlAuth; otherwise the item's own URL
            // is played.
            if (item.urlAuth && mUrlAuthDelegate != null) {//需要获取鉴权
                Logger.d(TAG, "requestAuthUrl: business=" + currentItem.business.name);
                StringBuilder messageTxt = new StringBuilder();
                messageTxt.append(TAG + " fetchAuthUrlAndPlay").append("发起requestAuthUrl请求").append(",当前url=").append(currentItem.url);
                MediaTracker.reportAudioLogs(messageTxt.toString());
                mUrlAuthDelegate.requestAuthUrl(currentItem.business, currentItem.url, new IUrlAuthDelegate.UrlAuthCallBack() {
                    @Override
                    public void onAuthUrl(final String authUrl) {
                        // Compares against the item captured before the request, so a late
                        // response for an earlier item is ignored.
                        if (item != currentItem) {
                            return;
                        }
                        if (playStateListener != null) {
                            playStateListener.onAuthUrlFinished(currentItem, authUrl);
                        }
                        Logger.d(TAG, "onAuthUrl:" + authUrl);

                        // An empty auth result is retried only for businesses enabled by
                        // AudioAguaHelper. Example: first empty result with the retry flag false
                        // starts one more fetch; a second empty result skips this block and plays
                        // the original URL.
                        if (AudioAguaHelper.getAudioAuthEmptyEnableByBusiness(AudioAguaHelper.getAudioAuthEmptyDefaultList(), currentItem)
                                && StringUtil.isEmptyWithNull(authUrl)){

                            String activePlayUrl = "";
                            if (currentItem != null && currentItem.url != null){
                                activePlayUrl = currentItem.url;
                            }

                            MediaTracker.reportAudioLogs(TAG + " fetchAuthUrlAndPlay"
                                    + " result " + "换链地址为空," + " 原始播放地址 =" + activePlayUrl);

                            if (!currentItem.hasRetryAuthUrl()){//未重试过
                                fetchAuthUrlAndPlay();
                                currentItem.setHasRetryAuthUrl(true);
                                return;
                            }
                        }

                        // A null or empty auth result falls back to the item's own URL.
                        String realUrl = authUrl;
                        if (!StringUtil.isNotEmpty(authUrl)) {
                            realUrl = currentItem.url;
                        }
                        playUrl(realUrl);
                        currentItem.setHasRetryAuthUrl(false);
                    }
                });
            } else {
                // Also reached when the item needs auth but no delegate is set; it logs the reason
                // before playing the unauthenticated URL.
                String notAuthMsg = "";
                if (item == null){
                    notAuthMsg = "当前mPlayItem为空";
                }else{
                    notAuthMsg = "urlAuth:" + currentItem.urlAuth;
                }

                boolean urlAuthDeletageIsNull = mUrlAuthDelegate==null;
                String msg = TAG + " fetchAuthUrlAndPlay" + StringUtil.merge(notAuthMsg, "mUrlAuthDelegate是否为空：" + urlAuthDeletageIsNull);
                MediaTracker.reportAudioLogs(msg);

                playUrl(currentItem.url);
            }
    }

    /**
     * States in which start, play and seekTo go to the wrapper; 0, 1, 7, 10 and -1 defer them.
     */
    private boolean isControllable() {
        return state == 2
                || state == 3
                || state == 6
                || state == 8
                || state == 9;
    }

    /**
     * 打开url播放
     */
    private void playUrl(String url) {
        // Without a wrapper it only logs and returns, so the preparing state and the timeout
        // started earlier stay in place.
        if (playerWrapper == null) {
            MediaTracker.reportAudioLogs(TAG + " playUrl " + "当前 mPlayer==null");
            return;
        }

        StringBuilder messageTxt = new StringBuilder();
        messageTxt.append(TAG + " playUrl,").append("当前url=").append(url);
        MediaTracker.reportAudioLogs(messageTxt.toString());

        // start() normally finds state still 1 from onPreparing, so it just records targetState 3,
        // and onPrepared later calls play().
        setDataSource(url);
        prepareAsync();
        start();
    }


    /**
     * 启动音频加载超时监控
     */
    private void startPrepareTimeout() {
        // Clears any earlier post so only one timeout is pending.
        cancelPendingCallbacks();

        mainHandler.postDelayed(prepareTimeoutTask, TimeUnit.SECONDS.toMillis(15));
    }

    private void stopIfNotComplete() {
        // A completed playback is left as it is before the next item starts.
        if (state != 8) {//播放完成不需要调用stop
            stop();
        }
    }

    //---------------------------------------------------------------------------
    // runnables
    //---------------------------------------------------------------------------
    private Runnable prepareTimeoutTask = new Runnable() {
        // Reports -205 through the same onError path, which sets state -1.
        @Override
        public void run() {
            playStateListener.onError(-205, "preparing timeout");// 准备超时
        }
    };

    // ----------------------------------------------------------------------------
    // 公有接口
    // ----------------------------------------------------------------------------

    /**
     * 获取播放器当前倍速
     */
    @Override
    public float getAudioSpeed() {
        // Reports a failure through AssertUtil and returns the superclass value when no wrapper
        // exists.
        IAudioPlayer player = playerWrapper;
        if(player == null) {
            AssertUtil.fail("mPlayer is null");
            return super.getAudioSpeed();
        }
        return player.getAudioSpeed();
    }

    /** 当前播放进度*/
    @Override
    public long getCurrentPosition() {
        IAudioPlayer mediaPlayer = playerWrapper;
        if (mediaPlayer == null) {
            return 0;
        }

        return mediaPlayer.getCurrentPosition();
    }

    /** 总播放长度*/
    @Override
    public long getDuration() {
        IAudioPlayer mediaPlayer = playerWrapper;
        if (mediaPlayer == null) {
            return 0;
        }

        return mediaPlayer.getDuration();
    }

    /** 获取当前播放器的名字*/
    @Override
    public String getSdkName() {
        IAudioPlayer player = playerWrapper;
        if(player != null) {
            return player.getSdkName();
        }
        return super.getSdkName();
    }

    /** 获取当前播放器的版本*/
    @Override
    public String getSdkVersion() {
        IAudioPlayer player = playerWrapper;
        if(player != null) {
            return player.getSdkVersion();
        }
        return super.getSdkVersion();
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * True only in state 3, which onStart sets after notifying listeners.
     */
    public boolean isPlaying(){
        return state == 3;
    }

    @Override
    public void pause() {
        // When not playable, the request is kept in targetState for onPrepared to apply.
        if (isInPlayableState()) {
            playerWrapper.pause();
        } else {
            targetState = 6;
        }
    }

    @Override
    public void play(PlayItem playItem) {
        Logger.i(TAG, "play:"+playItem.name);
        AssertUtil.mustInUiThread();

        if(state == 1) {
            StringBuilder messageTxt = new StringBuilder();
            messageTxt.append(TAG + " play,message：")
                    .append(StringUtil.merge("标题是:" + playItem.name, ",播放链接是:" + playItem.url, "当前状态是:" + state));
            MediaTracker.reportAudioLogs(messageTxt.toString());

            pendingItem = playItem;
            return; //准备中禁止播放
        }

        stopIfNotComplete();

        switchPlayerWrapper(playItem.playType);

        currentItem = playItem;
        Logger.i(TAG, "play:"+this.currentItem.url);

        fetchAuthUrlAndPlay();
    }

    @Override
    public void prepareAsync() {
        playerWrapper.prepareAsync();
    }

    @Override
    public void release() {
        // Sets state 10 directly without waiting for onRelease, releases every managed wrapper and
        // tells the HLS key delegate.
        state = 10;
        playerManager.release();
        //通知hlskey的delegate释放
        if (mIHlsKeyDelegate != null) {
            mIHlsKeyDelegate.onRelease();
        }
    }

    @Override
    public void reset() {
        // State 0 defers start, play and seekTo until the wrapper reports prepared again.
        state = 0;
        playerWrapper.reset();
    }

    @Override
    public void seekTo(long msec) {
        if (isControllable()) {
            pendingSeekPosition = 0;
            playerWrapper.seekTo(msec);
        } else {
            pendingSeekPosition = msec;
        }
    }

    @Override
    public void setAudioSpeed(float speedValue) {
        // Rejects zero or negative speeds and a missing wrapper through AssertUtil without
        // changing anything.
        if(speedValue <= 0) {
            AssertUtil.fail("speedValue must be greater than 0");
            return;
        }

        IAudioPlayer player = playerWrapper;
        if(player == null) {
            AssertUtil.fail("mPlayer is null");
            return;
        }
        player.setAudioSpeed(speedValue);
    }

    @Override
    public void setDataSource(String url) {
        // Ignored when no wrapper is installed.
        if (playerWrapper != null) {
            playerWrapper.setDataSource(url);
        }
    }

    @Override
    public void start() {
        if (isControllable()) {
            playerWrapper.start();
        } else {
            targetState = 3;
        }
    }

    @Override
    public void play(){
        if (isControllable()) {
            playerWrapper.play();
        } else {
            targetState = 3;
        }
    }


    @Override
    public void seekTo(long msec, boolean fast) {
        if (isControllable()) {
            pendingSeekPosition = 0;
            playerWrapper.seekTo(msec, fast);
        } else {
            pendingSeekPosition = msec;
        }
    }

    @Override
    public void stop() {
        if (playerWrapper != null) {
            playerWrapper.stop();
        }
    }
}
