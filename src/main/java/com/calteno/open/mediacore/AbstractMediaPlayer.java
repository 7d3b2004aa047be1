/*
 * A FrameLayout that hosts a playback engine view created by the subclass through createVideo,
 * forwards playback and configuration calls to it, and turns its callbacks into PlayStatus and
 * PlayExtendStatus switches on a shared IStateManager plus updates to a shared PlayerData. The
 * constructor builds three overlay layers and the internal mVideoViewListener before the engine
 * view exists, then sets PlayStatus to Idle. Playback runs setMediaSource, then start or replay,
 * then playInternal, which either resumes through startVideo or loads the source URL through
 * playUrl and setVideoUrl first. An optional IVideoInterrupter can veto individual steps by the
 * integer code each step passes it. Engine events reach outside code through the exported
 * listener, which falls back to an empty listener when none is set.
 */
package com.calteno.open.mediacore;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.bean.MediaInfoBean;
import com.calteno.open.mediacore.bean.MediaInfoCode;
import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.mediacore.bean.MediaPropertyKey;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.bean.PlayerScene;
import com.calteno.open.mediacore.interfaces.AbstractVideoViewListener;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.interfaces.IVideoInterrupter;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.IVideoViewListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.mediacore.util.VideoUrlUtil;

import java.util.Map;
import java.util.Objects;

import unnamed.VideoViewRenderer;
import unnamed.PlayerCallStartDefault;
import unnamed.PlayerSizeChangedDefault;

/**
 * Implements IVideoView itself while holding another IVideoView in mVideoView, so callers can
 * treat this container as the player while most calls are relayed to the inner engine view,
 * usually behind a null check on mVideoView.
 */
public abstract class AbstractMediaPlayer extends FrameLayout implements IPlayerEnv, IVideoView {

    /**
     * Static hook consulted at the top of almost every method: when AndroidInstantRuntime.support
     * reports a handler for the method's string key, ipc$dispatch receives this plus the boxed
     * arguments, its result replaces the normal body, and the rest of the method is skipped.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = AbstractMediaPlayer.class.getSimpleName();
    /**
     * Built once in initVideoViewListener during construction; it records engine events in
     * mStateManager and mPlayerData and then relays them to the exported listener.
     */
    protected IVideoViewListener mVideoViewListener = null;
    /**
     * mediaplayer对象引用,定义几个重要的方法，可以支持其他实现
     */
    protected IVideoView mVideoView = null;
    protected Context mContext;
    protected MediaSource mMediaSource;
    /**
     * Shared with the internal listener, which writes duration, video size, buffer percent, error
     * info and decoder fallback into it; onLayout writes the player size; stop() resets it while
     * stopWithoutReset leaves it intact.
     */
    protected PlayerData mPlayerData;
    protected IStateManager mStateManager = null;
    protected IVideoInterrupter mIVideoInterrupter = null;
    /**
     * backgroundLayer is nested inside centerLayer, while centerLayer and foregroundLayer are
     * direct children of this view; see createLayers for the resulting stacking order.
     */
    private FrameLayout backgroundLayer;
    private FrameLayout centerLayer;
    private FrameLayout foregroundLayer;
    /**
     * May be null; read through getExportedVideoViewListener, which substitutes
     * AbstractVideoViewListener.EMPTY so event forwarding needs no null checks.
     */
    private IVideoViewListener exportedVideoViewListener;
    /**
     * Set by the constructor to the given value when it is positive and otherwise to the context's
     * hashCode; resetPlayerContextHashCode overwrites it with any value, including zero or
     * negatives.
     */
    private int playerContextHashCode;
    /**
     * Makes destroy run its cleanup at most once; nothing in this class sets it back to false, so
     * later destroy calls, including the one at the end of release, skip the cleanup.
     */
    private boolean released;
    /**
     * Unlike most setOn...Listener setters, which fail through AssertUtil, setOnInfoListener and
     * setOnHlsKeyGenerateListener store their listeners here, and the internal listener consults
     * them on info and HLS key events.
     */
    private IVideoView.OnMediaInfoListener mediaInfoListener;
    private IVideoView.OnHlsKeyInfoListener hlsKeyInfoListener;
    /**
     * Checked and cleared by finishRetry after each startVideo call and cleared by clearStatus
     * when a new media source replaces the old one.
     */
    private boolean retryPending = false;
    /**
     * When non-null at construction the strategy also becomes mIVideoInterrupter; release()
     * releases the strategy and nulls this field.
     */
    protected IStrategyManager mStrategy = null;
    /**
     * 设置视频地址的时间，用于统计到首帧渲染的耗时
     */
    private long videoUrlSetTime;

    /**
     * Passes 0 as the hash code, so the constructor falls back to context.hashCode().
     */
    public AbstractMediaPlayer(Context context, IStateManager stateManager, IStrategyManager strategy, PlayerData playerData) {
        this(context, stateManager, strategy, playerData, 0);
    }

    /**
     * Order matters: initViews runs first so the layers and mVideoViewListener already exist when
     * createVideo is called; stateManager and playerData must be non-null because switchState and
     * isVr are called on them; the strategy becomes the interrupter only after the engine view is
     * created.
     */
    public AbstractMediaPlayer(Context context, IStateManager stateManager, IStrategyManager strategy, PlayerData playerData, int playerContextHashCode) {
        super(context);
        mContext = context;

        mPlayerData = playerData;
        // Example: a value of 0 or -5 is not positive, so context.hashCode() is stored; a value of
        // 42 is stored as is.
        this.playerContextHashCode = playerContextHashCode > 0 ? playerContextHashCode : context.hashCode();

        initViews();

        mStateManager = stateManager;
        // The VR flag from PlayerData selects the kind of engine view; the result becomes the
        // target of nearly all forwarded calls.
        mVideoView = createVideo(playerData.isVr());
        mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Idle);

        mStrategy = strategy;
        if (strategy != null) {
            setVideoInterrupter(strategy);
        }
    }

    /**
     * Subclasses create the engine view here; its return value is assigned to mVideoView, which
     * the forwarding methods null-check before use.
     */
    protected abstract IVideoView createVideo(boolean vr);

    @Override
    public View getVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7019")) {
            return (View) ipChange.ipc$dispatch("7019", new Object[]{this});
        }
        // Returns this container, not the engine's view; getVideoPlayerView returns the inner view
        // instead.
        return this;
    }

    /**
     * Compares by value() rather than identity and treats Initialized, Prepare, Playing and Paused
     * as active; Idle, Stopped, Completed, Error and Unknown return false, so pause() does nothing
     * in those states.
     */
    private boolean isActiveState(IState state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4511")) {
            return ((Boolean) ipChange.ipc$dispatch("4511", new Object[]{this, state})).booleanValue();
        }
        int value = state.value();
        return value == PlayerStateData.PlayStatus.Initialized.value() || value == PlayerStateData.PlayStatus.Prepare.value() || value == PlayerStateData.PlayStatus.Playing.value() || value == PlayerStateData.PlayStatus.Paused.value();
    }

    /**
     * Uses false for the stop flag, so switching to a different source does not call stop() on the
     * current playback.
     */
    public void setMediaSource(MediaSource mediaSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10832")) {
            ipChange.ipc$dispatch("10832", new Object[]{this, mediaSource});
        } else {
            setMediaSource(mediaSource, false);
        }
    }

    /**
     * The base class performs no work outside the hook; setMediaSource calls interruptReuseSurface
     * on the inner engine view directly rather than through this method.
     */
    @Override
    public void interruptReuseSurface(boolean reuse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7284")) {
            ipChange.ipc$dispatch("7284", new Object[]{this, Boolean.valueOf(reuse)});
        }
    }

    @Override
    public void addCustomHeaders(String[] strArr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3983")) {
            ipChange.ipc$dispatch("3983", new Object[]{this, strArr});
        } else if (this.mVideoView != null) {
            this.mVideoView.addCustomHeaders(strArr);
        }
    }

    /**
     * A null layoutParams falls back to the layer's default addView; if getCustomLayer yields null
     * the view is silently not added.
     */
    public void addCustomView(CustomLayer customLayer, View view, FrameLayout.LayoutParams layoutParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4141")) {
            ipChange.ipc$dispatch("4141", new Object[]{this, customLayer, view, layoutParams});
            return;
        }
        FrameLayout customLayer2 = getCustomLayer(customLayer);
        if (customLayer2 != null) {
            if (layoutParams == null) {
                customLayer2.addView(view);
            } else {
                customLayer2.addView(view, layoutParams);
            }
        }
    }

    /**
     * Adds the engine view only when it has no parent, which keeps repeated calls from hitting the
     * exception Android's addView throws for a child that already has a parent.
     */
    protected void attachVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4212")) {
            ipChange.ipc$dispatch("4212", new Object[]{this});
        } else if (this.mVideoView != null && this.mVideoView.getVideoView().getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // Index 0 places the video beneath the center and foreground layers.
            // -16777216 is opaque black behind letterboxed
            // video.
            addView(this.mVideoView.getVideoView(), 0, layoutParams);
            setBackgroundColor(-16777216);
        }
    }

    /**
     * Permits seeking in every PlayStatus except Error, including Idle and Stopped; subclasses may
     * narrow this, and seekTo and accurateSeekTo both depend on it.
     */
    protected boolean canSeek(IState state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4588")) {
            return ((Boolean) ipChange.ipc$dispatch("4588", new Object[]{this, state})).booleanValue();
        }
        return state.value() != PlayerStateData.PlayStatus.Error.value();
    }

    @Override
    public boolean canSeekBackward() {
        IpChange ipChange = $ipChange;
        // Without an engine view neither backward nor forward seeking is reported as possible.
        return AndroidInstantRuntime.support(ipChange, "4772") ? ((Boolean) ipChange.ipc$dispatch("4772", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "4815") ? ((Boolean) ipChange.ipc$dispatch("4815", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.canSeekForward();
    }

    @Override
    public void cancelMutePlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4909")) {
            ipChange.ipc$dispatch("4909", new Object[]{this});
        } else if (this.mVideoView != null) {
            this.mVideoView.cancelMutePlay();
        }
    }

    public void clearCustomView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5043")) {
            ipChange.ipc$dispatch("5043", new Object[]{this});
            return;
        }
        // Center is deliberately left out: centerLayer's child is backgroundLayer itself, so
        // removeAllViews on it would detach the background layer from the hierarchy.
        clearCustomLayer(CustomLayer.Background);
        clearCustomLayer(CustomLayer.Foreground);
    }

    @Override
    public void clearScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5175")) {
            ipChange.ipc$dispatch("5175", new Object[]{this});
        } else if (this.mVideoView != null) {
            this.mVideoView.clearScreen();
        }
    }

    /**
     * Only clears the pending retry flag; setMediaSource calls it after a real source change so a
     * retry from the old source is not recorded against the new one.
     */
    protected void clearStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5214")) {
            ipChange.ipc$dispatch("5214", new Object[]{this});
        } else {
            this.retryPending = false;
        }
    }

    /**
     * Runs once thanks to released: releases and drops the engine view, then clears the state
     * manager. When called from release the engine view is already null, so only resetState and
     * the flag update take effect.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5269")) {
            ipChange.ipc$dispatch("5269", new Object[]{this});
        } else if (!this.released) {
            if (this.mVideoView != null) {
                this.mVideoView.release();
            }
            this.mVideoView = null;
            resetState();
            this.released = true;
        }
    }

    /**
     * Removes the given engine view from whatever parent it has; null is ignored and mVideoView is
     * not changed.
     */
    protected void detachVideoView(IVideoView iVideoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5334")) {
            ipChange.ipc$dispatch("5334", new Object[]{this, iVideoView});
        } else if (iVideoView != null) {
            ViewUtils.removeViewFromParent(iVideoView.getVideoView());
        }
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5395")) {
            ipChange.ipc$dispatch("5395", new Object[]{this, Boolean.valueOf(enable)});
        } else if (this.mVideoView != null) {
            this.mVideoView.enableHardwareDecoder(enable);
        }
    }

    @Override
    public void enableLog(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5406")) {
            ipChange.ipc$dispatch("5406", new Object[]{this, Boolean.valueOf(enabled)});
        } else if (this.mVideoView != null) {
            this.mVideoView.enableLog(enabled);
        }
    }

    private void clearCustomLayer(CustomLayer customLayer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5112")) {
            ipChange.ipc$dispatch("5112", new Object[]{this, customLayer});
            return;
        }
        FrameLayout customLayer2 = getCustomLayer(customLayer);
        if (customLayer2 != null) {
            customLayer2.removeAllViews();
        }
    }

    @Override
    public void enableVRTouch(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5622")) {
            ipChange.ipc$dispatch("5622", new Object[]{this, Boolean.valueOf(enable)});
        } else if (this.mVideoView != null) {
            this.mVideoView.enableVRTouch(enable);
        }
    }

    /**
     * Clears every state the manager holds, so PlayStatus and PlayExtendStatus are gone after
     * destroy rather than left at their last values.
     */
    private void resetState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5143")) {
            ipChange.ipc$dispatch("5143", new Object[]{this});
        } else
            this.mStateManager.clear();
    }

    @Override
    public int getCurrentPosition() {
        IpChange ipChange = $ipChange;
        // Returns 0 when there is no engine view, so callers see a start-of-media position rather
        // than an error.
        return AndroidInstantRuntime.support(ipChange, "5695") ? ((Integer) ipChange.ipc$dispatch("5695", new Object[]{this})).intValue() : this.mVideoView != null ? this.mVideoView.getCurrentPosition() : 0;
    }

    /**
     * Maps the enum to its layer; Center returns the layer that also contains backgroundLayer, so
     * views added there sit above the background layer's views.
     */
    public FrameLayout getCustomLayer(CustomLayer customLayer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5715")) {
            return (FrameLayout) ipChange.ipc$dispatch("5715", new Object[]{this, customLayer});
        }
        FrameLayout frameLayout = null;
        switch (customLayer) {
            case Background:
                frameLayout = this.backgroundLayer;
                break;
            case Center:
                frameLayout = this.centerLayer;
                break;
            case Foreground:
                frameLayout = this.foregroundLayer;
                break;
        }
        return frameLayout;
    }

    @Override
    public int getDuration() {
        IpChange ipChange = $ipChange;
        // Returns -1 when there is no engine view; onPrepared copies this value into PlayerData,
        // so it must be read after the engine has prepared.
        return AndroidInstantRuntime.support(ipChange, "5737") ? ((Integer) ipChange.ipc$dispatch("5737", new Object[]{this})).intValue() : this.mVideoView != null ? this.mVideoView.getDuration() : -1;

    }

    @NonNull
    protected IVideoViewListener getExportedVideoViewListener() {
        IpChange ipChange = $ipChange;
        // Never returns null, which lets the internal listener forward every event without
        // guarding against a missing exported listener.
        return AndroidInstantRuntime.support(ipChange, "5793") ? (IVideoViewListener) ipChange.ipc$dispatch("5793", new Object[]{this}) : this.exportedVideoViewListener == null ? AbstractVideoViewListener.EMPTY : this.exportedVideoViewListener;

    }

    @Override
    public Map<String, String> getExtraData() {
        IpChange ipChange = $ipChange;
        // Null, not an empty map, when there is no engine view.
        return AndroidInstantRuntime.support(ipChange, "5910") ? (Map) ipChange.ipc$dispatch("5910", new Object[]{this}) : this.mVideoView == null ? null : this.mVideoView.getExtraData();

    }

    @Override
    public MediaSource getMediaSource() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6038") ? (MediaSource) ipChange.ipc$dispatch("6038", new Object[]{this}) : this.mMediaSource;
    }

    public int getPlayerContextHashCode() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6109") ? ((Integer) ipChange.ipc$dispatch("6109", new Object[]{this})).intValue() : this.playerContextHashCode;
    }

    @Override
    @NonNull
    public PlayerData getPlayerData() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6234") ? (PlayerData) ipChange.ipc$dispatch("6234", new Object[]{this}) : this.mPlayerData;

    }

    @Override
    public int getPlayerScene() {
        IpChange ipChange = $ipChange;
        // Without an engine view the watch scene's value is reported; onStart compares the scene
        // against the listen scene to decide on keeping the screen on.
        return AndroidInstantRuntime.support(ipChange, "6248") ? ((Integer) ipChange.ipc$dispatch("6248", new Object[]{this})).intValue() : this.mVideoView == null ? PlayerScene.PLAYER_SCENE_WATCH.getValue() : this.mVideoView.getPlayerScene();
    }

    @Override
    public String getPropertyKey(MediaPropertyKey mediaPropertyKey) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6317") ? (String) ipChange.ipc$dispatch("6317", new Object[]{this, mediaPropertyKey}) : this.mVideoView != null ? this.mVideoView.getPropertyKey(mediaPropertyKey) : null;
    }

    @Override
    public float getSpeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6445")) {
            return ((Float) ipChange.ipc$dispatch("6445", new Object[]{this})).floatValue();
        }
        // The engine's speed is read twice, once for the log line and once for the result; without
        // an engine view 1.0 is returned as normal speed.
        if (this.mVideoView != null) {
            Logger.d(TAG, "get play speed:" + this.mVideoView.getSpeed());
            return this.mVideoView.getSpeed();
        }
        Logger.d(TAG, "get play speed is default 1.0");
        return 1.0f;
    }

    @Override
    public IStateManager getStateManager() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6568") ? (IStateManager) ipChange.ipc$dispatch("6568", new Object[]{this}) : this.mStateManager;

    }

    @Override
    @Nullable
    public String getType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6661") ? (String) ipChange.ipc$dispatch("6661", new Object[]{this}) : this.mVideoView != null ? this.mVideoView.getType() : null;
    }

    @Override
    @Nullable
    public String getVersion() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6796") ? (String) ipChange.ipc$dispatch("6796", new Object[]{this}) : this.mVideoView != null ? this.mVideoView.getVersion() : null;
    }

    public View getVideoPlayerView() {
        IpChange ipChange = $ipChange;
        // Returns the engine's own view, or null once destroy or release has dropped mVideoView.
        return AndroidInstantRuntime.support(ipChange, "6853") ? (View) ipChange.ipc$dispatch("6853", new Object[]{this}) : this.mVideoView == null ? null : this.mVideoView.getVideoView();
    }

    @Override
    public String getVideoUrl() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "6963") ? (String) ipChange.ipc$dispatch("6963", new Object[]{this}) : this.mVideoView != null ? this.mVideoView.getVideoUrl() : null;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        // Without an engine view the touch is reported as not handled.
        return AndroidInstantRuntime.support(ipChange, "7128") ? ((Boolean) ipChange.ipc$dispatch("7128", new Object[]{this, event})).booleanValue() : this.mVideoView != null ? this.mVideoView.handleTouchEvent(event) : false;
    }

    @Override
    public boolean isDualScreenEnabled() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7387") ? ((Boolean) ipChange.ipc$dispatch("7387", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isDualScreenEnabled();
    }

    @Override
    public boolean isGyroEnabled() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7412") ? ((Boolean) ipChange.ipc$dispatch("7412", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isGyroEnabled();
    }

    @Override
    public boolean isHardwareDecoder() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7539") ? ((Boolean) ipChange.ipc$dispatch("7539", new Object[]{this})).booleanValue() : this.mVideoView == null ? false : this.mVideoView.isHardwareDecoder();
    }

    @Override
    public boolean isMute() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7559") ? ((Boolean) ipChange.ipc$dispatch("7559", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isMute();
    }

    @Override
    public boolean isMutePlay() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7631") ? ((Boolean) ipChange.ipc$dispatch("7631", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isMutePlay();
    }

    @Override
    public boolean isPaused() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7691") ? ((Boolean) ipChange.ipc$dispatch("7691", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isPaused();

    }

    @Override
    public boolean isPlaying() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7842") ? ((Boolean) ipChange.ipc$dispatch("7842", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "7910") ? ((Boolean) ipChange.ipc$dispatch("7910", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isPreparing();
    }

    /**
     * Compares only what VideoUrlUtil.getLastSplitUrl extracts from each URL, so two URLs that
     * differ elsewhere can count as the same source. Null sources or empty URLs on either side
     * give false, so two sources with empty URLs are treated as different.
     */
    public boolean isSameSource(MediaSource mediaSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7938")) {
            return ((Boolean) ipChange.ipc$dispatch("7938", new Object[]{this, mediaSource})).booleanValue();
        }
        if (mediaSource == null || this.mMediaSource == null) {
            return false;
        }
        String videoUrl = mediaSource.getVideoUrl();
        String videoUrl2 = this.mMediaSource.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoUrl2)) {
            return false;
        }
        return Objects.equals(VideoUrlUtil.getLastSplitUrl(videoUrl), VideoUrlUtil.getLastSplitUrl(videoUrl2));
    }

    @Override
    public boolean isSeekAccurate() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "8022") ? ((Boolean) ipChange.ipc$dispatch("8022", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isSeekAccurate();
    }

    @Override
    public boolean isStopped() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "8033") ? ((Boolean) ipChange.ipc$dispatch("8033", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isStopped();

    }

    @Override
    public boolean isUnknown() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "8097") ? ((Boolean) ipChange.ipc$dispatch("8097", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isUnknown();
    }

    @Override
    public boolean isVRTouch() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "8230") ? ((Boolean) ipChange.ipc$dispatch("8230", new Object[]{this})).booleanValue() : this.mVideoView != null && this.mVideoView.isVRTouch();
    }

    /**
     * The base answer is false; subclasses override it to decide on reuse of the player for a
     * source.
     */
    protected boolean needReusePlayer(MediaSource mediaSource) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8364")) {
            return ((Boolean) ipChange.ipc$dispatch("8364", new Object[]{this, mediaSource})).booleanValue();
        }
        return false;
    }

    /**
     * Size is recorded and reported only when the layout bounds changed; the report goes to the
     * exported listener directly, not through mVideoViewListener.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8509")) {
            ipChange.ipc$dispatch("8509", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)});
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.mPlayerData.setPlayerWidth(getWidth());
            this.mPlayerData.setPlayerHeight(getHeight());
            getExportedVideoViewListener().onPlayerSizeChanged(getWidth(), getHeight());
        }
    }

    /**
     * Called by the internal onError after the interrupter has had its chance to absorb the error
     * and before PlayStatus becomes Error.
     */
    protected abstract void onVideoError(int i, String str);

    /**
     * Hook called by the internal onPrepared after PlayerData is filled and before the exported
     * listener hears onPrepared; the base does nothing beyond the hook.
     */
    protected void onVideoPrepared() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8696")) {
            ipChange.ipc$dispatch("8696", new Object[]{this});
        }
    }

    /**
     * Called by the internal listener after PlayerData holds the new video width and height, so
     * implementations can read them from there.
     */
    protected abstract void onVideoSizeChanged(int i, int i2);

    /**
     * No state switch happens here; PlayStatus becomes Paused only when the engine reports onPause
     * back through the internal listener.
     */
    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8791")) {
            ipChange.ipc$dispatch("8791", new Object[]{this});
            return;
        }
        Logger.d(TAG, "pause video");
        IState state = this.mStateManager.getState(PlayerStateData.PlayStatus.class);
        // Skips the pause in inactive states, without an engine view, or when the interrupter
        // returns true for code 5.
        if (!isActiveState(state) || this.mVideoView == null || (this.mIVideoInterrupter != null && this.mIVideoInterrupter.interrupted(5))) {
            return;
        }
        this.mVideoView.pause();
    }

    @Override
    public void pauseGLSurfaceView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8854")) {
            ipChange.ipc$dispatch("8854", new Object[]{this});
        } else if (this.mVideoView != null) {
            this.mVideoView.pauseGLSurfaceView();
        }
    }

    /**
     * The base performs no work beyond the hook; finishRetry calls recordRetryStart on the engine
     * view, not this method.
     */
    @Override
    public void recordRetryStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8975")) {
            ipChange.ipc$dispatch("8975", new Object[]{this});
        }
    }

    /**
     * Order: release the strategy, clear the custom views, set PlayStatus to Unknown, then release
     * and drop the engine view; destroy afterwards finds no engine view, so it only clears the
     * state manager and marks this player released.
     */
    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9085")) {
            ipChange.ipc$dispatch("9085", new Object[]{this});
            return;
        }
        if (this.mStrategy != null) {
            this.mStrategy.release();
            this.mStrategy = null;
        }
        clearCustomView();
        if (this.mVideoView != null) {
            this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Unknown);
            this.mVideoView.release();
            this.mVideoView = null;
        }
        destroy();
    }

    @Override
    public void releaseAndRecreateVR() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9152")) {
            ipChange.ipc$dispatch("9152", new Object[]{this});
        } else if (this.mVideoView != null) {
            this.mVideoView.releaseAndRecreateVR();
        }
    }

    /**
     * Removes the view only from the requested layer; a view attached to a different layer stays
     * in place.
     */
    public void removeCustomView(CustomLayer customLayer, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9272")) {
            ipChange.ipc$dispatch("9272", new Object[]{this, customLayer, view});
            return;
        }
        FrameLayout customLayer2 = getCustomLayer(customLayer);
        if (customLayer2 != null) {
            customLayer2.removeView(view);
        }
    }

    /**
     * Interrupter code 6 can veto the replay. The seek to 0 is itself skipped in the Error state,
     * but playInternal then stops and reloads the source URL, which also restarts from the
     * beginning.
     */
    @Override
    public void replay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9340")) {
            ipChange.ipc$dispatch("9340", new Object[]{this});
        } else if (this.mIVideoInterrupter == null || !this.mIVideoInterrupter.interrupted(6)) {
            seekTo(0);
            playInternal(true);
        }
    }

    @Override
    public void requestSnapShot(Rect rect, IVideoView.SnapShotCallback snapShotCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9503")) {
            ipChange.ipc$dispatch("9503", new Object[]{this, rect, snapShotCallback});
        } else if (this.mVideoView != null) {
            this.mVideoView.requestSnapShot(rect, snapShotCallback);
        }
    }

    /**
     * Unlike the constructor there is no fallback to the context's hash code here, so 0 is stored
     * as given.
     */
    public void resetPlayerContextHashCode(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9516")) {
            ipChange.ipc$dispatch("9516", new Object[]{this, Integer.valueOf(i)});
        } else
            this.playerContextHashCode = i;
    }

    /**
     * Swaps the reference only: the previous engine view is neither released nor detached, and a
     * null argument keeps the current view.
     */
    public void resetVideoView(IVideoView iVideoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9601")) {
            ipChange.ipc$dispatch("9601", new Object[]{this, iVideoView});
        } else if (iVideoView != null) {
            this.mVideoView = iVideoView;
        }
    }

    /**
     * Delegates to VideoViewRenderer without consulting the hook.
     */
    @Override
    public void resetTextureViewSize(int i, int i2) {
        VideoViewRenderer.resetTextureViewSize(this, i, i2);
    }

    @Override
    public void resumeGLSurfaceView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9679")) {
            ipChange.ipc$dispatch("9679", new Object[]{this});
        } else if (this.mVideoView != null) {
            this.mVideoView.resumeGLSurfaceView();
        }
    }

    /**
     * Reuse start follows the normal start path, including its interrupter checks and state-based
     * choice between resuming and loading.
     */
    @Override
    public void reusePlayerStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9827")) {
            ipChange.ipc$dispatch("9827", new Object[]{this});
        } else
            start();
    }

    /**
     * PlayExtendStatus is set to Seeking before the engine seeks; onSeekComplete moves it to
     * SeekEnd and stop moves it to LoadingEnd. PlayStatus is left unchanged.
     */
    @Override
    public void seekTo(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9880")) {
            ipChange.ipc$dispatch("9880", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        IState state = this.mStateManager.getState(PlayerStateData.PlayStatus.class);
        if (!canSeek(state)) {
            return;
        }
        if (this.mVideoView != null) {
            Logger.i(TAG, "seekTo position:" + i);
            this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Seeking);
            this.mVideoView.seekTo(i);
        }
    }

    /**
     * The container background is set to 0, which is fully transparent, even when there is no
     * engine view, replacing the black set by attachVideoView so transparent video regions show
     * what lies behind the player.
     */
    @Override
    public void setAlphaRenderMode(IVideoView.AlphaRenderMode alphaRenderMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9983")) {
            ipChange.ipc$dispatch("9983", new Object[]{this, alphaRenderMode});
            return;
        }
        if (this.mVideoView != null) {
            this.mVideoView.setAlphaRenderMode(alphaRenderMode);
        }
        setBackgroundColor(0);
    }

    /**
     * Not supported here: the call goes to AssertUtil.fail and nothing is stored or forwarded.
     */
    @Override
    public void setBusiness(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9994")) {
            ipChange.ipc$dispatch("9994", new Object[]{this, str, Boolean.valueOf(z)});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setDualScreenEnabled(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10061")) {
            ipChange.ipc$dispatch("10061", new Object[]{this, Boolean.valueOf(z)});
        } else {
            if (this.mVideoView != null) {
                this.mVideoView.setDualScreenEnabled(z);
            }
        }
    }

    /**
     * Passing null restores the EMPTY fallback returned by getExportedVideoViewListener.
     */
    public void setExportedVideoViewListener(IVideoViewListener iVideoViewListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10117")) {
            ipChange.ipc$dispatch("10117", new Object[]{this, iVideoViewListener});
        } else {
            this.exportedVideoViewListener = iVideoViewListener;
        }
    }

    @Override
    public void setExtraData(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10229")) {
            ipChange.ipc$dispatch("10229", new Object[]{this, map});
        } else if (this.mVideoView != null) {
            this.mVideoView.setExtraData(map);
        }
    }

    @Override
    public void setGyroEnabled(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10245")) {
            ipChange.ipc$dispatch("10245", new Object[]{this, Boolean.valueOf(z)});
        } else if (this.mVideoView != null) {
            this.mVideoView.setGyroEnabled(z);
        }
    }

    @Override
    public void setHighBufferDuration(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10381")) {
            ipChange.ipc$dispatch("10381", new Object[]{this, Integer.valueOf(i)});
        } else if (this.mVideoView != null) {
            this.mVideoView.setHighBufferDuration(i);
        }
    }

    @Override
    public void setIgnoreAudioFocus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10552")) {
            ipChange.ipc$dispatch("10552", new Object[]{this});
        } else if (this.mVideoView != null) {
            this.mVideoView.setIgnoreAudioFocus();
        }
    }

    @Override
    public void setLogCallback(MediaLogLevel mediaLogLevel, IVideoView.OnLogCallback onLogCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10565")) {
            ipChange.ipc$dispatch("10565", new Object[]{this, mediaLogLevel, onLogCallback});
        } else if (this.mVideoView != null) {
            this.mVideoView.setLogCallback(mediaLogLevel, onLogCallback);
        }
    }

    @Override
    public void setMaxBufferDuration(long duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10641")) {
            ipChange.ipc$dispatch("10641", new Object[]{this, Long.valueOf(duration)});
        } else if (this.mVideoView != null) {
            this.mVideoView.setMaxBufferDuration(duration);
        }
    }

    @Override
    public void setMode(IVideoView.ScaleMode scaleMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11031")) {
            ipChange.ipc$dispatch("11031", new Object[]{this, scaleMode});
        } else if (this.mVideoView != null) {
            this.mVideoView.setMode(scaleMode);
        }
    }

    @Override
    public void setMutePlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11104")) {
            ipChange.ipc$dispatch("11104", new Object[]{this});
        } else if (this.mVideoView != null) {
            this.mVideoView.setMutePlay();
        }
    }

    @Override
    public void setMuted(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11160")) {
            ipChange.ipc$dispatch("11160", new Object[]{this, Boolean.valueOf(z)});
        } else if (this.mVideoView != null) {
            this.mVideoView.setMuted(z);
        }
    }

    @Override
    public void setNetworkRetryCount(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11217")) {
            ipChange.ipc$dispatch("11217", new Object[]{this, Integer.valueOf(i)});
        } else if (this.mVideoView != null) {
            this.mVideoView.setNetworkRetryCount(i);
        }
    }

    @Override
    public void setNetworkTimeout(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11362")) {
            ipChange.ipc$dispatch("11362", new Object[]{this, Integer.valueOf(i)});
        } else if (this.mVideoView != null) {
            this.mVideoView.setNetworkTimeout(i);
        }
    }

    /**
     * Unsupported like the other per-event setters below: engine events reach outside code through
     * the exported listener set with setExportedVideoViewListener.
     */
    @Override
    public void setOnAudioFocusLossListener(final IVideoView.OnAudioFocusLossListener onAudioFocusLossListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11483")) {
            ipChange.ipc$dispatch("11483", new Object[]{this, onAudioFocusLossListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnBufferUpdateListener(final IVideoView.OnBufferUpdateListener onBufferUpdateListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11545")) {
            ipChange.ipc$dispatch("11545", new Object[]{this, onBufferUpdateListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnCompletionListener(final IVideoView.OnCompletionListener onCompletionListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11633")) {
            ipChange.ipc$dispatch("11633", new Object[]{this, onCompletionListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnErrorListener(final IVideoView.OnErrorListener onErrorListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11708")) {
            ipChange.ipc$dispatch("11708", new Object[]{this, onErrorListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    /**
     * Stored for the internal listener, which asks it for HLS keys in getHlsKey and tells it about
     * key info in onHlsKeyInfoInit.
     */
    @Override
    public void setOnHlsKeyGenerateListener(IVideoView.OnHlsKeyInfoListener onHlsKeyInfoListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11786")) {
            ipChange.ipc$dispatch("11786", new Object[]{this, onHlsKeyInfoListener});
        } else {
            this.hlsKeyInfoListener = onHlsKeyInfoListener;
        }
    }

    /**
     * Stored for the internal listener; its presence is also what enables the software-decoder
     * fallback handling in onInfo.
     */
    @Override
    public void setOnInfoListener(IVideoView.OnMediaInfoListener onMediaInfoListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11891")) {
            ipChange.ipc$dispatch("11891", new Object[]{this, onMediaInfoListener});
        } else {
            this.mediaInfoListener = onMediaInfoListener;
        }
    }

    @Override
    public void setOnLoadingListener(final IVideoView.OnLoadingListener onLoadingListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12000")) {
            ipChange.ipc$dispatch("12000", new Object[]{this, onLoadingListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnPauseListener(final IVideoView.OnPauseListener onPauseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12031")) {
            ipChange.ipc$dispatch("12031", new Object[]{this, onPauseListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnPreparedListener(final IVideoView.OnPreparedListener onPreparedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12084")) {
            ipChange.ipc$dispatch("12084", new Object[]{this, onPreparedListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnRenderingListener(final IVideoView.OnRenderingListener onRenderingListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12177")) {
            ipChange.ipc$dispatch("12177", new Object[]{this, onRenderingListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnSeekCompleteListener(final IVideoView.OnSeekCompleteListener onSeekCompleteListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12333")) {
            ipChange.ipc$dispatch("12333", new Object[]{this, onSeekCompleteListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnStartListener(final IVideoView.OnStartListener onStartListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12420")) {
            ipChange.ipc$dispatch("12420", new Object[]{this, onStartListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final IVideoView.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12427")) {
            ipChange.ipc$dispatch("12427", new Object[]{this, onVideoSizeChangedListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setOnVideoSourceChangedListener(final IVideoView.OnVideoSourceChangedListener onVideoSourceChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12458")) {
            ipChange.ipc$dispatch("12458", new Object[]{this, onVideoSourceChangedListener});
        } else {
            AssertUtil.fail("not support!");
        }
    }

    @Override
    public void setPlayerScene(PlayerScene playerScene) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12507")) {
            ipChange.ipc$dispatch("12507", new Object[]{this, playerScene});
        } else if (this.mVideoView != null) {
            this.mVideoView.setPlayerScene(playerScene);
        }
    }

    @Override
    public void setSpeed(float f) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12579")) {
            ipChange.ipc$dispatch("12579", new Object[]{this, Float.valueOf(f)});
        } else if (this.mVideoView != null) {
            Logger.d(TAG, "set play speed:" + f);
            this.mVideoView.setSpeed(f);
        }
    }

    @Override
    public void setVideoBackgroundColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12705")) {
            ipChange.ipc$dispatch("12705", new Object[]{this, Integer.valueOf(i)});
        } else if (this.mVideoView != null) {
            this.mVideoView.setVideoBackgroundColor(i);
        }
    }

    /**
     * Replaces any interrupter installed from the strategy in the constructor; null turns off
     * every veto check.
     */
    public void setVideoInterrupter(IVideoInterrupter iVideoInterrupter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12896")) {
            ipChange.ipc$dispatch("12896", new Object[]{this, iVideoInterrupter});
        } else
            this.mIVideoInterrupter = iVideoInterrupter;
    }

    @Override
    public void setVideoReferer(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12925")) {
            ipChange.ipc$dispatch("12925", new Object[]{this, str});
        } else if (this.mVideoView != null) {
            this.mVideoView.setVideoReferer(str);
        }
    }

    /**
     * The timestamp is taken first so render latency counts from this call. The URL is passed on
     * and PlayStatus becomes Initialized only when it differs from the engine's current URL, so
     * setting the same URL again keeps the current state. mMediaSource must be non-null because
     * its user agent, referer and scale mode are applied afterwards.
     */
    @Override
    public void setVideoUrl(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12959")) {
            ipChange.ipc$dispatch("12959", new Object[]{this, str});
            return;
        }
        this.videoUrlSetTime = System.currentTimeMillis();
        if (this.mVideoView != null && !TextUtils.equals(str, this.mVideoView.getVideoUrl())) {
            this.mVideoView.setVideoUrl(str);
            this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Initialized);
        }
        // Empty user agent or referer values are skipped, so values already set on the engine stay
        // in effect.
        if (StringUtil.isNotEmpty(this.mMediaSource.getVideoUserAgent())) {
            setVideoUserAgent(this.mMediaSource.getVideoUserAgent());
        }
        if (StringUtil.isNotEmpty(this.mMediaSource.getVideoReferer())) {
            setVideoReferer(this.mMediaSource.getVideoReferer());
        }
        if (this.mVideoView != null) {
            this.mVideoView.setMode(this.mMediaSource.getScaleMode());
        }
    }

    @Override
    public void setVideoUserAgent(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13013")) {
            ipChange.ipc$dispatch("13013", new Object[]{this, str});
        } else if (this.mVideoView != null) {
            this.mVideoView.setVideoUserAgent(str);
        }
    }

    /**
     * Passes false to playInternal; replay is the path that passes true.
     */
    @Override
    public void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13033")) {
            ipChange.ipc$dispatch("13033", new Object[]{this});
        } else
            playInternal(false);
    }

    /**
     * Does nothing unless a retry is pending; otherwise tells the engine view, when present, that
     * a retry has started and clears the flag.
     */
    private void finishRetry() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8962")) {
            ipChange.ipc$dispatch("8962", new Object[]{this});
            return;
        }
        if (!this.retryPending) {
            return;
        }
        if (this.mVideoView != null) {
            this.mVideoView.recordRetryStart();
        }
        this.retryPending = false;
    }

    /**
     * The interrupter is asked about codes 12, 9, 0 and 13 in that order, and the first one that
     * returns true cancels the call; without an engine view nothing happens.
     */
    private void playInternal(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13054")) {
            ipChange.ipc$dispatch("13054", new Object[]{this, Boolean.valueOf(z)});
        } else if (this.mIVideoInterrupter == null || !this.mIVideoInterrupter.interrupted(12)) {
            if (this.mIVideoInterrupter == null || !this.mIVideoInterrupter.interrupted(9)) {
                if (this.mIVideoInterrupter == null || !this.mIVideoInterrupter.interrupted(0)) {
                    if (this.mIVideoInterrupter == null || !this.mIVideoInterrupter.interrupted(13)) {
                        if (this.mVideoView != null) {
                            IState state = this.mStateManager.getState(PlayerStateData.PlayStatus.class);
                            // After stop() the local state variable still holds Error, so the
                            // check below falls through to playUrl and the source is loaded again
                            // rather than resumed.
                            if (state == PlayerStateData.PlayStatus.Error) {
                                stop();
                            }
                            // Identity checks on the enum constants: Prepare, Paused, Completed,
                            // Playing and Initialized resume via startVideo; Idle, Stopped,
                            // Unknown, Error or no state go through playUrl with the media source
                            // URL. Example: after setMediaSource switched to Idle, start() loads
                            // the new URL.
                            if (state == PlayerStateData.PlayStatus.Prepare || state == PlayerStateData.PlayStatus.Paused || state == PlayerStateData.PlayStatus.Completed || state == PlayerStateData.PlayStatus.Playing || state == PlayerStateData.PlayStatus.Initialized) {
                                startVideo();
                            } else {
                                playUrl(this.mMediaSource.getVideoUrl());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same guard and Seeking switch as seekTo, but takes a long position and calls the engine's
     * accurate seek.
     */
    @Override
    public void accurateSeekTo(long position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3911")) {
            ipChange.ipc$dispatch("3911", new Object[]{this, Long.valueOf(position)});
            return;
        }
        if (!canSeek(this.mStateManager.getState(PlayerStateData.PlayStatus.class))) {
            return;
        }
        if (this.mVideoView != null) {
            Logger.i(TAG, "accurate seekTo position:" + position);
            this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Seeking);
            this.mVideoView.accurateSeekTo(position);
        }
    }

    /**
     * Interrupter code 7 can veto, and a null source is ignored. The source is stored even when
     * judged the same, so its user agent, referer and scale mode apply at the next setVideoUrl,
     * but playback is left untouched.
     */
    public void setMediaSource(MediaSource mediaSource, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10889")) {
            ipChange.ipc$dispatch("10889", new Object[]{this, mediaSource, Boolean.valueOf(z)});
            return;
        }
        if (this.mIVideoInterrupter != null && this.mIVideoInterrupter.interrupted(7)) {
            return;
        }
        if (mediaSource == null) {
            return;
        }
        boolean z2 = false;
        // Sameness test: when enableNewCompareMediaSource is true, isSameSource compares URL
        // tails; otherwise the full URLs must be equal. Example: old and new both at URL a gives
        // same; new URL b gives different.
        if (enableNewCompareMediaSource()) {
            z2 = isSameSource(mediaSource);
        } else if (this.mMediaSource != null && TextUtils.equals(this.mMediaSource.getVideoUrl(), mediaSource.getVideoUrl())) {
            z2 = true;
        }
        this.mMediaSource = mediaSource;
        if (z2) {
            return;
        }
        // For a different source: optional stop, the deprecated reset, clearing the retry flag,
        // then PlayStatus Idle so the next start() takes the playUrl path with the new URL; the
        // engine view is then told to interrupt surface reuse.
        stopIfRequested(z);
        resetPlayback();
        clearStatus();
        this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Idle);
        this.mVideoView.interruptReuseSurface(true);
    }

    /**
     * Stops the current playback only when the caller asked for it; the one-argument
     * setMediaSource never does.
     */
    private void stopIfRequested(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8904")) {
            ipChange.ipc$dispatch("8904", new Object[]{this, Boolean.valueOf(z)});
        } else if (z) {
            stop();
        }
    }

    /**
     * Performs no work beyond the hook but is still called during a source change.
     */
    @Deprecated
    private void resetPlayback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4961")) {
            ipChange.ipc$dispatch("4961", new Object[]{this});
        }
    }

    /**
     * Base answer is false, which selects the exact full-URL comparison in setMediaSource;
     * subclasses override it to use isSameSource.
     */
    public boolean enableNewCompareMediaSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5514")) {
            return ((Boolean) ipChange.ipc$dispatch("5514", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * An empty URL is ignored; interrupter codes 10 and then 3 can veto before the URL is applied
     * and playback started.
     */
    private void playUrl(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13159")) {
            ipChange.ipc$dispatch("13159", new Object[]{this, str});
        } else if (!StringUtil.isEmpty(str)) {
            if (this.mIVideoInterrupter != null && this.mIVideoInterrupter.interrupted(10)) {
                return;
            }
            if (this.mIVideoInterrupter != null && this.mIVideoInterrupter.interrupted(3)) {
                return;
            }
            setVideoUrl(str);
            startVideo();
        }
    }

    /**
     * Interrupter code 16 can veto. The exported listener hears onPlayerCallStart before the
     * engine's start call, and finishRetry runs even when there is no engine view.
     */
    protected void startVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13142")) {
            ipChange.ipc$dispatch("13142", new Object[]{this});
            return;
        }
        if (this.mIVideoInterrupter != null && this.mIVideoInterrupter.interrupted(16)) {
            return;
        }
        Logger.d(TAG, "start video");
        if (this.mVideoView != null) {
            getExportedVideoViewListener().onPlayerCallStart();
            this.mVideoView.start();
        }
        finishRetry();
    }

    /**
     * A pending Seeking or Loading state is closed to LoadingEnd so it does not outlive the stop;
     * PlayStatus becomes Stopped before the engine stops, and PlayerData is reset afterwards.
     * Without an engine view only the first step happens.
     */
    @Override
    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13229")) {
            ipChange.ipc$dispatch("13229", new Object[]{this});
            return;
        }
        Logger.d(TAG, "stop");
        IState state = this.mStateManager.getState(PlayerStateData.PlayExtendStatus.class);
        if (state == PlayerStateData.PlayExtendStatus.Seeking || state == PlayerStateData.PlayExtendStatus.Loading) {
            this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
        }
        if (this.mVideoView != null) {
            this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Stopped);
            this.mVideoView.stop();
            this.mPlayerData.reset();
        }
    }

    /**
     * Same as stop except PlayerData keeps its duration, sizes and error info.
     */
    @Override
    public void stopWithoutReset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13312")) {
            ipChange.ipc$dispatch("13312", new Object[]{this});
            return;
        }
        Logger.d(TAG, "stopWithoutReset");
        IState state = this.mStateManager.getState(PlayerStateData.PlayExtendStatus.class);
        if (state == PlayerStateData.PlayExtendStatus.Seeking || state == PlayerStateData.PlayExtendStatus.Loading) {
            this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
        }
        if (this.mVideoView != null) {
            this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Stopped);
            this.mVideoView.stop();
        }
    }

    /**
     * Resulting child order of this view: centerLayer, holding backgroundLayer, then
     * foregroundLayer on top; attachVideoView later inserts the engine view at index 0 beneath
     * both.
     */
    private void createLayers() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7200")) {
            ipChange.ipc$dispatch("7200", new Object[]{this});
            return;
        }
        this.backgroundLayer = new FrameLayout(this.mContext);
        this.centerLayer = new FrameLayout(this.mContext);
        this.centerLayer.addView(this.backgroundLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(this.centerLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.foregroundLayer = new FrameLayout(this.mContext);
        addView(this.foregroundLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Layers come before the listener, and both run from the constructor before createVideo.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7223")) {
            ipChange.ipc$dispatch("7223", new Object[]{this});
            return;
        }
        createLayers();
        initVideoViewListener();
    }

    private void initVideoViewListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7242")) {
            ipChange.ipc$dispatch("7242", new Object[]{this});
        } else {
            // Events are recorded in the state manager or PlayerData and then forwarded to
            // getExportedVideoViewListener(); the order differs per event as noted on each.
            this.mVideoViewListener = new IVideoViewListener() {
                private static transient IpChange $ipChange;
                private boolean active = false;
                private boolean playing = false;

                // These two callbacks delegate to helper classes without consulting the hook.
                @Override
                public void onPlayerSizeChanged(int i, int i2) {
                    PlayerSizeChangedDefault.onPlayerSizeChanged(this, i, i2);
                }

                @Override
                public void onPlayerCallStart() {
                    PlayerCallStartDefault.onPlayerCallStart(this);
                }

                @Override
                public void OnVideoSourceChanged() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "94")) {
                        ipChange2.ipc$dispatch("94", new Object[]{this});
                    } else {
                        AbstractMediaPlayer.this.getExportedVideoViewListener().OnVideoSourceChanged();
                    }
                }

                // Only the stored HLS key listener is asked; without one null is returned and the
                // exported listener is not consulted.
                @Override
                public byte[] getHlsKey(String str) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "317")) {
                        return (byte[]) ipChange2.ipc$dispatch("317", new Object[]{this, str});
                    } else if (AbstractMediaPlayer.this.hlsKeyInfoListener != null) {
                        return AbstractMediaPlayer.this.hlsKeyInfoListener.getHlsKey(str);
                    } else {
                        return null;
                    }
                }

                @Override
                public void onAudioFocusLoss() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "341")) {
                        ipChange2.ipc$dispatch("341", new Object[]{this});
                        return;
                    }
                    // Pauses when PlayerData is missing or reports that audio focus loss matters,
                    // and forwards the event in either case.
                    if (AbstractMediaPlayer.this.mPlayerData == null || AbstractMediaPlayer.this.mPlayerData.isCareAudioFocusLoss()) {
                        AbstractMediaPlayer.this.pause();
                    }
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onAudioFocusLoss();
                }

                @Override
                public void onAudioFocusLossTransient() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "701")) {
                        ipChange2.ipc$dispatch("701", new Object[]{this});
                        return;
                    }
                    // Transient focus loss only forwards the event; playback is not paused here.
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onAudioFocusLossTransient();
                }

                @Override
                public void onAudioRenderingStart() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "815")) {
                        ipChange2.ipc$dispatch("815", new Object[]{this});
                        return;
                    }
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onAudioRenderingStart();
                }

                @Override
                public void onBufferingUpdate(int i) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "872")) {
                        ipChange2.ipc$dispatch("872", new Object[]{this, Integer.valueOf(i)});
                        return;
                    }
                    // The exported listener is told before the percent is stored, so it reads the
                    // previous value if it queries PlayerData.
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onBufferingUpdate(i);
                    AbstractMediaPlayer.this.mPlayerData.updateBufferPercent(i);
                }

                @Override
                public void onCompletion() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "1057")) {
                        ipChange2.ipc$dispatch("1057", new Object[]{this});
                        return;
                    }
                    // The exported listener is told first; then the screen may sleep, gyro input
                    // is turned off and PlayStatus becomes Completed, which lets a later start()
                    // resume through startVideo.
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onCompletion();
                    Logger.i(AbstractMediaPlayer.TAG, "onVideoEnd");
                    AbstractMediaPlayer.this.setKeepScreenOn(false);
                    AbstractMediaPlayer.this.setGyroEnabled(false);
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Completed);
                }

                @Override
                public boolean onError(int i, String str, String str2) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "1248")) {
                        return ((Boolean) ipChange2.ipc$dispatch("1248", new Object[]{this, Integer.valueOf(i), str, str2})).booleanValue();
                    }
                    // The exported listener is told before interrupter checks, so it hears errors
                    // that get absorbed. Two ErrorInfo records are stored, each with category 1
                    // when its classifier accepts the code and 2 otherwise; example: a code
                    // accepted by isNetError but not isRecordSupportNetError gives 1 and 2.
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onError(i, str, str2);
                    ErrorInfo errorInfo = new ErrorInfo(i, str, str2, ErrorCodeUtil.isNetError(i) ? 1 : 2);
                    AbstractMediaPlayer.this.mPlayerData.setErrorInfo(errorInfo);
                    ErrorInfo errorInfo2 = new ErrorInfo(i, str, str2, ErrorCodeUtil.isRecordSupportNetError(i) ? 1 : 2);
                    AbstractMediaPlayer.this.mPlayerData.setRecordErrorInfo(errorInfo2);
                    // If the interrupter returns true for code 8 or code 4, the error is reported
                    // as handled without leaving Loading, calling onVideoError or switching to
                    // Error.
                    if (AbstractMediaPlayer.this.mIVideoInterrupter != null && AbstractMediaPlayer.this.mIVideoInterrupter.interrupted(8)) {
                        return true;
                    }
                    if (AbstractMediaPlayer.this.mIVideoInterrupter != null && AbstractMediaPlayer.this.mIVideoInterrupter.interrupted(4)) {
                        return true;
                    }
                    AbstractMediaPlayer.this.setKeepScreenOn(false);
                    if (AbstractMediaPlayer.this.mStateManager.getState(PlayerStateData.PlayExtendStatus.class) == PlayerStateData.PlayExtendStatus.Loading) {
                        AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
                    }
                    AbstractMediaPlayer.this.onVideoError(i, str);
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Error);
                    // True is returned on every path that runs this body, marking the error as
                    // handled for the engine.
                    return true;
                }

                @Override
                public void onHlsKeyInfoInit(String str, int i) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "1486")) {
                        ipChange2.ipc$dispatch("1486", new Object[]{this, str, Integer.valueOf(i)});
                        return;
                    }
                    // The stored HLS listener is told first, then the exported listener.
                    if (AbstractMediaPlayer.this.hlsKeyInfoListener != null) {
                        AbstractMediaPlayer.this.hlsKeyInfoListener.onHlsKeyInfoInit(str, i);
                    }
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onHlsKeyInfoInit(str, i);
                }

                @Override
                public void onInfo(MediaInfoBean mediaInfoBean) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "1634")) {
                        ipChange2.ipc$dispatch("1634", new Object[]{this, mediaInfoBean});
                        return;
                    }
                    if (AbstractMediaPlayer.this.mediaInfoListener != null) {
                        AbstractMediaPlayer.this.mediaInfoListener.onInfo(mediaInfoBean);
                        // Decoder fallback is handled only when an info listener was set:
                        // PlayerData records the switch, hardware decoding is turned off on the
                        // engine, and the interrupter is asked about code 8 with its answer
                        // ignored. The exported listener hears the event either way.
                        if (mediaInfoBean != null && mediaInfoBean.getCode() == MediaInfoCode.SwitchToSoftwareVideoDecoder) {
                            AbstractMediaPlayer.this.mPlayerData.setSwitchToSoftwareVideoDecoder(true);
                            AbstractMediaPlayer.this.enableHardwareDecoder(false);
                            if (AbstractMediaPlayer.this.mIVideoInterrupter != null) {
                                AbstractMediaPlayer.this.mIVideoInterrupter.interrupted(8);
                            }
                        }
                    }
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onInfo(mediaInfoBean);
                }

                @Override
                public void onLoadingBegin() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "1707")) {
                        ipChange2.ipc$dispatch("1707", new Object[]{this});
                        return;
                    }
                    // Loading begin and end only touch PlayExtendStatus; PlayStatus is left
                    // unchanged.
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Loading);
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onLoadingBegin();
                }

                @Override
                public void onLoadingEnd() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "1900")) {
                        ipChange2.ipc$dispatch("1900", new Object[]{this});
                        return;
                    }
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onLoadingEnd();
                }

                @Override
                public void onLoadingProgress(float f, float f2) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "2041")) {
                        ipChange2.ipc$dispatch("2041", new Object[]{this, Float.valueOf(f), Float.valueOf(f2)});
                        return;
                    }
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onLoadingProgress(f, f2);
                }

                @Override
                public void onPause() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "2222")) {
                        ipChange2.ipc$dispatch("2222", new Object[]{this});
                        return;
                    }
                    Logger.i(AbstractMediaPlayer.TAG, "onVideoPause");
                    IState state = AbstractMediaPlayer.this.mStateManager.getState(PlayerStateData.PlayStatus.class);
                    // Paused, Stopped and Error are kept, so a pause callback arriving after stop
                    // or an error does not overwrite them.
                    if (!(state == PlayerStateData.PlayStatus.Paused || state == PlayerStateData.PlayStatus.Stopped || state == PlayerStateData.PlayStatus.Error)) {
                        AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Paused);
                    }
                    this.active = false;
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onPause();
                }

                @Override
                public void onPrepared() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "2311")) {
                        ipChange2.ipc$dispatch("2311", new Object[]{this});
                        return;
                    }
                    Logger.i(AbstractMediaPlayer.TAG, "onPrepared ");
                    // Order: PlayStatus Prepare, then duration, seek flags and prepared mark in
                    // PlayerData, then the subclass hook, then the exported listener, so both
                    // later steps can read a filled PlayerData.
                    this.playing = false;
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Prepare);
                    AbstractMediaPlayer.this.mPlayerData.setDuration(AbstractMediaPlayer.this.getDuration());
                    AbstractMediaPlayer.this.mPlayerData.setCanSeekBack(true);
                    AbstractMediaPlayer.this.mPlayerData.setCanSeekForward(true);
                    AbstractMediaPlayer.this.mPlayerData.setPrepared();
                    AbstractMediaPlayer.this.onVideoPrepared();
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onPrepared();
                }

                @Override
                public void onSeekComplete() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "2458")) {
                        ipChange2.ipc$dispatch("2458", new Object[]{this});
                        return;
                    }
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.SeekEnd);
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onSeekComplete();
                }

                @Override
                public void onStart() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "2540")) {
                        ipChange2.ipc$dispatch("2540", new Object[]{this});
                        return;
                    }
                    Logger.i(AbstractMediaPlayer.TAG, "onVideoStart");
                    this.playing = true;
                    // The screen is kept on unless the player is in the listen scene; PlayStatus
                    // then becomes Playing before the exported listener is told.
                    if (AbstractMediaPlayer.this.getPlayerScene() != PlayerScene.PLAYER_SCENE_LISTEN.getValue()) {
                        AbstractMediaPlayer.this.setKeepScreenOn(true);
                    }
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Playing);
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onStart();
                }

                @Override
                public void onVideoRenderingStart() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "2661")) {
                        ipChange2.ipc$dispatch("2661", new Object[]{this});
                        return;
                    }
                    // Example: setVideoUrl at 1000 ms and first render at 1350 ms logs t1 = 350,
                    // and the reset to 0 suppresses the log on later render starts until the next
                    // setVideoUrl.
                    if (AbstractMediaPlayer.this.videoUrlSetTime > 0) {
                        Logger.i("preload.HttpProxyCache", "t1 = " + (System.currentTimeMillis() - AbstractMediaPlayer.this.videoUrlSetTime));
                        AbstractMediaPlayer.this.videoUrlSetTime = 0;
                    }
                    Logger.i(AbstractMediaPlayer.TAG, "onVideoRenderingStart");
                    AbstractMediaPlayer.this.mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.RenderingStart);
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onVideoRenderingStart();
                }

                @Override
                public void onVideoSizeChanged(int i, int i2) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "2920")) {
                        ipChange2.ipc$dispatch("2920", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
                        return;
                    }
                    // PlayerData is updated before the subclass and exported listener are told, so
                    // both can read the new dimensions from it.
                    AbstractMediaPlayer.this.mPlayerData.setVideoWidth(i);
                    AbstractMediaPlayer.this.mPlayerData.setVideoHeight(i2);
                    AbstractMediaPlayer.this.onVideoSizeChanged(i, i2);
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onVideoSizeChanged(i, i2);
                }

                @Override
                public void onAudioFocusLoss(int i, boolean z) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "473")) {
                        ipChange2.ipc$dispatch("473", new Object[]{this, Integer.valueOf(i), Boolean.valueOf(z)});
                        return;
                    }
                    // This variant only forwards its arguments; unlike the no-argument
                    // onAudioFocusLoss it never pauses playback.
                    AbstractMediaPlayer.this.getExportedVideoViewListener().onAudioFocusLoss(i, z);
                }
            };
        }
    }
}
