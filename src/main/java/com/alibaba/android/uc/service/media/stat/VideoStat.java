/*
 * Turns player lifecycle callbacks into client-event statistics. Each callback builds a PlayInfo
 * from the VideoSource, refreshes the one shared VideoTrackContext through fillTrackContext, and
 * passes that context to the video stat context helper; a source with no URL sends no event. Most
 * callbacks also record a local play status, recompute the cached media form, and then start or
 * stop the play heartbeat through updateHeartbeat, which reads both. Because the track context and
 * media form persist across calls, what each event carries depends on the order in which callbacks
 * arrive.
 */
package com.alibaba.android.uc.service.media.stat;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.playlist.PreloadPlayListMode;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.DefinitionUtil;

public final class VideoStat implements IVideoLandingStat {

    public static final String DIRECTION_UP = "up";
    private final String className = VideoStat.class.getSimpleName();
    private IVideoEnv videoEnv;
    private IVideoView videoView;
    /**
     * Cached form value; -1 means not computed yet, and then fillTrackContext and updateHeartbeat
     * fall back to getMediaForm. The display-status onPlayerFormChange ignores calls while it is
     * -1, so it only reacts once a lifecycle callback has run updateMediaForm.
     */
    private int mediaForm = -1;
    /**
     * One context is reused for every event, so a field written only under a condition, such as
     * the SN code, keeps its value from an earlier source.
     */
    private VideoTrackContext trackContext = new VideoTrackContext();
    /**
     * Last lifecycle status seen here; isPlaying uses it only when no state manager is available.
     */
    private PlayerStateData.PlayStatus playStatus = PlayerStateData.PlayStatus.Unknown;

    public VideoStat(IVideoView iVideoView, IVideoEnv iPlayerEnv) {
        videoEnv = iPlayerEnv;
        videoView = iVideoView;
    }

    @Override
    public void init(VideoSource videoSource, boolean isBailingVideo) {

    }

    @Override
    public void onInitial(VideoSource videoSource) {
        // updateMediaForm runs even when no info is built, so the form cache is filled and later
        // display-form changes are no longer ignored.
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            // The definition is written into the source's extras before onVideoInitial, so the
            // source held by the context already carries it.
            applyDefinition(videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoInitial(trackContext);
        }
        updateMediaForm();
    }

    @Override
    public void onDataSourceChanged(VideoSource videoSource, String reason, VideoDefinition toDefinition) {

    }

    @Override
    public void onStart(VideoSource videoSource, boolean isVideoDefinitionChange) {
        // The status is set first so that, without a state manager, isPlaying inside
        // updateHeartbeat sees Playing and the heartbeat can start.
        playStatus = PlayerStateData.PlayStatus.Playing;
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            applyDefinition(videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStart(trackContext);
        }
        // The heartbeat starts only if the bound article allows time-sharing reports and the
        // player is playing; otherwise it is stopped.
        updateHeartbeat(videoSource);
        updateMediaForm();
    }

    @Override
    public void onStop(VideoSource videoSource, boolean isVideoDefinitionChange, int from) {
        // With Stopped recorded, the fallback isPlaying is false, so updateHeartbeat below stops
        // the heartbeat.
        playStatus = PlayerStateData.PlayStatus.Stopped;
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStop(trackContext);
        }
        updateHeartbeat(videoSource);
        updateMediaForm();
    }

    @Override
    public void onLoading(VideoSource videoSource, boolean isVideoDefinitionChange, boolean fromMultiScreenClick) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            // A multi-screen click reports a loading event; any other loading call reports loading
            // end.
            if (fromMultiScreenClick) {
                ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoading(trackContext);
            } else {
                ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoadingEnd(trackContext);
            }
        }
        updateHeartbeat(videoSource);
    }

    @Override
    public void onPause(VideoSource videoSource) {
        playStatus = PlayerStateData.PlayStatus.Paused;
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoPause(trackContext);
        }
        updateHeartbeat(videoSource);
        updateMediaForm();
    }

    @Override
    public void onPrepare(VideoSource videoSource) {

    }

    @Override
    public void onError(VideoSource videoSource, int errCode) {
        playStatus = PlayerStateData.PlayStatus.Error;

        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            // The error code is set after fillTrackContext, because filling resets it to 0.
            trackContext.setErrorCode(errCode);
            // Called on the same helper before the error event is reported.
            ClientEventStat.getInstance().getVideoStatContextHelper().forcePointPlayId();
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoError(trackContext);
        }

        updateHeartbeat(videoSource);
        updateMediaForm();
    }

    @Override
    public void onReusePlayer(VideoSource videoSource) {
        playStatus = PlayerStateData.PlayStatus.Playing;
        // onInitial sends the initial event first; the context is then refilled and consumption is
        // resumed or paused by the actual play state. With a state manager present, isPlaying
        // reads its state, so the Playing set above only counts in the fallback.
        onInitial(videoSource);
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            applyDefinition(videoSource);
            if (isPlaying()) {
                ClientEventStat.getInstance().getVideoStatContextHelper().forceResumeConsume(trackContext);
            } else {
                ClientEventStat.getInstance().getVideoStatContextHelper().forcePauseConsume(trackContext);
            }
        }
        updateHeartbeat(videoSource);
        updateMediaForm();
    }

    @Override
    public void onSpeedChange(VideoSource videoSource, float rate) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoSpeedChange(trackContext);
        }
        updateMediaForm();
    }

    @Override
    public void onComplete(VideoSource videoSource) {
        playStatus = PlayerStateData.PlayStatus.Completed;
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoComplete(trackContext);
        }
        updateHeartbeat(videoSource);
        updateMediaForm();
    }

    @Override
    public void onReplay(VideoSource videoSource) {
        playStatus = PlayerStateData.PlayStatus.Playing;
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            // The replay event receives only the bound article, not the track context; onInitial
            // then refills the context and sends a fresh initial event.
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoReplay(playInfo.article);
            onInitial(videoSource);
        }
        // Runs even when no info is built, in which case the heartbeat is stopped.
        updateHeartbeat(videoSource);
    }

    @Override
    public void onMultiScreenConnectChange(VideoSource videoSource, DeviceItem connectedDeviceData, boolean isMirror) {

    }

    @Override
    public void onDestroy(VideoSource videoSource) {
        playStatus = PlayerStateData.PlayStatus.Stopped;
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoDestroy(trackContext);
        }
        updateHeartbeat(videoSource);
        updateMediaForm();
    }

    /* play form */

    private void updateMediaForm() {
        // Overwrites any form set by onPlayerFormChange with the display-state form; for example,
        // a floating value from the expand-status overload becomes HALF_SCREEN at the next pause
        // unless the display is full screen.
        mediaForm = getMediaForm();
    }

    @Override
    public void onPlayerFormChange(VideoSource videoSource, PlayerStateData.BizExpandStatus bizExpandStatus, PlayerStateData.BizExpandStatus bizExpandStatus2) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            // The form is set before filling so this event carries the new form; unlike the other
            // overload, this works even while mediaForm is still -1.
            mediaForm = getMediaFormByStatus(bizExpandStatus);
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
            updateHeartbeat(videoSource);
        }
    }

    @Override
    public void onPlayerFormChange(VideoSource videoSource, PlayerExtendStateData.DisplayStatus displayStatus, PlayerExtendStateData.DisplayStatus displayStatus1) {
        // Ignored until a lifecycle callback has computed the form.
        if (mediaForm == -1) {
            return;
        }

        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo == null) {
            return;
        }

        // Any display status other than FullScreen, mini screen included, counts as half screen.
        if (displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
            mediaForm = EventArgs.MediaForm.FULL_SCREEN.getValue();
        } else {
            mediaForm = EventArgs.MediaForm.HALF_SCREEN.getValue();
        }

        fillTrackContext(playInfo, videoSource);
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
        updateHeartbeat(videoSource);
    }

    @Override
    public void onVideoBackgroundForegroundChange(VideoSource videoSource) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoBackgroundForegroundChange(trackContext);
            // The cache is refreshed after the event, so the event itself carries the previously
            // cached form.
            updateMediaForm();
        }
        updateHeartbeat(videoSource);
    }

    @Override
    public void onVideoFloatChange(VideoSource videoSource, boolean isHalf) {

    }

    @Override
    public void onVideoFormChange(VideoSource videoSource, boolean isFullscreen) {

    }

    @Override
    public void startTimingUpload(VideoSource videoSource, boolean isStart) {

    }

    /* ----------------- inner method --------------- */

    /**
     * 构建当前video的通用info
     *
     * @param videoSource VideoSource
     * @return PlayInfo，可能为null
     */
    private PlayInfo buildPlayInfo(VideoSource videoSource) {
        // Returns null when the source is null or its URL is null or empty; every event send is
        // gated on that null.
        String url = videoSource != null ? videoSource.getVideoUrl() : null;
        if (videoSource == null || !StringUtil.isNotEmpty(url)) {
            return null;
        }

        PlayInfo info = new PlayInfo();

        // A preload proxy URL is mapped back to its raw URL, so stats record the source address
        // rather than the proxy one.
        info.videoUri = Services.get(IPreloadService.class).isProxyUrl(url) ? Services.get(IPreloadService.class).getRawUrl(url) : url;
        Object obj = videoSource.getExtra().get("B0F7AFE4E7A340968ACE5DC31F6E5FCE");
        // A non-string value under that extra key gives a null page URL.
        info.pageUrl = obj instanceof String ? (String) obj : null;

        // The article bound to the video is read from extras; without one, article stays null.
        Article articleInfo = (Article) videoSource.getExtra().get("video_bind_article_data");
        if (articleInfo != null) {
            info.article = articleInfo;
        }
        return info;
    }

    private void updateHeartbeat(VideoSource videoSource) {
        // Builds its own info, so a source without a URL or article always leads to
        // stopVideoPlayHeartbeatInner.
        PlayInfo playInfo = buildPlayInfo(videoSource);
        boolean allowUpdate = false;
        AbstractCardData card = playInfo == null ? null : playInfo.article;
        if (card instanceof Article) {
            allowUpdate = StatDataUtils.getAllowTimeSharingReport((Article) card);
        }
        if (allowUpdate && isPlaying()) {
            // The form is refreshed on the context before starting, since it may have changed
            // since the last fill.
            trackContext.setForm(mediaForm < 0 ? getMediaForm() : mediaForm);
            ClientEventStat.getInstance().getVideoStatContextHelper().startVideoPlayHeartBeatInner(trackContext);
        } else {
            ClientEventStat.getInstance().getVideoStatContextHelper().stopVideoPlayHeartbeatInner(trackContext);
        }
    }

    /**
     * Without a video view the speed is reported as 1.
     */
    private float getPlaySpeed() {
        if (videoView == null) {
            return 1;
        }
        return videoView.getSpeed();
    }

    /**
     * 获取当前播放位置状态表示
     *
     * @return see {@link EventArgs.MediaForm}
     */
    private int getMediaForm() {
        // Without an environment or state manager the form defaults to half screen.
        if (videoEnv == null || videoEnv.getStateManager() == null) {
            return EventArgs.MediaForm.HALF_SCREEN.getValue();
        } else {
            IState scrState = videoEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
            // Only FullScreen maps to full screen; MiniScreen and every other state give
            // HALF_SCREEN.
            if (scrState == PlayerExtendStateData.DisplayStatus.FullScreen) {
                return EventArgs.MediaForm.FULL_SCREEN.getValue(); //强制全屏算全屏
            }

            if (scrState == PlayerExtendStateData.DisplayStatus.MiniScreen) {
                return EventArgs.MediaForm.HALF_SCREEN.getValue();
            }
            return EventArgs.MediaForm.HALF_SCREEN.getValue();
        }
    }

    /**
     * Maps a business expand status to a form value. Background and float statuses pick the watch
     * or listen variant; for example, FloatModel while the preload list is in WatchPlayMode gives
     * WATCH_VIDEO_FLOATING, otherwise LISTEN_VIDEO_FLOATING. Both background statuses give the
     * same values, and unknown ones give HALF_SCREEN.
     */
    private int getMediaFormByStatus(PlayerStateData.BizExpandStatus status) {
        boolean isWatchMode = isPreloadWatchMode();
        // 页面模式
        if (status == PlayerStateData.BizExpandStatus.CommonModel) {
            return EventArgs.MediaForm.HALF_SCREEN.getValue();
        }
        // 后台播放
        else if (status == PlayerStateData.BizExpandStatus.CommonPlayBackground) {
            return isWatchMode ?
                    EventArgs.MediaForm.WATCH_VIDEO_BACKGROUND.getValue() :
                    EventArgs.MediaForm.LISTEN_VIDEO_BACKGROUND.getValue();
        }
        // 浮窗模式
        else if (status == PlayerStateData.BizExpandStatus.FloatModel) {
            return isWatchMode ?
                    EventArgs.MediaForm.WATCH_VIDEO_FLOATING.getValue() :
                    EventArgs.MediaForm.LISTEN_VIDEO_FLOATING.getValue();
        }
        // 浮窗后台播放
        else if (status == PlayerStateData.BizExpandStatus.FloatPlayBackground) {
            return isWatchMode ?
                    EventArgs.MediaForm.WATCH_VIDEO_BACKGROUND.getValue() :
                    EventArgs.MediaForm.LISTEN_VIDEO_BACKGROUND.getValue();
        } else {
            return EventArgs.MediaForm.HALF_SCREEN.getValue();
        }
    }

    /**
     * 是否正在播放
     *
     * @return bool
     */
    private boolean isPlaying() {
        // The state manager's status takes precedence; the locally recorded playStatus is used
        // only when the manager is missing.
        if (videoEnv == null || videoEnv.getStateManager() == null) {
            return playStatus == PlayerStateData.PlayStatus.Playing;
        } else {
            return videoEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing;
        }
    }

    /**
     * Carries the values that buildPlayInfo derives into fillTrackContext for one callback.
     */
    private static class PlayInfo {
        AbstractCardData article;
        AbstractCardData parentArticle;
        String videoUri;
        String pageUrl;
    }

    private boolean isPreloadWatchMode() {
        // True only when the current playlist is a preload list and its floating play mode is
        // WatchPlayMode; otherwise callers choose listen variants.
        return MediaPlayListManager.getInstance().isPreloadPlayList() &&
                (MediaPlayListManager.getInstance().getPlayModelFromPreloadFloating() == PreloadPlayListMode.WatchPlayMode);
    }

    /**
     * 填充埋点参数
     *
     * @param playInfo     playInfo
     */
    private void fillTrackContext(PlayInfo playInfo, VideoSource videoSource) {
        // Overwrites the shared context before each event. The read ID and error code are reset to
        // null and 0 so no earlier values leak into this event.
        trackContext.setVideoSource(videoSource);
        // A cached form wins; while the cache is -1, the form is read from the current display
        // state.
        trackContext.setForm(mediaForm < 0 ? getMediaForm() : mediaForm);
        trackContext.setPageUrl(playInfo.pageUrl);
        trackContext.setVideoUri(playInfo.videoUri);
        trackContext.setReadId(null);
        trackContext.setArticle(playInfo.article);
        trackContext.setParentArticle(playInfo.parentArticle);
        trackContext.setAutoPlay(ImmersiveVideoStatHelper.getAutoPlay());
        trackContext.setNewTrack(true);
        trackContext.setScene(3);
        trackContext.setErrorCode(0);
        trackContext.setSpeed(getPlaySpeed());
        trackContext.setDirection(ImmersiveVideoStatHelper.getDirection());
        trackContext.setPlayType(ImmersiveVideoStatHelper.getPlayType());
        // Source-dependent fields are written only when a source is given.
        if (videoSource != null) {
            // A listen video is tagged with a listen scene and "listen" access; any other source
            // clears the scene and uses "watch".
            if (videoSource.isListenVideo()) {
                trackContext.setVideoScene("video_scene_listen_video");
            } else {
                trackContext.setVideoScene(null);
            }
            trackContext.setPlayAccess(videoSource.isListenVideo() ? "listen" : "watch");
            trackContext.setVideoUmsId(videoSource.getUmsId());
            trackContext.setSignLanguageVideoStatus(videoSource.getCurSignLanguageVideoStatus());
        }

        // The SN code is written only when the extras contain that key; otherwise the previous
        // value stays in the context.
        if (videoSource.getExtra() != null && videoSource.getExtra().containsKey("SN_CODE")) {
            trackContext.setSnCode((String) videoSource.getExtra().get("SN_CODE"));
        }

        // Tools type is "resume_play" while a preload playlist is active, and null otherwise.
        trackContext.setToolsType(MediaPlayListManager.getInstance().isPreloadPlayList() ? "resume_play" : null);
    }

    /**
     * 如果设置过分辨率，设置上初始化的分辨率
     */
    private void applyDefinition(VideoSource videoSource) {
        // Acts only when a non-default definition is selected, and writes its int value into the
        // extras, replacing any earlier value under that key.
        if (!DefinitionUtil.isDefaultDefinition() && videoSource != null && videoSource.getExtra() != null) {
            int videoDefinition = DefinitionUtil.getSelectedDefinition();
            videoSource.getExtra().put("video_definition_extra_int", videoDefinition);
        }
    }
}
