/*
 * Turns playback lifecycle callbacks for listen-mode video into client statistics events. Each
 * callback builds a PlayInfo snapshot from the VideoSource and skips the event report when it is
 * null. Otherwise it refreshes the one shared VideoTrackContext through fillTrackContext and hands
 * it to the video stat helper. Many callbacks then call updateHeartbeat to start or stop the play
 * heartbeat, and then store the live player form in playerForm for the next event. The context is
 * changed in place and reused, so the order of callbacks decides what each report carries.
 */
package com.alibaba.android.uc.service.media.stat;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;

public final class ListenVideoStat implements IVideoLandingStat {

    private final String logTag = ListenVideoStat.class.getSimpleName();
    /**
     * One context serves every event; fillTrackContext overwrites its fields each time, so a field
     * such as the error code does not carry over from an earlier event.
     */
    private VideoTrackContext trackContext;

    private float speed = 1.0f;

    /**
     * -1 means no form has been recorded yet, and the live player form is queried instead. After
     * most events it holds the live form; onPlayerFormChange sets it to the form being left.
     */
    private int playerForm = -1;

    public static final String DIRECTION_UP = "up"; //视频方向up

    public ListenVideoStat(){
        trackContext = new VideoTrackContext();
    }

    /**
     * Per-event snapshot of what is playing, built by buildPlayInfo and copied into the track
     * context.
     */
    private static class PlayInfo {
        String videoUri;
        String pageUrl;
        AbstractCardData article;
        AbstractCardData parentArticle;
    }

    /**
     * Returns null when the source is null or its video URL is empty, and every caller treats null
     * as "skip the event report". A proxy URL from the preload service is mapped back to its raw
     * URL, so stats record the real video address. The article comes from the media control
     * service's current play item, not from the source.
     */
    private PlayInfo buildPlayInfo(VideoSource videoSource) {
        String videoUrl = videoSource == null ? null : videoSource.getVideoUrl();
        if (videoSource == null || StringUtil.isEmpty(videoUrl)) {
            return null;
        }
        PlayInfo playInfo = new PlayInfo();
        playInfo.videoUri = Services.get(IPreloadService.class).isProxyUrl(videoUrl) ? Services.get(IPreloadService.class).getRawUrl(videoUrl) : videoUrl;
        Object pageUrl = videoSource.getExtra().get("B0F7AFE4E7A340968ACE5DC31F6E5FCE");
        // Only a String extra is used as the page URL; any other type gives null.
        playInfo.pageUrl = pageUrl instanceof String ? (String) pageUrl : null;
        playInfo.article = Services.get(IMediaControlService.class).getCurrentPlayItem();
        return playInfo;
    }

    /**
     * Still runs when playInfo is null: the card is then null, timeShareReport is false, and the
     * decision rests on background listening and play state alone.
     */
    private void updateHeartbeat(VideoSource videoSource) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        AbstractCardData cardData = playInfo == null ? null : playInfo.article;
        boolean timeShareReport = cardData instanceof Article && StatDataUtils.getAllowTimeSharingReport((Article) cardData);
        boolean videoOnAppBackground = Services.get(IMediaControlService.class).isListenVideoOnAppBackground();
        boolean isPlaying = Services.get(IMediaControlService.class).isPlaying();
        MediaTrackerHelper.reportLog("controlPlayHearByPlayState allowTimeSharingReport:" + timeShareReport + " videoOnAppBackground:" + videoOnAppBackground + " isPlaying:" + isPlaying);
        // The heartbeat runs only while playing, and only if the article allows time-sharing
        // reports or listening continues with the app in the background. For example, playing a
        // non-Article card in the foreground stops it.
        if ((timeShareReport || videoOnAppBackground) && isPlaying) {
            trackContext.setForm(playerForm < 0 ? getCurrentMediaForm() : playerForm);
            ClientEventStat.getInstance().getVideoStatContextHelper().startVideoPlayHeartBeatInner(trackContext);
        } else {
            ClientEventStat.getInstance().getVideoStatContextHelper().stopVideoPlayHeartbeatInner(trackContext);
        }
    }
    private int getCurrentMediaForm() {
        return toMediaForm(Services.get(IMediaControlService.class).getCurrentPlayerForm());
    }

    /**
     * Both background statuses map to LISTEN_VIDEO_BACKGROUND. Any status not listed, including
     * null, falls back to HALF_SCREEN.
     */
    private int toMediaForm(PlayerStateData.BizExpandStatus bizExpandStatus) {
        if (bizExpandStatus == PlayerStateData.BizExpandStatus.CommonModel) {
            return EventArgs.MediaForm.HALF_SCREEN.getValue();
        } else if (bizExpandStatus == PlayerStateData.BizExpandStatus.CommonPlayBackground) {
            return EventArgs.MediaForm.LISTEN_VIDEO_BACKGROUND.getValue();
        } else if (bizExpandStatus == PlayerStateData.BizExpandStatus.FloatModel) {
            return EventArgs.MediaForm.LISTEN_VIDEO_FLOATING.getValue();
        } else if (bizExpandStatus == PlayerStateData.BizExpandStatus.FloatPlayBackground) {
            return EventArgs.MediaForm.LISTEN_VIDEO_BACKGROUND.getValue();
        }

        return EventArgs.MediaForm.HALF_SCREEN.getValue();
    }
    /**
     * Requires a non-null playInfo and videoSource, which buildPlayInfo guarantees for its
     * callers. It resets the error code to 0, clears the read id, and fixes autoplay to true and
     * scene to 3. The speed is read from the control service, not from this class's speed field.
     */
    private void fillTrackContext(PlayInfo playInfo, VideoSource videoSource) {
        trackContext.setVideoSource(videoSource);
        trackContext.setForm(playerForm < 0 ? getCurrentMediaForm() : playerForm);
        trackContext.setPageUrl(playInfo.pageUrl);
        trackContext.setVideoUri(playInfo.videoUri);
        trackContext.setReadId(null);
        trackContext.setArticle(playInfo.article);
        trackContext.setParentArticle(playInfo.parentArticle);
        trackContext.setAutoPlay(true);
        trackContext.setScene(3);
        trackContext.setErrorCode(0);
        float currentSpeed = Services.get(IMediaControlService.class).getCurrentSpeed();
        trackContext.setSpeed(currentSpeed);
        trackContext.setVideoScene("video_scene_listen_video"); //作为ListenVideo特殊埋点字段
        trackContext.setDirection(ImmersiveVideoStatHelper.getDirection());
        trackContext.setPlayType(ImmersiveVideoStatHelper.getPlayType());
        trackContext.setPlayAccess("listen"); //作为ListenVideo特殊埋点字段
        trackContext.setVideoUmsId(videoSource.getUmsId());
        trackContext.setSignLanguageVideoStatus(videoSource.getCurSignLanguageVideoStatus());
        // SN_CODE is copied when present in the extras and cleared otherwise.
        if (videoSource.getExtra() != null && videoSource.getExtra().containsKey("SN_CODE"))
            trackContext.setSnCode((String) videoSource.getExtra().get("SN_CODE"));
        else
            trackContext.setSnCode(null);
    }

    @Override
    public void init(VideoSource videoSource, boolean isIncludeListen) {
    }


    @Override
    public void onComplete(VideoSource videoSource) {
        // Same order as most callbacks: report with a fresh context, update the heartbeat, then
        // record the live form for the next event.
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoComplete(trackContext);
        }
        updateHeartbeat(videoSource);
        playerForm = getCurrentMediaForm();
    }
    @Override
    public void onDataSourceChanged(VideoSource videoSource, String reasonId, VideoDefinition curDefinition) {
    }

    @Override
    public void onDestroy(VideoSource videoSource) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoDestroy(trackContext);
        }
        updateHeartbeat(videoSource);
        playerForm = getCurrentMediaForm();
    }
    @Override
    public void onError(VideoSource videoSource, int errorCode) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            // Must come after fillTrackContext, which would otherwise reset the code to 0.
            trackContext.setErrorCode(errorCode);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoError(trackContext);
        }
        updateHeartbeat(videoSource);
        playerForm = getCurrentMediaForm();
    }
    @Override
    public void onInitial(VideoSource videoSource) {
        // Does not touch the heartbeat, unlike most callbacks.
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoInitial(trackContext);
        }
        playerForm = getCurrentMediaForm();
    }
    @Override
    public void onLoading(VideoSource videoSource, boolean isListen, boolean isLoading) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            if (isLoading) {
                ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoading(trackContext);
            } else {
                ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoadingEnd(trackContext);
            }
        }
        // playerForm is left as it was, so the next event still uses the form recorded earlier.
        updateHeartbeat(videoSource);
    }

    @Override
    public void onMultiScreenConnectChange(VideoSource videoSource, DeviceItem deviceItem, boolean isListen) {
    }

    @Override
    public void onPause(VideoSource videoSource) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoPause(trackContext);
        }
        updateHeartbeat(videoSource);
        playerForm = getCurrentMediaForm();
    }

    @Override
    public void onPlayerFormChange(VideoSource videoSource, PlayerStateData.BizExpandStatus oldForm, PlayerStateData.BizExpandStatus newForm) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            // The old form is stored before filling, so the event and the restarted heartbeat
            // report the form being left. For example, FloatModel to CommonModel is reported as
            // LISTEN_VIDEO_FLOATING. It stays that way until the next event resets it.
            playerForm = toMediaForm(oldForm);
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);

            updateHeartbeat(videoSource);
        }

    }
    @Override
    public void onPrepare(VideoSource videoSource) {

    }
    @Override
    public void onReplay(VideoSource videoSource) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            // The replay event takes only the article; onInitial then reports a fresh initial
            // event and records the form.
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoReplay(playInfo.article);
            onInitial(videoSource);
        }
        updateHeartbeat(videoSource);
    }
    @Override
    public void onReusePlayer(VideoSource videoSource) {
        // onInitial runs first and records playerForm. The forced resume or pause then makes
        // consumption tracking match whether the reused player is actually playing.
        onInitial(videoSource);
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            if (Services.get(IMediaControlService.class).isPlaying()) {
                ClientEventStat.getInstance().getVideoStatContextHelper().forceResumeConsume(trackContext);
            } else {
                ClientEventStat.getInstance().getVideoStatContextHelper().forcePauseConsume(trackContext);
            }
        }
        updateHeartbeat(videoSource);
        playerForm = getCurrentMediaForm();
    }
    @Override
    public void onSpeedChange(VideoSource videoSource, float speed) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            // The context's speed comes from the control service, not from the speed argument.
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoSpeedChange(trackContext);
        }
        this.speed = speed;
        playerForm = getCurrentMediaForm();
    }


    @Override
    public void onStart(VideoSource videoSource, boolean isListen) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStart(trackContext);
        }
        updateHeartbeat(videoSource);
        playerForm = getCurrentMediaForm();
    }
    @Override
    public void onStop(VideoSource videoSource, boolean isListen, int stopType) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStop(trackContext);
        }
        updateHeartbeat(videoSource);
        playerForm = getCurrentMediaForm();
    }
    @Override
    public void startTimingUpload(VideoSource vs, boolean isListen) {
    }

    @Override
    public void onVideoFloatChange(VideoSource vs, boolean isListen) {
    }
    @Override
    public void onVideoFormChange(VideoSource vs, boolean isListen) {
    }
    @Override
    public void onVideoBackgroundForegroundChange(VideoSource videoSource) {
        PlayInfo playInfo = buildPlayInfo(videoSource);
        if (playInfo != null) {
            fillTrackContext(playInfo, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoBackgroundForegroundChange(trackContext);
            // Here the form is recorded only when there is play info, unlike in the other
            // callbacks.
            playerForm = getCurrentMediaForm();
        }
        updateHeartbeat(videoSource);
    }
}
