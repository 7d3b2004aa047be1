/*
 * Wraps one AbstractMediaPlayer, chosen by business type, and forwards most IVideoView calls to
 * it; it also keeps a strategy manager, a callback hub and the external dependent context. Each
 * constructor creates the callback hub, stores the dependent context and then calls createPlayer.
 * createPlayer builds the state manager, strategy manager and player data, picks the player class,
 * applies network settings, binds the strategy manager and callback hub, and registers this object
 * as the HLS key listener. The dependent context supplies the Android Context and the auth object
 * that getHlsKey and onHlsKeyInfoInit use to fetch decryption keys.
 */
package com.calteno.open.video;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.ListMediaPlayer;
import com.calteno.open.mediacore.LiveMediaPlayer;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.PortraitLiveBackMediaPlayer;
import com.calteno.open.mediacore.PortraitLiveMediaPlayer;
import com.calteno.open.mediacore.SingleMediaPlayer;
import com.calteno.open.mediacore.VRPlayBackPlayer;
import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.mediacore.bean.MediaPropertyKey;
import com.calteno.open.mediacore.bean.PlayerScene;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.AbstractPlayerStateManager;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.bean.VideoSource.BizType;
import com.calteno.open.video.env.VideoEnvFactory;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.strategy.StrategyManager;
import com.calteno.open.video.util.VideoAguaConfigHelper;

import java.util.Map;

/**
 * 音视频播放器入口类
 * 用于持有{@link AbstractMediaPlayer}；负责构建播放器{@link IStrategyManager}、{@link  IStateManager}、{@link PlayerCallBack}
 *
 * 每个VideoView持有一个{@link IDependentContext}，用于获取context及鉴权等外部能力
 *
 */
public class VideoView implements IVideoView , IVideoEnv, IVideoView.OnHlsKeyInfoListener {
    /**
     * 底层播放器实例
     */
    @NonNull
    protected AbstractMediaPlayer mPlayer;
    /**
     * 播放器回调管理
     */
    protected PlayerCallBack mPlayerCallBack;
    /**
     * 播放器环境依赖
     */
    private IDependentContext dependentContext;
    /**
     * 播放器策略管理
     */
    private IStrategyManager strategyManager;

    /**
     * 播放控制器
     */
    private AbstractViewController viewController;

    /**
     * 是否是VR播放器
     */
    private boolean vrEnabled;

    /**
     * 多样式播放器入口类
     *
     * 在创建VideoView时候需要设置{@link IDependentContext}，如果不进行设置则无法初始化
     *
     * @param dependentContext   播放器环境依赖
     * @param bizType            业务类型 {@link BizType}
     * @param playerSetting      播放器配置
     */
    public VideoView(IDependentContext dependentContext, BizType bizType, PlayerSetting playerSetting) {
        // The callback hub must exist before createPlayer runs, because createPlayer calls
        // mPlayerCallBack.bindPlayer. At construction this.dependentContext is still null, so
        // setDependentContext only stores the value and never takes its release branch here.
        initCallBack();
        setDependentContext(dependentContext, bizType);
        // This constructor always passes isVr false, so the PlayerData is marked non-VR even when
        // bizType is BIZ_TYPE_VR_PLAYBACK.
        this.vrEnabled = false;
        createPlayer(dependentContext.getContext(), bizType, playerSetting, false);
    }

    /**
     * 是否是VR
     */
    public VideoView(IDependentContext dependentContext, BizType bizType, PlayerSetting playerSetting, boolean isVr) {
        // The flag only reaches PlayerData through setIsVr; the player class is still chosen by
        // bizType, so isVr true with BIZ_TYPE_LIVE still yields a LiveMediaPlayer.
        initCallBack();
        setDependentContext(dependentContext, bizType);
        this.vrEnabled = isVr;
        createPlayer(dependentContext.getContext(), bizType, playerSetting, isVr);
    }

    /**
     * 初始化监听回调
     */
    private void initCallBack() {
        mPlayerCallBack = new PlayerCallBack();
    }

    /**
     * Routes the player's key events back to onHlsKeyInfoInit and getHlsKey on this object. It is
     * called at the end of createPlayer, after mPlayer has been assigned.
     */
    private void bindHlsKeyListener() {
        if (mPlayer != null) {
            mPlayer.setOnHlsKeyGenerateListener(this);
        }
    }

    /**
     * 根据不同场景类型构建播放器
     *
     * @param context        上下文
     * @param bizType        场景类型
     * @param playerSetting  播放器配置
     */
    private void createPlayer(Context context, BizType bizType, PlayerSetting playerSetting, boolean isVr) {

        // A new state manager is made for each VideoView and is handed only to the player;
        // getStateManager later reads it back from the player. The strategy manager is also kept
        // in a field so that interrupt and resetMultiScreenState can reach it.
        AbstractPlayerStateManager  stateManager = VideoEnvFactory.createStateManager();
        strategyManager = VideoEnvFactory.createStrategyManager();
        // PlayerData is built with this object as its environment, and its flags are filled in
        // before the switch because every player constructor receives it.
        PlayerData playerData = VideoEnvFactory.createVideoData(this);
        playerData.setNeedStopPlayer(playerSetting.isNeedStopPlayer());

        playerData.setIsVr(isVr);
        playerData.setPlayerCoreId(playerSetting.getPlayerCoreId());
        playerData.setPlayerType(playerSetting.getPlayerType());

        // Both live types map to LiveMediaPlayer, and BIZ_TYPE_BAILING_LIVE falls through to share
        // the ListMediaPlayer branch with BIZ_TYPE_BAILING. Any other type gets SingleMediaPlayer,
        // so mPlayer is assigned for every non-null bizType. A null bizType makes the enum switch
        // throw NullPointerException.
        switch (bizType) {
            case BIZ_TYPE_LIVE:
                // 直播
                mPlayer = new LiveMediaPlayer(context, stateManager, strategyManager, playerData);
                break;
            case BIZ_TYPE_GROUP_LIVE:
                // 连麦直播（多路音视频流）
                mPlayer = new LiveMediaPlayer(context, stateManager, strategyManager, playerData);
                break;
            case BIZ_TYPE_BAILING_LIVE:
                // 百灵直播
            case BIZ_TYPE_BAILING:
                // 百灵短视频
                mPlayer = new ListMediaPlayer(context, stateManager, strategyManager, playerData, playerSetting.getReusePlayerContextCode());
                break;
            case BIZ_TYPE_VR_PLAYBACK:
                // VR回放
                mPlayer = new VRPlayBackPlayer(context, stateManager, strategyManager, playerData);
                break;
            case BIZ_TYPE_PORTRAIT_LIVE:
                // 竖直直播
                mPlayer = new PortraitLiveMediaPlayer(context, stateManager, strategyManager, playerData);
                break;
            case BIZ_TYPE_PORTRAIT_LIVE_BACK:
                // 竖直回放
                mPlayer = new PortraitLiveBackMediaPlayer(context, stateManager, strategyManager, playerData);
                break;
            default:
                mPlayer = new SingleMediaPlayer(context, stateManager, strategyManager, playerData);
                break;
        }

        // These are the initial network values from PlayerSetting; setNetworkTimeout and
        // setNetworkRetryCount can change them later.
        mPlayer.setNetworkTimeout(playerSetting.getNetworkTimeout());
        mPlayer.setNetworkRetryCount(playerSetting.getNetworkRetryCount());

        // The strategy manager receives the context, the new player and this object as
        // environment. The strategy manager is bound before the callback hub and the HLS listener.
        strategyManager.bindPlayer(context, mPlayer, this);
        mPlayerCallBack.bindPlayer(mPlayer);
        bindHlsKeyListener();

        // When the config flag is on, one "name:value" header carrying the current session id is
        // added. The session id is read once here, at player creation.
        if (VideoAguaConfigHelper.enableHttpHeader()) {
            String[] headers = new String[1];
            headers[0] = "X-XX-Session-Uni:" + SeerParamsUtils.getSessionId();
            mPlayer.addCustomHeaders(headers);
        }
    }

    //----------------------------------------------------------------------------------
    //                              IDependentContext
    //----------------------------------------------------------------------------------
    @Override
    public IDependentContext getDependentContext() {
        return dependentContext;
    }

    /***
     * 设置播放器环境依赖；开启内存清理配置且为百灵业务时，先释放旧的依赖
     */
    public void setDependentContext(IDependentContext dependentContext, BizType bizType) {
        // The previous context is released only when one exists, the lark_opt_config
        // enable_memory_clean value is true and bizType is BIZ_TYPE_BAILING; in all other cases
        // the old one is simply replaced. Passing the same instance again under those conditions
        // releases it and then keeps it.
        if (this.dependentContext != null && AguaEntry.getInstance().getDictValue("lark_opt_config",
                "enable_memory_clean", true) && bizType == BizType.BIZ_TYPE_BAILING) {
            this.dependentContext.release();
        }
        this.dependentContext = dependentContext;
    }

    @Override
    public VideoData getPlayerData() {
        // The cast relies on VideoEnvFactory.createVideoData returning a VideoData; any other
        // PlayerData type would throw ClassCastException here.
        return (VideoData) mPlayer.getPlayerData();
    }

    //----------------------------------------------------------------------------------
    //                                      IVideoView
    //----------------------------------------------------------------------------------

    @Override
    public void accurateSeekTo(long timeMs) {
        // Returns silently when there is no player or callback hub. The long is narrowed to int
        // for the notification, so a position above Integer.MAX_VALUE (about 24.8 days in ms)
        // reaches listeners as a wrapped value while the player still gets the full long.
        if (mPlayer == null || mPlayerCallBack == null) {
            return;
        }

        mPlayer.accurateSeekTo(timeMs);
        mPlayerCallBack.notifyPlayerSeekTo((int) timeMs);
    }

    @Override
    public void addCustomHeaders(String[] headers) {
        if (mPlayer != null) {
            mPlayer.addCustomHeaders(headers);
        }
    }

    @Override
    public void resetTextureViewSize(int width, int height) {
        if (mPlayer != null) {
            mPlayer.resetTextureViewSize(width, height);
        }
    }

    /**
     * Unlike the guarded forwarders, this and the other unguarded calls rely on mPlayer being set,
     * which every switch branch in createPlayer ensures after construction.
     */
    public void addCustomView(CustomLayer customLayer, View customView, @Nullable FrameLayout.LayoutParams params) {
        mPlayer.addCustomView(customLayer, customView, params);
    }

    @Override
    public boolean canSeekBackward() {
        return mPlayer.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mPlayer.canSeekForward();
    }
    @Override
    public void cancelMutePlay() {
        if (mPlayer != null) {
            mPlayer.cancelMutePlay();
        }
    }

    /**
     * Removes the child views of the given layer but keeps the layer itself; a layer the player
     * does not return, seen here as null, is ignored.
     */
    public void clearCustomLayer(CustomLayer customLayer) {
        FrameLayout layer = mPlayer.getCustomLayer(customLayer);
        if (layer != null) {
            layer.removeAllViews();
        }
    }

    @Override
    public void clearScreen() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.clearScreen();
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        if (mPlayer == null) {
            return;
        }

        mPlayer.enableHardwareDecoder(enable);
    }

    @Override
    public void enableLog(boolean enabled) {
        if (mPlayer != null) {
            mPlayer.enableLog(enabled);
        }
    }

    @Override
    public void enableVRTouch(boolean enable) {
        if (mPlayer != null) {
            mPlayer.enableVRTouch(enable);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public FrameLayout getCustomView(CustomLayer customLayer) {
        return mPlayer.getCustomLayer(customLayer);
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public Map<String, String> getExtraData() {
        // Returns null instead of an empty map when there is no player.
        if (mPlayer == null) {
            return null;
        }
        return mPlayer.getExtraData();
    }

    //播放器内核SDK能力
    @Override
    public byte[] getHlsKey(String keyUrl) {
        // Synchronous key fetch. When the auth object or media source is missing it reports
        // through AssertUtil.fail and returns a zero-length array instead of a key.
        if (dependentContext == null || dependentContext.getAuthUrl() == null) {
            AssertUtil.fail("IAuthUrl is not set");
            return new byte[0];
        }
        VideoSource mediaSource = getMediaSource();
        if (mediaSource == null) {
            AssertUtil.fail("MediaSource is null");
            return new byte[0];
        }
        String url;
        // The current video URL is passed to the auth object, or "" when there is no player.
        if (mPlayer != null) {
            url = mPlayer.getVideoUrl();
        } else {
            url = "";
        }
        Map<String, String> extraParams = null;
        // The extra auth parameters are looked up under "video_auth_extend_param_extra_map". A
        // value that is not a Map throws ClassCastException, which is caught and reported here,
        // leaving extraParams null.
        try { //防止异常吞掉外部若 null点 crash
            if (getMediaSource().getExtra() != null) {
                extraParams = (Map<String, String>) getMediaSource().getExtra().get("video_auth_extend_param_extra_map");
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        if (extraParams != null) {
            // For paid sources, "isPaid" = "1" is written into the map taken from the source's
            // extra data before it is sent. Without a map, the three-argument overload is used and
            // no paid flag is sent.
            if (getMediaSource().isPaid()) {
                extraParams.put("isPaid", "1");
            }
            return dependentContext.getAuthUrl().getHlsKey(getMediaSource().getBizType(), url, keyUrl, extraParams);
        } else {
            return  dependentContext.getAuthUrl().getHlsKey(getMediaSource().getBizType(), url, keyUrl);
        }
    }

    /**
     * Returns the player itself as a View, so AbstractMediaPlayer is a View subclass.
     */
    @Deprecated
    public View getPlayer() {
        return mPlayer;
    }

    @Override
    public PlayerCallBack getPlayerCallBack() {
        return mPlayerCallBack;
    }

    @Override
    public int getPlayerScene() {
        // Without a player this reports the PLAYER_SCENE_WATCH value as the default scene.
        if (mPlayer == null) {
            return PlayerScene.PLAYER_SCENE_WATCH.getValue();
        }

        return mPlayer.getPlayerScene();
    }

    @Override
    public String getPropertyKey(MediaPropertyKey key) {
        if (mPlayer == null) {
            return null;
        }

        return mPlayer.getPropertyKey(key);
    }

    @Override
    public float getSpeed() {
        if (mPlayer != null) {
            return mPlayer.getSpeed();
        }
        // Returns 1.0, normal speed, when there is no player.
        return 1.0f;
    }

    @Nullable
    @Override
    public IStateManager getStateManager() {
        return mPlayer.getStateManager();
    }

    @Nullable
    @Override
    public VideoSource getMediaSource() {
        // A null source passes through the cast, so callers such as getHlsKey must check for null;
        // a non-VideoSource object would throw ClassCastException.
        VideoSource videoSource = (VideoSource) mPlayer.getMediaSource();
        return videoSource;
    }

    @Nullable
    @Override
    public String getType() {
        return mPlayer.getType();
    }

    @Nullable
    @Override
    public String getVersion() {
        return mPlayer.getVersion();
    }

    public View getVideoPlayerView() {
        return mPlayer.getVideoPlayerView();
    }

    @Override
    public String getVideoUrl() {
        return mPlayer.getVideoUrl();
    }

    @Override
    public View getVideoView() {
        return mPlayer.getVideoView();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        if (mPlayer != null) {
            return mPlayer.handleTouchEvent(motionEvent);
        }
        return false;
    }

    public boolean interrupt(int operation) {

        // Asks the strategy manager whether the given operation is interrupted; returns false when
        // no strategy manager is set.
        if (strategyManager != null) {
            return strategyManager.interrupted(operation);
        }
        return false;
    }

    @Override
    public void interruptReuseSurface(boolean interrupt){
        mPlayer.interruptReuseSurface(interrupt);
    }

    @Override
    public boolean isDualScreenEnabled() {
        return mPlayer.isDualScreenEnabled();
    }

    @Override
    public boolean isGyroEnabled() {
        return mPlayer.isGyroEnabled();
    }

    @Override
    public boolean isHardwareDecoder() {
        if (mPlayer == null) {
            return false;
        }

        return mPlayer.isHardwareDecoder();
    }

    @Override
    public boolean isMute() {
        return mPlayer.isMute();
    }

    @Override
    public boolean isMutePlay() {
        if (mPlayer != null) {
            return mPlayer.isMutePlay();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        return mPlayer.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return mPlayer.isPreparing();
    }

    @Override
    public boolean isSeekAccurate() {
        if (mPlayer != null) {
            return mPlayer.isSeekAccurate();
        }
        return false;
    }

    @Override
    public boolean isStopped() {
        return mPlayer.isStopped();
    }

    @Override
    public boolean isUnknown() {
        return mPlayer.isUnknown();
    }

    @Override
    public boolean isVRTouch() {
        if (mPlayer != null) {
            return mPlayer.isVRTouch();
        }
        return false;
    }

    @Override
    public void onHlsKeyInfoInit(String keyPath, int requestId) {
        // Asynchronous counterpart of getHlsKey. The requestId is passed on to requestHlsKey
        // unchanged, and missing prerequisites end the call after AssertUtil.fail without issuing
        // any request.
        if (dependentContext == null || dependentContext.getAuthUrl() == null) {
            AssertUtil.fail("IAuthUrl is not set");
            return;
        }
        VideoSource mediaSource = getMediaSource();
        if (mediaSource == null) {
            AssertUtil.fail("MediaSource is null");
            return;
        }
        String url;
        if (mPlayer != null) {
            url = mPlayer.getVideoUrl();
        } else {
            url = "";
        }
        Map<String, String> extraContent = null;
        try { //防止异常吞掉外部若 null点 crash
            if (getMediaSource().getExtra() != null) {
                extraContent = (Map<String, String>) getMediaSource().getExtra().get("video_auth_extend_param_extra_map");
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        // Unlike getHlsKey, no "isPaid" entry is added here; the extra map is sent as it was
        // found.
        if (extraContent != null) {
            dependentContext.getAuthUrl().requestHlsKey(getMediaSource().getBizType(), url, keyPath, extraContent, requestId);
        } else {
            dependentContext.getAuthUrl().requestHlsKey(getMediaSource().getBizType(), url, keyPath, requestId);
        }

    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void pauseGLSurfaceView() {
        if (mPlayer != null) {
            mPlayer.pauseGLSurfaceView();
        }
    }

    @Override
    public void recordRetryStart() {
        mPlayer.recordRetryStart();
    }

    public void refreshController() {
        // Does nothing when no controller is set.
        if (viewController != null) {
            viewController.refresh();
        }
    }

    @Override
    public void release() {
        // The player is released first and the dependent context after it. There is no null guard,
        // so this relies on mPlayer having been assigned during construction.
        mPlayer.release();
        if (getDependentContext() != null) {
            getDependentContext().release();
        }
    }

    @Override
    public void releaseAndRecreateVR() {
        if (mPlayer != null) {
            mPlayer.releaseAndRecreateVR();
        }
    }

    public void removeCustomView(CustomLayer customLayer, View customView) {
        mPlayer.removeCustomView(customLayer, customView);
    }

    @Override
    public void replay() {
        mPlayer.replay();
    }

    @Override
    public void requestSnapShot(Rect rect, SnapShotCallback snapShotCallback) {
        mPlayer.requestSnapShot(rect, snapShotCallback);
    }

    /**
     * 恢复多分屏状态
     */
    public void resetMultiScreenState() {
        // Only the StrategyManager implementation offers resetMultiScreenState; with any other
        // IStrategyManager, or none, the call does nothing.
        if(strategyManager != null && strategyManager instanceof StrategyManager){
            ((StrategyManager)strategyManager).resetMultiScreenState();
        }
    }

    @Override
    public void resumeGLSurfaceView() {
        if (mPlayer != null) {
            mPlayer.resumeGLSurfaceView();
        }
    }

    @Override
    public void reusePlayerStart() {
        mPlayer.reusePlayerStart();
    }

    @Override
    public void seekTo(int msec) {
        // Listeners are notified as soon as the seek has been requested, not when it completes;
        // seek completion goes to the OnSeekCompleteListener set on the player.
        mPlayer.seekTo(msec);
        mPlayerCallBack.notifyPlayerSeekTo(msec);
    }

    @Override
    public void setAlphaRenderMode(AlphaRenderMode alphaRenderMode) {
        if (mPlayer != null) {
            mPlayer.setAlphaRenderMode(alphaRenderMode);
        }
    }

    @Override
    public void setBusiness(String key, boolean enable) {
        mPlayer.setBusiness(key, enable);
    }

    @Override
    public void setDualScreenEnabled(boolean enabled) {
        mPlayer.setDualScreenEnabled(enabled);
    }

    @Override
    public void setExtraData(Map<String, String> extraData) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setExtraData(extraData);
    }

    @Override
    public void setGyroEnabled(boolean enabled) {
        mPlayer.setGyroEnabled(enabled);
    }

    @Override
    public void setHighBufferDuration(int highBufferDuration) {
        if (mPlayer != null) {
            mPlayer.setHighBufferDuration(highBufferDuration);
        }
    }

    @Override
    public void setIgnoreAudioFocus() {
        if (mPlayer != null) {
            mPlayer.setIgnoreAudioFocus();
        }
    }

    @Override
    public void setLogCallback(MediaLogLevel level, OnLogCallback callback) {
        if (mPlayer != null) {
            mPlayer.setLogCallback(level, callback);
        }
    }

    @Override
    public void setMaxBufferDuration(long maxBufferDuration) {
        if (mPlayer != null) {
            mPlayer.setMaxBufferDuration(maxBufferDuration);
        }
    }

    public void setMediaSource(VideoSource mediaSource) {
        // The two-argument overload is used only when the source's own PlayerSetting asks to stop
        // the player. A null source, or one without a setting, goes to the one-argument overload
        // unchanged. This per-source flag is separate from the needStopPlayer value copied into
        // PlayerData at construction.
        boolean needStopPlayer = mediaSource != null
                && mediaSource.getPlayerSetting() != null
                && mediaSource.getPlayerSetting().isNeedStopPlayer();
        if (needStopPlayer) {
            mPlayer.setMediaSource(mediaSource, needStopPlayer);
        } else {
            mPlayer.setMediaSource(mediaSource);
        }
    }

    @Override
    public void setMode(ScaleMode mode) {
        mPlayer.setMode(mode);
    }

    @Override
    public void setMutePlay() {
        if (mPlayer != null) {
            mPlayer.setMutePlay();
        }
    }

    @Override
    public void setMuted(boolean mute) {
        mPlayer.setMuted(mute);
    }

    @Override
    public void setNetworkRetryCount(int retryCount) {
        if (mPlayer != null) {
            mPlayer.setNetworkRetryCount(retryCount);
        }
    }

    @Override
    public void setNetworkTimeout(int timeoutMs) {
        if (mPlayer != null) {
            mPlayer.setNetworkTimeout(timeoutMs);
        }
    }

    @Override
    public void setOnAudioFocusLossListener(OnAudioFocusLossListener onAudioFocusLossListener) {
        mPlayer.setOnAudioFocusLossListener(onAudioFocusLossListener);
    }

    @Override
    public void setOnBufferUpdateListener(OnBufferUpdateListener onBufferUpdateListener) {
        mPlayer.setOnBufferUpdateListener(onBufferUpdateListener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mPlayer.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mPlayer.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnHlsKeyGenerateListener(OnHlsKeyInfoListener onHlsKeyInfoListener) {
        // createPlayer already registers this VideoView through bindHlsKeyListener; this passes
        // another listener to the player instead.
        mPlayer.setOnHlsKeyGenerateListener(onHlsKeyInfoListener);
    }

    @Override
    public void setOnInfoListener(OnMediaInfoListener onMediaInfoListener) {
        mPlayer.setOnInfoListener(onMediaInfoListener);

    }

    @Override
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        mPlayer.setOnLoadingListener(onLoadingListener);
    }

    @Override
    public void setOnPauseListener(OnPauseListener onPauseListener) {
        mPlayer.setOnPauseListener(onPauseListener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mPlayer.setOnPreparedListener(onPreparedListener);
    }

    @Override
    public void setOnRenderingListener(OnRenderingListener onRenderingListener) {
        mPlayer.setOnRenderingListener(onRenderingListener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void setOnStartListener(OnStartListener onStartListener) {
        mPlayer.setOnStartListener(onStartListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    @Override
    public void setOnVideoSourceChangedListener(OnVideoSourceChangedListener onVideoSourceChangedListener) {
        mPlayer.setOnVideoSourceChangedListener(onVideoSourceChangedListener);
    }

    @Override
    public void setPlayerScene(PlayerScene playerScene) {
        // Ignored without a player, in which case getPlayerScene keeps reporting the watch scene.
        if (mPlayer != null) {
            mPlayer.setPlayerScene(playerScene);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // Ignored without a player, matching getSpeed's 1.0 fallback.
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        if (mPlayer != null) {
            mPlayer.setVideoBackgroundColor(color);
        }
    }

    @Override
    public void setVideoReferer(String videoReferer) {
        // Referer, user agent and URL are passed straight to the player with no null guard,
        // relying on mPlayer having been set during construction.
        mPlayer.setVideoReferer(videoReferer);
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        mPlayer.setVideoUrl(videoUrl);
    }

    @Override
    public void setVideoUserAgent(String videoUserAgent) {
        mPlayer.setVideoUserAgent(videoUserAgent);
    }

    @Override
    public void start() {
        // Playback control calls forward directly to the player; how they change playback state is
        // decided by the player and the state manager given to it in createPlayer.
        mPlayer.start();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void stopWithoutReset() {
        // Forwards to the player's own stopWithoutReset, which the player keeps separate from
        // stop.
        mPlayer.stopWithoutReset();
    }
}
