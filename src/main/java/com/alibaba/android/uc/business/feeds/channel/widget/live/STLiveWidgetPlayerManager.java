/*
 * Drives live-stream playback inside feed cards as one shared instance. play() registers the live
 * room with LiveRoomStatusService, turns the article's live scenes into video lines and
 * definitions through initPlayData and buildVideoSource, fetches a provider keyed by card type (VR
 * or regular), binds it to the anchor view, registers eleven player listeners and starts playback
 * when mStart is set. The listeners turn player events into calls on the shared STTvTracker and
 * into click events, so the tracking state that initPlayData sets (station, channelData, title) is
 * read later by the callbacks. A change between VR and regular sources stops and destroys the old
 * player before a new provider is fetched, and a play state of Unknown drops the provider.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.base.stastistic.alarm.STAlarmManager;
import com.alibaba.android.uc.base.stastistic.clientevent.STTvTrackerHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.vr.VRDataHelper;
import com.alibaba.android.uc.business.tracker.MediaTracker;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.ISTTvTracker;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.STTvTracker;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoStatUtil;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DemoteInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveQuality;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.utils.ArticleVideoAttributeUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoDemoteInfo;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 卡片直播播放器封装
 */
public class STLiveWidgetPlayerManager extends AbstractWidgetVideoManager<Article, ICardVideoAnchor> {

    /**
     * Patch dispatch hook checked at the top of each method and listener callback below: when
     * AndroidInstantRuntime.support reports a match for the method's key, the call and its
     * arguments are forwarded through $ipChange and the body that follows is skipped.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = STLiveWidgetPlayerManager.class.getSimpleName();
    //投屏模块正在工作
    private boolean multiScreenWorking = false;
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * Live scenario used when building the VideoSource, choosing the tracker play scene and player
     * direction, and deciding whether starting clears the screen; change it through setLiveBizType
     * before play so the new value reaches initPlayData and buildVideoSource.
     */
    protected VideoSource.LiveBizType mLiveBizType = VideoSource.LiveBizType.LIVE_BIZ_FEEDS;
    /**
     * Built by initPlayData from the article; its groupId is rewritten on each line switch and the
     * whole station is handed to the tracker with the active definition, so initPlayData must run
     * before any line switch callback writes to it.
     */
    private STTVBStation station;
    /**
     * Built alongside station; only its player direction is set here before it goes to the
     * tracker's initData.
     */
    private STTVBChannelData channelData;
    private String title;

    /**
     * Whether the source last played was VR; it picks the provider key in getCardType and, when a
     * new source differs, makes play tear the old player down first.
     */
    private boolean isVrMode;

    /**
     * The holder interface's field is created by the JVM the first time SingletonHolder is
     * touched, so the instance is built lazily, once, without explicit locking.
     */
    public static STLiveWidgetPlayerManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "85103")) {
            return (STLiveWidgetPlayerManager) $ipChange.ipc$dispatch("85103", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * Copies every playback attribute of one live quality (title, url, type, drm, format, default
     * and cast-default flags) into a player definition; a null quality is not handled here, so
     * callers pass list elements only.
     */
    private static VideoDefinition toVideoDefinition(LiveQuality quality) {
        if (AndroidInstantRuntime.support($ipChange, "85098")) {
            return (VideoDefinition) $ipChange.ipc$dispatch("85098", new Object[]{quality});
        }
        VideoDefinition videoDefinition = new VideoDefinition(quality.getTitle(), quality.getUrl(), quality.getType());
        videoDefinition.setDrm(quality.getDrm());
        videoDefinition.setFormat(quality.getFormat());
        videoDefinition.setDefault(quality.isDefault());
        videoDefinition.setCastDefault(quality.isCastDefault());
        return videoDefinition;
    }

    /**
     * Provider key: VR and regular live cards get separate providers from IVideoProviderManager,
     * which is why a VR flip in play needs the old player destroyed.
     */
    private String getCardType() {
        if (AndroidInstantRuntime.support($ipChange, "85101")) {
            return (String) $ipChange.ipc$dispatch("85101", new Object[]{this});
        }
        return isVrMode ? "feeds_vr_live_card" : "feeds_live_card";
    }

    /**
     * Maps buffering start and end onto the tracker so it can split loading time from playing
     * time.
     */
    private PlayerCallBack.LoadingListener loadingListener = new PlayerCallBack.LoadingListener() {
        @Override
        public void notifyLoadingChanged(boolean isLoading) {
            if (AndroidInstantRuntime.support($ipChange, "85083")) {
                $ipChange.ipc$dispatch("85083", new Object[]{this, isLoading});
                return;
            }
            if (isLoading) {
                getSTTvTracker().onLoading();
            } else {
                getSTTvTracker().onLoadingEnd();
            }

        }
    };

    /**
     * Central state listener: it sends each play state to the tracker, and turns an Unknown state
     * into dropping the provider.
     */
    private PlayerCallBack.PlayStateChangedListener playStateListener = new PlayerCallBack.PlayStateChangedListener() {
        @Override
        public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
            if (AndroidInstantRuntime.support($ipChange, "85088")) {
                $ipChange.ipc$dispatch("85088", new Object[]{this, oldStatus, newStatus});
                return;
            }
            switch (newStatus) {
                case Playing:
                    // Only user-initiated transitions count as clicks; automatic starts still
                    // reach the tracker below but produce no click event.
                    if (newStatus.isFromUser()) {
                        trackPlayClick("play");
                        Logger.d(TAG, "click playing");
                    }
                    // mTempIgnoreStatFlag, when set, suppresses the start statistic while the
                    // state change itself still goes through.
                    if (!mTempIgnoreStatFlag) {
                        getSTTvTracker().onStart();
                    }
                    Logger.d(TAG, "playing");
                    break;
                case Stopped:
                // Stopped and Paused share one path: both end the tracker's play session, and the
                // log line tells them apart.
                case Paused:
                    if (newStatus.isFromUser()) {
                        trackPlayClick("pause");
                        Logger.d(TAG, "click paused");
                    }
                    getSTTvTracker().onStop();
                    Logger.d(TAG, newStatus == PlayerStateData.PlayStatus.Paused ? "Paused" : "Stopped");
                    break;
                case Completed:
                    getSTTvTracker().onComplete();
                    Logger.d(TAG, "completed");
                    break;
                case Initialized:
                    getSTTvTracker().onInitial();
                    // Play scene is set right after onInitial so the new session carries the
                    // scenario derived from mLiveBizType.
                    getSTTvTracker().setPlayScene(VideoStatUtil.getLivePlayScene(mLiveBizType));
                    Logger.d(TAG, "Initialized");
                    break;
                // Unknown clears the provider and controller; the next play then sees
                // mVideoProvider as null, re-registers listeners and calls
                // mMediaProviderCreatedListener again.
                case Unknown:
                    mVideoProvider = null;
                    releaseController();
                    break;
            }
        }
    };

    /**
     * Mirrors the local play-state tracking for cast sessions, so cast playback is timed by the
     * same tracker calls.
     */
    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenPlayStateListener = new PlayerCallBack.MultiScreenPlayStateChangedListener() {
        @Override
        public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus oldStatus, PlayerExtendStateData.MultiScreenPlayStatus newStatus) {
            if (AndroidInstantRuntime.support($ipChange, "85089")) {
                $ipChange.ipc$dispatch("85089", new Object[]{this, oldStatus, newStatus});
                return;
            }
            switch (newStatus) {
                case MultiScreenStart:
                    Logger.d(TAG, "MultiScreenStart");
                    getSTTvTracker().onInitial();
                    break;
                case MultiScreenPlaying:
                    Logger.d(TAG, "MultiScreenPlaying");
                    getSTTvTracker().onStart();
                    break;
                // Pause, stop and destroy of a cast session all end tracking with onStop; the log
                // text reads MultiScreenPause for all three.
                case MultiScreenPause:
                case MultiScreenStop:
                case MultiScreenDestroy:
                    Logger.d(TAG, "MultiScreenPause");
                    getSTTvTracker().onStop();
                    break;
                case MultiScreenCompleted:
                    Logger.d(TAG, "MultiScreenCompleted");
                    getSTTvTracker().onComplete();
                    break;
                default:
                    Logger.d(TAG, "default");
            }

        }
    };

    /**
     * Any connect status other than MultiScreenDisConnected counts as working, so in-between
     * states also set multiScreenWorking to true; the flag is read back through
     * isMultiScreenIsWorking.
     */
    private PlayerCallBack.MultiScreenDeviceConnectListener multiScreenConnectListener = new PlayerCallBack.MultiScreenDeviceConnectListener() {
        @Override
        public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldStatus, PlayerExtendStateData.MultiScreenConnectStatus newStatus, DeviceItem deviceItem) {
            if (AndroidInstantRuntime.support($ipChange, "85090")) {
                $ipChange.ipc$dispatch("85090", new Object[]{this, oldStatus, newStatus, deviceItem});
                return;
            }
            multiScreenWorking = newStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected;
            onMultiScreenConnectChanged(deviceItem, newStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
        }
    };

    /**
     * Reports full-screen or not to the tracker on every call; mIsSwitchScreen is true only when
     * the display status actually changed, e.g. CommonScreen to FullScreen, and false on a repeat
     * of the same status.
     */
    private PlayerCallBack.DisplayStateChangedListener displayStateListener = new PlayerCallBack.DisplayStateChangedListener() {
        @Override
        public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {
            if (AndroidInstantRuntime.support($ipChange, "85091")) {
                $ipChange.ipc$dispatch("85091", new Object[]{this, oldStatus, newStatus});
                return;
            }
            getSTTvTracker().onDisplay(newStatus == PlayerExtendStateData.DisplayStatus.FullScreen);
            if (oldStatus != newStatus) {
                mIsSwitchScreen = true;
            } else {
                mIsSwitchScreen = false;
            }
        }
    };

    /**
     * Logs the chosen definition type as the event's "value" key, then rebinds the tracker's data
     * source to the same station with the new definition.
     */
    private PlayerCallBack.SwitchDefinitionListener definitionListener = new PlayerCallBack.SwitchDefinitionListener() {
        @Override
        public void notifyDefinitionChanged(VideoDefinition videoDefinition) {
            if (AndroidInstantRuntime.support($ipChange, "85092")) {
                $ipChange.ipc$dispatch("85092", new Object[]{this, videoDefinition});
                return;
            }
            Map<String, String> keys = new HashMap<>();
            keys.put("value", String.valueOf(videoDefinition.getType()));
            MediaTracker.trackVideoClickEvent("DT_UC_Video_Switch_Resolution_Click", keys);
            getSTTvTracker().onDataSource(station, videoDefinition);
            Logger.d(TAG, "notifyDefinitionChanged " + videoDefinition.getTitle());
        }
    };

    /**
     * The station's groupId is updated before onDataSource so the tracker sees the new line id;
     * returning true lets the player go on with the switch.
     */
    private PlayerCallBack.SwitchVideoLineListener lineListener = new PlayerCallBack.SwitchVideoLineListener() {
        @Override
        public boolean notifyVideoLineChanged(VideoLine videoLine, VideoDefinition videoDefinition) {
            if (AndroidInstantRuntime.support($ipChange, "85093")) {
                return (boolean) $ipChange.ipc$dispatch("85093", new Object[]{this, videoLine, videoDefinition});
            }
            Map<String, String> keys = new HashMap<>();
            keys.put("id", videoLine.getId());
            keys.put("title", videoLine.getTitle());
            MediaTracker.trackVideoClickEvent("DT_UC_Video_Switch_Line_Click", keys);
            station.groupId = videoLine.getId();
            getSTTvTracker().onDataSource(station, videoDefinition);
            Logger.d(TAG, "notifyVideoLineChanged " + videoLine.getTitle() + " " + videoDefinition.getTitle());
            return true;
        }
    };


    /**
     * The alarm carries the URL of the current source, or an empty string when there is no
     * provider or source, so reporting never needs a live player.
     */
    private PlayerCallBack.ErrorListener errorListener = new PlayerCallBack.ErrorListener() {
        @Override
        public void onError(int i, String s) {
            if (AndroidInstantRuntime.support($ipChange, "85094")) {
                $ipChange.ipc$dispatch("85094", new Object[]{this, i, s});
                return;
            }
            getSTTvTracker().onError(i);
            Logger.d(TAG, "onError what = " + i + " extra = " + s);
            STAlarmManager.alarmLiveError("live_card", (mVideoProvider != null && mVideoProvider.getVideoSource() != null) ? mVideoProvider.getVideoSource().getVideoUrl() : "", i, s);
        }
    };


    /**
     * Recomputes the view's scale mode each time the view or video size changes, e.g. after a
     * rotation or a new stream resolution.
     */
    private final PlayerCallBack.SizeChangedListener sizeListener = new PlayerCallBack.SizeChangedListener() {
        @Override
        public void onSizeChanged(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
            if (AndroidInstantRuntime.support($ipChange, "85095")) {
                $ipChange.ipc$dispatch("85095", new Object[]{this, viewWidth, viewHeight, videoWidth, videoHeight});
                return;
            }
            // A callback can arrive after the provider was dropped on the Unknown state, so it
            // ends here without a view.
            if (mVideoProvider == null || mVideoProvider.getVideoView() == null) {
                return;
            }
            // While paused in the floating window the current scale mode is kept, and resizes of
            // the small window do not refit the frame.
            if (mVideoProvider.getState(PlayerExtendStateData.FloatingModelStatus.class) == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel && mVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused) {
                return;
            }
            mVideoProvider.getVideoView().setMode(adaptiveScaleMode(viewWidth, viewHeight, videoWidth, videoHeight));
        }
    };

    /**
     * Delegates to VideoSourceUtils, which picks the scale mode from the view size and the video
     * size; sizeListener applies the result.
     */
    @Override
    public IVideoView.ScaleMode adaptiveScaleMode(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        if (AndroidInstantRuntime.support($ipChange, "85096")) {
            return (IVideoView.ScaleMode) $ipChange.ipc$dispatch("85096", new Object[]{this, viewWidth, viewHeight, videoWidth, videoHeight});
        }
        return VideoSourceUtils.getAdaptiveScaleMode(viewWidth, viewHeight, videoWidth, videoHeight);
    }

    /**
     * When the user stops scrolling, uploads a scroll event for the current article with its
     * recommendation and channel ids; nothing is sent before any article was played.
     */
    private final PlayerCallBack.ScrollListener scrollListener = new PlayerCallBack.ScrollListener() {
        @Override
        public void notifyScrollEnd() {
            if (AndroidInstantRuntime.support($ipChange, "85084")) {
                $ipChange.ipc$dispatch("85084", new Object[]{this});
                return;
            }
            if (mArticle != null) {
                LiveRoomTracker.uploadScrollEvent(mArticle, mArticle.getRecoid(), mArticle.getChannelId());
            }
        }
    };

    /**
     * Entering floating mode is always reported; leaving is reported only for a switch from
     * floating back to common mode, so other moves into common mode send nothing.
     */
    private final PlayerCallBack.FloatingModelStatusChangedListener floatingListener = new PlayerCallBack.FloatingModelStatusChangedListener() {
        @Override
        public void notifyFloatingModelStatusChanged(PlayerExtendStateData.FloatingModelStatus oldStatus, PlayerExtendStateData.FloatingModelStatus newStatus) {
            if (AndroidInstantRuntime.support($ipChange, "85085")) {
                $ipChange.ipc$dispatch("85085", new Object[]{this, oldStatus, newStatus});
                return;
            }
            if (newStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                getSTTvTracker().onFloatingChange(true);
            } else if (newStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel && oldStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                getSTTvTracker().onFloatingChange(false);
            }
        }
    };

    /**
     * Passes the connect state and the definition the cast module currently uses to the tracker;
     * deviceItem is only taken for the signature.
     */
    private void onMultiScreenConnectChanged(DeviceItem deviceItem, boolean connected) {
        if (AndroidInstantRuntime.support($ipChange, "85111")) {
            $ipChange.ipc$dispatch("85111", new Object[]{this, deviceItem, connected});
            return;
        }
        Logger.d(TAG, "..multiScreenIsWorking:" + connected);
        VideoDefinition videoDefinition = MultiScreenUtil.getMultiScreenDefinition();
        getSTTvTracker().onMultiScreenConnectChange(connected, videoDefinition);
    }

    /**
     * Returns null when the scene is null or when its chosen quality list (clear or regular) is
     * empty, dropping the line even though its id, title and stream type were already set.
     * Example: a scene with two regular qualities and no clear ones gives a line with two
     * definitions for isClearVideo false and null for true, so the clear line list can be shorter
     * than the regular one.
     */
    public static VideoLine convertToVideoLine(LiveScene scene, boolean isClearVideo) {
        if (AndroidInstantRuntime.support($ipChange, "85099")) {
            return (VideoLine) $ipChange.ipc$dispatch("85099", new Object[]{scene, isClearVideo});
        }
        if (scene == null) return null;

        VideoLine line = new VideoLine(scene.getId());
        line.setDefault(scene.isDefault());
        line.setTitle(scene.getTitle());
        line.setStreamType(scene.getStreamType());
        List<LiveQuality> liveQualities = isClearVideo ? scene.getLiveClearQualities() : scene.getLiveQualities();
        if (CollectionUtil.isEmpty(liveQualities)) return null;

        List<VideoDefinition> definitionList = new ArrayList<>();
        // Keeps the server's quality order, so the definition list lines up index by index with
        // the scene's qualities.
        for (int i = 0; i < liveQualities.size(); i++)
            definitionList.add(toVideoDefinition(liveQualities.get(i)));
        line.setLists(definitionList);
        return line;
    }

    /**
     * Clears and stops the channel-wide video manager so a regular video card does not play
     * alongside this live card; play calls it before binding the new view.
     */
    @Override
    protected void stopOtherCardPlayer() {
        if (AndroidInstantRuntime.support($ipChange, "85116")) {
            $ipChange.ipc$dispatch("85116", new Object[]{this});
            return;
        }
        ChannelVideoManager.getInstance().clearScreen();
        ChannelVideoManager.getInstance().stop();
    }

    /**
     * Base stop only, leaving out the live-room status stop in stop(); play uses it on a VR
     * switch, just after it has started the room status for the same article.
     */
    private void stopSuperPlayer() {
        if (AndroidInstantRuntime.support($ipChange, "85117")) {
            $ipChange.ipc$dispatch("85117", new Object[]{this});
            return;
        }
        super.stop();
    }

    /**
     * Besides the base stop, tells LiveRoomStatusService the room with this article id stopped,
     * but only when an article with a bean was played.
     */
    @Override
    public void stop() {
        if (AndroidInstantRuntime.support($ipChange, "85115")) {
            $ipChange.ipc$dispatch("85115", new Object[]{this});
            return;
        }
        super.stop();
        if (mArticle != null && mArticle.getBean() != null) {
            LiveRoomStatusService.instance().stop((mArticle).getId());
        }
    }

    /**
     * Ends only the tracker's play session and leaves the player untouched.
     */
    @Override
    public void stopStatistic() {
        if (AndroidInstantRuntime.support($ipChange, "85118")) {
            $ipChange.ipc$dispatch("85118", new Object[]{this});
            return;
        }
        getSTTvTracker().onStop();
    }

    /**
     * Always null: this manager builds its source from live scenes in buildVideoSource, not from
     * an article's video item.
     */
    @Override
    public Video getVideo(ArticleItem item) {
        if (AndroidInstantRuntime.support($ipChange, "85107")) {
            return (Video) $ipChange.ipc$dispatch("85107", new Object[]{this, item});
        }
        return null;
    }

    /**
     * With no stored context the provider is looked up by card type alone; otherwise the context
     * is passed as well.
     */
    @Override
    public IVideoProvider getProvider() {
        if (AndroidInstantRuntime.support($ipChange, "85104")) {
            return (IVideoProvider) $ipChange.ipc$dispatch("85104", new Object[]{this});
        }
        return (mContext == null) ? Services.get(IVideoProviderManager.class).getVideoProvider(getCardType()) :
                Services.get(IVideoProviderManager.class).getVideoProvider(mContext, getCardType());
    }

    @Override
    public IVideoProvider getProvider(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "85105")) {
            return (IVideoProvider) $ipChange.ipc$dispatch("85105", new Object[]{this, context});
        }
        return Services.get(IVideoProviderManager.class).getVideoProvider(context, getCardType());
    }

    /**
     * All tracking goes to the STTvTracker singleton, so several cards share one tracker session.
     */
    @NonNull
    public ISTTvTracker getSTTvTracker() {
        if (AndroidInstantRuntime.support($ipChange, "85106")) {
            return (ISTTvTracker) $ipChange.ipc$dispatch("85106", new Object[]{this});
        }
        return STTvTracker.getInstance();
    }

    /**
     * Needs article.getBean().liveRoom to be non-null (play checks this before calling). The
     * station is built before buildVideoSource because that method writes the default line id into
     * it, and the player direction is set on channelData before initData so the tracker gets it at
     * once.
     */
    public VideoSource initPlayData(@NonNull Article article, VideoSource.BizType bizType) {
        if (AndroidInstantRuntime.support($ipChange, "85108")) {
            return (VideoSource) $ipChange.ipc$dispatch("85108", new Object[]{this, article, bizType});
        }
        this.mArticle = article;
        List<LiveScene> liveScenes = article.getBean().liveRoom.getLiveScenes();
        station = STTvTrackerHelper.buildSTTVBStation(article);
        channelData = STTvTrackerHelper.buildSTTVBChannelData(article);
        channelData.playerDirection = VideoStatUtil.getLivePlayerDirection(mLiveBizType);
        getSTTvTracker().initData(channelData);
        title = article.getTitle();
        return buildVideoSource(liveScenes, bizType);
    }

    /**
     * Every live line maps to BIZ_TYPE_LIVE here; it is protected so subclasses can pick a
     * business type per line.
     */
    protected VideoSource.BizType transferVideoBizType(VideoLine videoLine) {
        if (AndroidInstantRuntime.support($ipChange, "85119")) {
            return (VideoSource.BizType) $ipChange.ipc$dispatch("85119", new Object[]{this, videoLine});
        }
        return VideoSource.BizType.BIZ_TYPE_LIVE;
    }

    /**
     * A null line is never VR; otherwise the line's raw stream type is normalized by VRDataHelper
     * before the comparison.
     */
    protected boolean isVrStream(VideoLine videoLine) {
        if (AndroidInstantRuntime.support($ipChange, "85110")) {
            return (boolean) $ipChange.ipc$dispatch("85110", new Object[]{this, videoLine});
        }
        if (videoLine == null) return false;

        int streamType = VRDataHelper.adaptStreamType(videoLine.getStreamType());
        // adapted stream type 1 marks a VR stream
        return streamType == 1;
    }

    /**
     * Builds the player's dependent context and hooks mAuthListener onto its auth URL proxy; the
     * cast requires the factory's auth object to be an AuthUrlProxy.
     */
    public IDependentContext getDependentContext(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "85102")) {
            return (IDependentContext) $ipChange.ipc$dispatch("85102", new Object[]{this, activity});
        }
        IDependentContext context = VideoProxyFactory.create(activity);
        ((AuthUrlProxy) context.getAuthUrl()).setOnAuthUrlMonitorListener(this.mAuthListener);
        return context;
    }

    /**
     * Reflects the last cast connect event only; it stays false until a connect callback arrives.
     */
    public boolean isMultiScreenIsWorking() {
        if (AndroidInstantRuntime.support($ipChange, "85109")) {
            return (boolean) $ipChange.ipc$dispatch("85109", new Object[]{this});
        }
        return multiScreenWorking;
    }

    /**
     * Leaves the view as it is, only honouring the patch hook.
     */
    @Override
    public void destroyView() {
        if (AndroidInstantRuntime.support($ipChange, "85100")) {
            $ipChange.ipc$dispatch("85100", new Object[]{this});
            return;
        }
    }

    /**
     * Registers the same listener instances every time, which is what lets unRegisterListener
     * remove them; a provider with no callback hub is left alone.
     */
    @Override
    public void registerListener(IVideoProvider provider) {
        if (AndroidInstantRuntime.support($ipChange, "85113")) {
            $ipChange.ipc$dispatch("85113", new Object[]{this, provider});
            return;
        }
        PlayerCallBack playerListener = provider.getPlayerCallBack();
        if (playerListener == null) {
            return;
        }
        playerListener.registerListener(PlayerCallBack.ErrorListener.class, errorListener);
        playerListener.registerListener(PlayerCallBack.LoadingListener.class, loadingListener);
        playerListener.registerListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
        playerListener.registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, multiScreenConnectListener);
        playerListener.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenPlayStateListener);
        playerListener.registerListener(PlayerCallBack.SwitchVideoLineListener.class, lineListener);
        playerListener.registerListener(PlayerCallBack.SwitchDefinitionListener.class, definitionListener);
        playerListener.registerListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener);
        playerListener.registerListener(PlayerCallBack.SizeChangedListener.class, sizeListener);
        playerListener.registerListener(PlayerCallBack.ScrollListener.class, scrollListener);
        playerListener.registerListener(PlayerCallBack.FloatingModelStatusChangedListener.class, floatingListener);
    }

    /**
     * Removes exactly the eleven instances added in registerListener, by the same listener class
     * keys.
     */
    @Override
    public void unRegisterListener(IVideoProvider provider) {
        if (AndroidInstantRuntime.support($ipChange, "85120")) {
            $ipChange.ipc$dispatch("85120", new Object[]{this, provider});
            return;
        }
        PlayerCallBack playerCallBack = provider.getPlayerCallBack();
        if (playerCallBack == null) {
            return;
        }
        playerCallBack.unRegisterListener(PlayerCallBack.ErrorListener.class, errorListener);
        playerCallBack.unRegisterListener(PlayerCallBack.LoadingListener.class, loadingListener);
        playerCallBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
        playerCallBack.unRegisterListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, multiScreenConnectListener);
        playerCallBack.unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenPlayStateListener);
        playerCallBack.unRegisterListener(PlayerCallBack.SwitchVideoLineListener.class, lineListener);
        playerCallBack.unRegisterListener(PlayerCallBack.SwitchDefinitionListener.class, definitionListener);
        playerCallBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener);
        playerCallBack.unRegisterListener(PlayerCallBack.SizeChangedListener.class, sizeListener);
        playerCallBack.unRegisterListener(PlayerCallBack.ScrollListener.class, scrollListener);
        playerCallBack.unRegisterListener(PlayerCallBack.FloatingModelStatusChangedListener.class, floatingListener);
    }

    /**
     * Read when a source is built and during state callbacks, so call this before play for the
     * value to reach the VideoSource.
     */
    public void setLiveBizType(VideoSource.LiveBizType liveBizType) {
        if (AndroidInstantRuntime.support($ipChange, "85114")) {
            $ipChange.ipc$dispatch("85114", new Object[]{this, liveBizType});
            return;
        }
        mLiveBizType = liveBizType;
    }

    @Override
    public void play(Context context, ICardVideoAnchor viewGroup, Article article, boolean auto, VideoSource.BizType bizType) {
        if (AndroidInstantRuntime.support($ipChange, "85112")) {
            $ipChange.ipc$dispatch("85112", new Object[]{this, context, viewGroup, article, auto, bizType});
            return;
        }
        // The assertion reports a null article; the explicit check then keeps release builds from
        // going on with it.
        AssertUtil.mustNotNull(article);
        if (article == null) return;
        mIsAuto = auto;
        // Muted play starts the room status through startDoNotStopOther with true, while normal
        // play uses start; which other rooms each one stops is decided by LiveRoomStatusService.
        if (mMutePlay) {
            LiveRoomStatusService.instance().startDoNotStopOther((article).getId(), LiveRoomDataHelper.getLiveMask(article), article, true);
        } else {
            LiveRoomStatusService.instance().start((article).getId(), LiveRoomDataHelper.getLiveMask(article), article);
        }
        this.mArticle = article;
        // Without a live room there are no scenes to play; the room status above has still been
        // started.
        if (mArticle.getBean() == null || mArticle.getBean().liveRoom == null)
            return;
        VideoSource videoSource = initPlayData(mArticle, bizType);
        if (videoSource == null) return;
        // Copies the article's own floating-button choice into the player setting only when the
        // article carries one and the source has a setting object.
        if (ArticleUtil.getClickFloatingBtnShowFloating(mArticle) != null && videoSource.getPlayerSetting() != null) {
            videoSource.getPlayerSetting().setOnlyClickFloatingBtnShowFloatingWhenActivityDestroy(Boolean.valueOf(ArticleUtil.getClickFloatingBtnShowFloating(mArticle)));
        }

        // Whether the floating button shows comes from the article's local extras under
        // player_enable_show_floating_button.
        if (mArticle != null && mArticle.getLocalExt() != null && videoSource.getPlayerSetting() != null) {
            videoSource.getPlayerSetting().setEnableShowFloating(Boolean.valueOf(mArticle.getLocalExt().get("player_enable_show_floating_button")));
        }
        // A change between VR and regular stops the old player with the base stop and destroys it,
        // because the two use providers under different card keys.
        boolean isVrMode = videoSource.isVr();
        if (this.isVrMode != isVrMode) {
            stopSuperPlayer();
            destroy();
        }
        this.isVrMode = isVrMode;
        // Falls back to the current activity when the given context is not an Activity, because
        // the provider and dependent context are bound to an activity.
        Activity currentActivity = null != context && context instanceof Activity ? (Activity) context : STAppContext.instance().getCurrentActivity();
        // Taken before the provider is replaced, so the created callback at the end fires only
        // when no provider existed before this call.
        boolean needRegisterListener = mVideoProvider == null;
        mVideoProvider = getProvider(currentActivity);
        // No provider means nothing can play; the controller is released so no stale controller is
        // left attached.
        if (mVideoProvider == null) {
            releaseController();
            return;
        }
        // Other card players are stopped before binding, so two players never share the screen
        // once this one starts.
        stopOtherCardPlayer();
        mVideoProvider.bindVideoView(getDependentContext(currentActivity), videoSource, viewGroup);
        initController(currentActivity);
        registerListener(mVideoProvider);
        // Mute state is set up only for non-portrait sources, with mIsAuto telling an auto-play
        // apart from a tap.
        if (mVideoProvider.getVideoSource() != null && !mVideoProvider.getVideoSource().isPortraitVideoType()) {
            VideoMuteUtils.initMute(mIsAuto, mVideoProvider);
        }
        // Playback begins only when mStart is set; otherwise the view is bound and waits for a
        // later start.
        if (mStart) {
            // The portrait live room keeps its overlay; other scenarios clear the screen before
            // starting.
            if (mLiveBizType != VideoSource.LiveBizType.LIVE_PORTRAIT_LIVE_ROOM) {
                mVideoProvider.clearScreen();
            }
            if (mMutePlay) {
                mVideoProvider.setMutePlay();
            }
            mVideoProvider.start();
        }
        // Tells the listener a new provider exists, once per provider created through play.
        if (needRegisterListener && mMediaProviderCreatedListener != null) {
            mMediaProviderCreatedListener.onMediaProviderCreated(mVideoProvider);
        }
    }

    /**
     * Returns null when there are no scenes, no usable default line or no default definition, and
     * play then returns without playing. It reads mArticle and station, so initPlayData must have
     * set both first.
     */
    protected VideoSource buildVideoSource(List<LiveScene> liveScenes, VideoSource.BizType bizType) {
        if (AndroidInstantRuntime.support($ipChange, "85097")) {
            return (VideoSource) $ipChange.ipc$dispatch("85097", new Object[]{this, liveScenes, bizType});
        }
        if (liveScenes != null && liveScenes.size() > 0) {
            List<VideoLine> lines = new ArrayList<>();
            for (int i = 0; i < liveScenes.size(); i++) {
                VideoLine line = convertToVideoLine(liveScenes.get(i), false);
                if (line != null) lines.add(line);
            }

            // Clear-stream lines are built from the same scenes but from their clear quality
            // lists; scenes without clear qualities are dropped from this list only.
            List<VideoLine> clearLines = new ArrayList<>();
            for (int i = 0; i < liveScenes.size(); i++) {
                VideoLine line = convertToVideoLine(liveScenes.get(i), true);
                if (line != null) clearLines.add(line);
            }

            // Fallback play settings from the article; each entry keeps its auth and origin URLs,
            // retry count, timeout and timestamp.
            List<VideoDemoteInfo> demoteInfos = new ArrayList<>();
            for (DemoteInfo info : ArticleVideoAttributeUtil.getLiveDowngrade(mArticle)) {
                demoteInfos.add(new VideoDemoteInfo(info.getAuthUrl(), info.getOriginUrl(),
                        info.getPlayRetryCount(), info.getPlayTimeout(), info.getTimestamp()));
            }

            // The default line and definition are chosen from the regular lines only, never from
            // the clear lines.
            VideoLine videoLine = STTvTrackerHelper.findDefaultVideoLine(lines);
            AssertUtil.mustNotNull(videoLine);
            if (null == videoLine) return null;
            VideoDefinition videoDefinition = STTvTrackerHelper.findDefaultDefinition(videoLine.getLists());
            if (null == videoDefinition) return null;
            AssertUtil.mustNotNull(videoDefinition);
            // The tracker starts on the default line and definition; later line or definition
            // switches update it through the listeners.
            station.groupId = videoLine.getId();
            getSTTvTracker().onDataSource(station, videoDefinition);
            // Extras carry the content id, content type and the feed attribute the player uses for
            // auth URLs.
            HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("content_id", mArticle.getId());
            extra.put("content_type", mArticle.getItem_type());
            extra.put("VIDEO_AUTH_URL_ATTR", STFeedsUtils.getFeedAttr(getArticle()));
            // The timer diff is server time minus device time; for example a server clock at
            // 105000 ms and a local clock at 100000 ms give 5000, letting the player shift local
            // times onto server time. VR is judged by the default line only.
            return new VideoSource.VideoSourceBuilder()
                    .setVideoTitle(title)
                    .setSupportVideoLine(true)
                    .setSupportVideoDefinition(true)
                    .setVideoLines(lines)
                    .setVideoClearLines(clearLines)
                    .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
                    .setSupportVps(true)
                    .setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData())
                    .setBizType(transferVideoBizType(videoLine))
                    .setLiveBizType(mLiveBizType)
                    .setExtra(extra)
                    .setNetworkRetryCount(ArticleVideoAttributeUtil.getNetworkRetryCount(mArticle))
                    .setNetworkTimeOut(ArticleVideoAttributeUtil.getNetworkTimeout(mArticle))
                    .setLiveDemoteInfo(demoteInfos)
                    .setLiveErrorCodes(ArticleVideoAttributeUtil.getLiveErrorCodes(mArticle))
                    .setIsVr(isVrStream(videoLine))
                    .setPlayerTimerDiff(LWP.currentServerTime() - System.currentTimeMillis())
                    .build();
        }
        return null;
    }

    /**
     * Sends a play-click event with the given status, "play" or "pause" from the state listener.
     */
    private void trackPlayClick(String status) {
        if (AndroidInstantRuntime.support($ipChange, "85121")) {
            $ipChange.ipc$dispatch("85121", new Object[]{this, status});
            return;
        }
        Map<String, String> keys = new HashMap<>();
        keys.put("status", status);
        MediaTracker.trackVideoClickEvent("DT_UC_Video_Play_Click", keys);
    }

    /**
     * Forwards auth monitoring start and end to mOnAuthMonitorListener when one is set;
     * getDependentContext attaches this object to the auth URL proxy.
     */
    protected IAuthService.IAuthMonitorListener mAuthListener = new IAuthService.IAuthMonitorListener() {
        @Override
        public void monitorEnd(int state, int time) {
            if (AndroidInstantRuntime.support($ipChange, "85086")) {
                $ipChange.ipc$dispatch("85086", new Object[]{this, state, time});
                return;
            }
            if (mOnAuthMonitorListener != null) {
                mOnAuthMonitorListener.monitorEnd(state, time);
            }
        }

        @Override
        public void monitorStart(int state, int time) {
            if (AndroidInstantRuntime.support($ipChange, "85087")) {
                $ipChange.ipc$dispatch("85087", new Object[]{this, state, time});
                return;
            }
            if (mOnAuthMonitorListener != null) {
                mOnAuthMonitorListener.monitorStart(state, time);
            }
        }
    };

    /**
     * Holder for the lazy singleton; interface fields are implicitly static final, so INSTANCE is
     * set exactly once.
     */
    private interface SingletonHolder {
        STLiveWidgetPlayerManager INSTANCE = new STLiveWidgetPlayerManager();
    }
}
