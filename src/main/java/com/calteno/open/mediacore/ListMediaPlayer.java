/*
 * Keeps video views, state managers and playback data in static maps keyed first by a player
 * context hash code and then by TYPE_NORMAL_PLAYER_KEY or TYPE_VR_PLAYER_KEY, so that another
 * instance with the same context hash code can take over a view and its playback state.
 * createVideo and reCreatePlayer fill the view map, and reattachVideoView publishes this
 * instance's state manager and data into the other two maps. start and reusePlayerStart read those
 * entries back through restoreFromCache or restorePlayerState. stop and setVideoUrl compare the
 * cached view's URL with lastVideoUrl before acting, and release and resetPlayerContextHashCode
 * drop entries for the old key. Every method first asks AndroidInstantRuntime whether its key is
 * supported and, if so, forwards the call through $ipChange and skips its own body.
 */
package com.calteno.open.mediacore;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IStrategyManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.mediacore.videoview.VideoViewFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 列表可以复用的播放器类，按 contextHashCode 缓存视频视图、状态管理器与播放数据
 */
public class ListMediaPlayer extends AbstractMediaPlayer {
    /**
     * Shared by every method: when AndroidInstantRuntime.support accepts it for a method's key,
     * that method packs this and its arguments into an Object array for ipc$dispatch and returns
     * that result instead of running its body.
     */
    private static transient IpChange $ipChange;
    /**
     * Outer key is the player context hash code, inner key the type slot. Written only by
     * reattachVideoView and read by stop, stopAttachedVideo and restorePlayerState.
     */
    private static final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, IStateManager>> stateManagerCache = new ConcurrentHashMap<>();
    /**
     * Same keying as stateManagerCache. Holds the PlayerData last published by reattachVideoView,
     * which restorePlayerState copies into a new instance.
     */
    private static final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, PlayerData>> playerDataCache = new ConcurrentHashMap<>();
    /**
     * Filled by createVideo and reCreatePlayer. When there is no outer entry for the current key,
     * stop and setVideoUrl do nothing past their superclass call, and isVideoViewDetached reports
     * false.
     */
    public static final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, IVideoView>> sVideoViews = new ConcurrentHashMap<>();
    /**
     * Every lookup picks this slot or TYPE_VR_PLAYER_KEY from isVrPlayer; the fields are not
     * final, and a changed value would no longer match entries already stored under the old one.
     */
    public static int TYPE_NORMAL_PLAYER_KEY = 0;
    public static int TYPE_VR_PLAYER_KEY = 1;
    /**
     * Taken from initData at construction and overwritten by createVideo; it selects the inner map
     * slot in every lookup.
     */
    private boolean isVrPlayer;
    /**
     * Value 1 turns pause into stop; value 0, together with a non-VR player, turns on
     * enableNewCompareMediaSource.
     */
    private int playerType;
    /**
     * Set by setVideoUrl while a view map exists and by restorePlayerState. stop calls super.stop
     * only when the cached view's URL equals this, and reCreatePlayer replays it.
     */
    private String lastVideoUrl = null;
    /**
     * Runs from release after super.release. It removes the whole entry for this context hash code
     * from all three maps, so both type slots are dropped for every instance sharing the key.
     */
    private void clearPlayerCaches() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13909")) {
            ipChange.ipc$dispatch("13909", new Object[]{this});
            return;
        }
        //remove viewCache
        if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()) != null) {

            IVideoView temp = ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(TYPE_VR_PLAYER_KEY);
            if (temp != null) {
                temp.release();
            }
            ListMediaPlayer.sVideoViews.remove(getPlayerContextHashCode());
        }
        //remove stateCache
        if (ListMediaPlayer.stateManagerCache.get(getPlayerContextHashCode()) != null) {
            ListMediaPlayer.stateManagerCache.remove(getPlayerContextHashCode());
        }


        //remove playerDataCache
        if (ListMediaPlayer.playerDataCache.get(getPlayerContextHashCode()) != null) {
            ListMediaPlayer.playerDataCache.remove(getPlayerContextHashCode());
        }
    }

    /**
     * initData is dereferenced after the superclass constructor has run, so a null initData throws
     * NullPointerException at that point.
     */
    public ListMediaPlayer(Context context, IStateManager stateManager, IStrategyManager strategy, PlayerData initData, int contextHashCode) {
        super(context, stateManager, strategy, initData, contextHashCode);
        isVrPlayer = initData.mIsVr;
        playerType = initData.mPlayerType;
    }

    /**
     * Lets start proceed without a window token. True only for the float and the two background
     * BizExpandStatus values; a null state manager yields false.
     */
    private boolean isBackgroundState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14105")) {
            return ((Boolean) ipChange.ipc$dispatch("14105", new Object[]{this})).booleanValue();
        }
        if (mStateManager != null) {
            IState bizState = mStateManager.getState(PlayerStateData.BizExpandStatus.class);
            if (bizState == PlayerStateData.BizExpandStatus.FloatModel || bizState == PlayerStateData.BizExpandStatus.CommonPlayBackground || bizState == PlayerStateData.BizExpandStatus.FloatPlayBackground) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True when the cached view has no parent or a parent other than this player. For example, if
     * another ListMediaPlayer with the same context hash code has adopted the view, its parent is
     * that player, so start restores from cache. A missing map or view yields false, so nothing is
     * restored.
     */
    private boolean isVideoViewDetached() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14148")) {
            return ((Boolean) ipChange.ipc$dispatch("14148", new Object[]{this})).booleanValue();
        }
        if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()) == null) {
            return false;
        }
        IVideoView videoView = ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
        if (videoView == null) {
            return false;
        }
        return (videoView.getVideoView().getParent() == null) || (videoView.getVideoView().getParent() != null && videoView.getVideoView().getParent() != ListMediaPlayer.this);
    }

    /**
     * Acts only when the cached view is attached somewhere. The state manager cached for this
     * context and type, when there is one, is switched to Stopped. Reapplying the source
     * URL at the end resets this player's status to Idle through setVideoUrl.
     */
    private void stopAttachedVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14178")) {
            ipChange.ipc$dispatch("14178", new Object[]{this});
            return;
        }
        if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()) == null) {
            return;
        }
        IVideoView videoView = ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
        if (videoView != null && videoView.getVideoView().getParent() != null) {
            // The state map may be absent even when a view exists, because only reattachVideoView
            // creates it.
            ConcurrentHashMap<Integer, IStateManager> stateMap = stateManagerCache.get(getPlayerContextHashCode());
            IStateManager cachedStateManager = stateMap == null ? null : stateMap.get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
            if (cachedStateManager != null) {
                cachedStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Stopped);
            }
            videoView.stop();
            setVideoUrl(mMediaSource.getVideoUrl());
        }
    }

    /**
     * Makes this instance the owner of the cached view and of the shared state. It expects an
     * outer view map entry for the current key, since those lookups are not null-checked. The
     * cached view replaces mVideoView, is taken out of its old parent and added here, and gets
     * this player's listener. Then this instance's state manager and data overwrite the previous
     * owner's entries, so later instances restore from this one.
     */
    private void reattachVideoView(boolean needRestorePos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14386")) {
            ipChange.ipc$dispatch("14386", new Object[]{this, Boolean.valueOf(needRestorePos)});
            return;
        }
        if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY) != null) {
            if (mVideoView != ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY)) {
                mVideoView = ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
            }
        }
        // Detaching must come first: attachVideoView adds the view only when it has no parent, so
        // a view still held by another player would otherwise stay there.
        detachVideoView(ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY));
        attachVideoView();
        MediaTracker.reportVideoLogs("reAttachVideoView 重新绑定视频视图");
        // needRestorePos is true when called from restoreFromCache and false when called from
        // reusePlayerStart.
        VideoViewFactory.bindListener(ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY), mVideoViewListener, needRestorePos);
        // The inner maps are created lazily; the following put overwrites any entry that an
        // earlier instance stored under the same type slot.
        if (stateManagerCache.get(getPlayerContextHashCode()) == null) {
            stateManagerCache.put(getPlayerContextHashCode(), new ConcurrentHashMap<>());
        }
        stateManagerCache.get(getPlayerContextHashCode()).put(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY, mStateManager);
        if (playerDataCache.get(getPlayerContextHashCode()) == null) {
            playerDataCache.put(getPlayerContextHashCode(), new ConcurrentHashMap<>());
        }
        playerDataCache.get(getPlayerContextHashCode()).put(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY, mPlayerData);
    }

    /**
     * Copies the previous owner's data and states into this instance without touching the view.
     * Sizes, duration, position and play duration come from the cached PlayerData, the data is
     * marked prepared and seekable in both directions, and lastVideoUrl takes the current URL so a
     * later stop is allowed to act.
     */
    private void restorePlayerState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14620")) {
            ipChange.ipc$dispatch("14620", new Object[]{this});
            return;
        }
        MediaTracker.reportVideoLogs("resetPlayerStateAndData 重置播放状态");
        if (playerDataCache.get(getPlayerContextHashCode()) != null && playerDataCache.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY) != null) {
            PlayerData cache = playerDataCache.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
            mPlayerData.setDuration(cache.getDuration());
            mPlayerData.setCanSeekBack(true);
            mPlayerData.setCanSeekForward(true);
            mPlayerData.setPrepared();
            mPlayerData.setPosition(cache.getCurPosition());
            mPlayerData.setPlayDuration(cache.getPlayDuration());
            mPlayerData.setVideoHeight(cache.getVideoHeight());
            mPlayerData.setVideoWidth(cache.getVideoWidth());
            mPlayerData.setPlayerWidth(cache.getPlayerWidth());
            mPlayerData.setPlayerHeight(cache.getPlayerHeight());
            lastVideoUrl = getVideoUrl();
        }
        if (stateManagerCache.get(getPlayerContextHashCode()) != null && stateManagerCache.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY) != null) {
            IStateManager oldStateManager = stateManagerCache.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
            IState playStatus = oldStateManager.getState(PlayerStateData.PlayStatus.class);
            // With this dictionary flag set, which is read with true as the fallback argument, the
            // status passes through Unknown before it is set to the cached value.
            if (AguaEntry.getInstance().getDictValue("lark_opt_config", "enable_unknown_state", true).booleanValue()) {
                mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Unknown);
            }
            mStateManager.switchState(PlayerStateData.PlayStatus.class, playStatus);
            // PlayExtendStatus is copied as-is, while BizExpandStatus below is copied only when
            // the old manager has a non-null value.
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, oldStateManager.getState(PlayerStateData.PlayExtendStatus.class));
            IState bizState = oldStateManager.getState(PlayerStateData.BizExpandStatus.class);
            if (bizState != null) {
                mStateManager.switchState(PlayerStateData.BizExpandStatus.class, bizState);
            }
        }
    }

    /**
     * super runs first. The rest applies only when a view map exists for this key. A URL different
     * from lastVideoUrl interrupts surface reuse on the cached view. Either way, lastVideoUrl is
     * updated and the status is reset to Idle. For example, with lastVideoUrl "a", setting "b"
     * interrupts and stores "b", while setting "b" again skips the interrupt but still resets the
     * status. TextUtils.equals treats two nulls as equal.
     */
    @Override
    public void setVideoUrl(String url) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "15031")) {
            super.setVideoUrl(url);
            if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()) != null) {
                if (!TextUtils.equals(url, this.lastVideoUrl)) {
                    if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY) != null) {
                        ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY).interruptReuseSurface(true);
                    }
                }
                this.lastVideoUrl = url;
                clearStatus();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("15031", new Object[]{this, url});
    }

    /**
     * Acts only when the view is a ViewGroup whose first child is a TextureView; any other layout
     * is left unchanged. The new FrameLayout parameters replace the old ones entirely, so a
     * gravity set earlier is not kept.
     */
    private void resizeTextureView(View androidView, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14846")) {
            ipChange.ipc$dispatch("14846", new Object[]{this, androidView, Integer.valueOf(width), Integer.valueOf(height)});
        } else if (androidView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) androidView;
            if (viewGroup.getChildCount() > 0) {
                View view = viewGroup.getChildAt(0);
                if (view instanceof TextureView) {
                    view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                }
            }
        }
    }

    @Override
    public void resetTextureViewSize(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14761")) {
            ipChange.ipc$dispatch("14761", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        if (getVideoPlayerView() != null) {
            resizeTextureView(getVideoPlayerView(), width, height);
        }
    }

    /**
     * True only for playerType 0 on a non-VR player.
     */
    @Override
    public boolean enableNewCompareMediaSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14095")) {
            return ((Boolean) ipChange.ipc$dispatch("14095", new Object[]{this})).booleanValue();
        }
        return this.playerType == 0 && !this.isVrPlayer;
    }

    /**
     * Always builds a fresh view and stores it under the new context hash code, replacing whatever
     * occupied that slot; the player's own context hash code is not changed here. mVideoView
     * points at the new view but is not added to the layout. The replayed setVideoUrl looks up the
     * current key, not newPlayerContextHashCode, and, since the URL equals lastVideoUrl, it does
     * not interrupt surface reuse.
     */
    public void reCreatePlayer(int newPlayerContextHashCode, boolean isVr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14415")) {
            ipChange.ipc$dispatch("14415", new Object[]{this, Integer.valueOf(newPlayerContextHashCode), Boolean.valueOf(isVr)});
            return;
        }
        ConcurrentHashMap<Integer, IVideoView> map = ListMediaPlayer.sVideoViews.get(newPlayerContextHashCode);
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        IVideoView videoView = VideoViewFactory.createVideoView(getContext(), mVideoViewListener, isVr);
        map.put(isVr ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY, videoView);
        ListMediaPlayer.sVideoViews.put(newPlayerContextHashCode, map);
        mVideoView = videoView;
        setVideoUrl(lastVideoUrl);
    }

    @Override
    public void resetPlayerContextHashCode(int newPlayerContextHashCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14523")) {
            ipChange.ipc$dispatch("14523", new Object[]{this, Integer.valueOf(newPlayerContextHashCode)});
        } else if (newPlayerContextHashCode == getPlayerContextHashCode()) {
            super.resetPlayerContextHashCode(newPlayerContextHashCode);
        } else {
            if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()) != null) {
                IVideoView temp = ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
                if (temp != null) {
                    temp.release();
                }
                ListMediaPlayer.sVideoViews.remove(getPlayerContextHashCode());
            }
            super.resetPlayerContextHashCode(newPlayerContextHashCode);
            if (newPlayerContextHashCode > 0 && ListMediaPlayer.sVideoViews.get(newPlayerContextHashCode) != null && ListMediaPlayer.sVideoViews.get(newPlayerContextHashCode).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY) != null) {
                resetVideoView(ListMediaPlayer.sVideoViews.get(newPlayerContextHashCode).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY));
            }
        }
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14351")) {
            ipChange.ipc$dispatch("14351", new Object[]{this});
        } else if (this.playerType == 1) {
            if (mStateManager != null) {
                IState status = mStateManager.getState(PlayerStateData.PlayStatus.class);
                if (PlayerStateData.PlayStatus.Error == status) {
                    return;
                }
            }
            stop();
        } else {
            super.pause();
        }
    }

    @Override
    protected void onVideoError(int what, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14209")) {
            ipChange.ipc$dispatch("14209", new Object[]{this, Integer.valueOf(what), errorMsg});
            return;
        }
        clearStatus();
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14254")) {
            ipChange.ipc$dispatch("14254", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
        }
    }

    @Override
    protected void onVideoPrepared() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14220")) {
            ipChange.ipc$dispatch("14220", new Object[]{this});
        } else if (mStateManager != null) {
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.LoadingEnd);
        }
    }

    @Override
    public void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15076")) {
            ipChange.ipc$dispatch("15076", new Object[]{this});
        } else if (getWindowToken() != null || isBackgroundState()) {
            MediaTracker.reportVideoLogs("ListMediaPlayer start() " + isVideoViewDetached());
            if (isVideoViewDetached()) {
                restoreFromCache();
            }
            super.start();
        }
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14490")) {
            ipChange.ipc$dispatch("14490", new Object[]{this});
            return;
        }
        super.release();
        clearPlayerCaches();
        if (mStrategy != null) {
            mStrategy.release();
            mStrategy = null;
        }
    }

    @Override
    protected IVideoView createVideo(boolean isVr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13992")) {
            return (IVideoView) ipChange.ipc$dispatch("13992", new Object[]{this, Boolean.valueOf(isVr)});
        }
        int playerContextHashCode = getPlayerContextHashCode();
        ConcurrentHashMap<Integer, IVideoView> map = ListMediaPlayer.sVideoViews.get(playerContextHashCode);
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        if (map.get(isVr ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY) == null) {
            IVideoView videoView = VideoViewFactory.createVideoView(getContext(), mVideoViewListener, isVr);
            map.put(isVr ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY, videoView);
            ListMediaPlayer.sVideoViews.put(playerContextHashCode, map);
        }
        this.isVrPlayer = isVr;
        IVideoView cachedVideoView = ListMediaPlayer.sVideoViews.get(playerContextHashCode).get(isVr ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
        mPlayerData.playerCoreId = playerContextHashCode;
        return cachedVideoView;
    }

    @Override
    protected void attachVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13799")) {
            ipChange.ipc$dispatch("13799", new Object[]{this});
        } else if (mVideoView != null && mVideoView.getVideoView().getParent() == null) {
            // Index 0 keeps the video below other
            // children. Color 0 makes the background transparent.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            addView(mVideoView.getVideoView(), 0, lp);
            setBackgroundColor(0);
        }
    }

    private void restoreFromCache() {
        // Order matters: the attached view is stopped and the status reset first, then the data is
        // cleared, and only then is the view moved here, asking the listener binding to restore
        // the position.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15267")) {
            ipChange.ipc$dispatch("15267", new Object[]{this});
            return;
        }
        stopAttachedVideo();
        mPlayerData.reset();
        reattachVideoView(true);
    }

    @Override
    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15152")) {
            ipChange.ipc$dispatch("15152", new Object[]{this});
            return;
        }
        if (ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()) != null) {
            IVideoView videoView = ListMediaPlayer.sVideoViews.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
            if (videoView == null) {
                return;
            }
            boolean enableStop = AguaEntry.getInstance().getDictValue("lark_opt_config", "enable_biz_status_control_stop", true).booleanValue();
            if (stateManagerCache.get(getPlayerContextHashCode()) != null && enableStop) {
                IStateManager stateManager = stateManagerCache.get(getPlayerContextHashCode()).get(this.isVrPlayer ? TYPE_VR_PLAYER_KEY : TYPE_NORMAL_PLAYER_KEY);
                if (stateManager != null) {
                    // 多屏或选集模式下不停止播放
                    IState state = stateManager.getState(PlayerStateData.BizExpandStatus.class);
                    if (state == PlayerStateData.BizExpandStatus.MultiScreenModel || state == PlayerStateData.BizExpandStatus.ShowEpisodeModel) {
                        return;
                    }
                }
            }
            MediaTracker.reportVideoLogs("ListMediaPlayer stop() " + TextUtils.equals(videoView.getVideoUrl(), this.lastVideoUrl));
            if (TextUtils.equals(videoView.getVideoUrl(), this.lastVideoUrl)) {
                super.stop();
            }
        }
    }

    @Override
    protected void clearStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13915")) {
            ipChange.ipc$dispatch("13915", new Object[]{this});
            return;
        }
        mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.None);
        mStateManager.switchState(PlayerStateData.PlayStatus.class, PlayerStateData.PlayStatus.Idle);
    }

    @Override
    protected void startVideo() {
        IState status;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15103")) {
            ipChange.ipc$dispatch("15103", new Object[]{this});
            return;
        }
        super.startVideo();
        if (mStateManager == null) {
            status = null;
        } else {
            status = mStateManager.getState(PlayerStateData.PlayStatus.class);
        }
        if (status == PlayerStateData.PlayStatus.Stopped || status == PlayerStateData.PlayStatus.Initialized) {
            mStateManager.switchState(PlayerStateData.PlayExtendStatus.class, PlayerStateData.PlayExtendStatus.Loading);
        }
    }

    @Override
    public void reusePlayerStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14956")) {
            ipChange.ipc$dispatch("14956", new Object[]{this});
        } else if (getWindowToken() != null && mVideoView != null) {
            MediaTracker.reportVideoLogs("reusePlayerStart == isPreparing=" + mVideoView.isPreparing() + ", isStopped=" + mVideoView.isStopped());
            if (isSameSource(mMediaSource) && !mVideoView.isPreparing() && !mVideoView.isStopped()) {
                restorePlayerState();
                reattachVideoView(false);
                return;
            }
            start();
        }
    }
}
