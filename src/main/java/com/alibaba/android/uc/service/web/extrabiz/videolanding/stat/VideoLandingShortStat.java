/*
 * Reports playback events for non-live videos to the client event statistics through one shared
 * VideoTrackContext. Each event handler resolves a TrackInfo from the source, drops the event when
 * there is no video URL, refills the whole context, and then calls the matching helper method. The
 * fields fullScreen, multiScreen, mIsFloating and speed carry player state between calls and feed
 * the reported media form and speed. Form, float and speed handlers report first and store the new
 * value afterwards, so those events describe the state before the change.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding.stat;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;

import unnamed.VideoLandingDefaults;

public final class VideoLandingShortStat implements IVideoLandingStat {
    private boolean fullScreen = false;
    private boolean multiScreen = false;
    private final String tag;
    private float speed = 1.0f;
    /**
     * Reused for every event, and fillTrackContext overwrites every field it sets each time.
     * Values left over from an earlier event therefore do not leak into a later one, except where
     * a handler sets something after filling.
     */
    private VideoTrackContext trackContext;

    /**
     * Public and written by onVideoFloatChange. When multi-screen is off, getMediaForm checks it
     * before the full-screen flag.
     */
    public boolean mIsFloating = false;
    private int scene;


    VideoLandingShortStat(int scene) {

        this.tag = VideoLandingShortStat.class.getSimpleName();
        this.trackContext = new VideoTrackContext();
        this.scene = scene;
    }

    /**
     * Holds the per-event values read from the source; a fresh instance is built for each event.
     */
    private static class TrackInfo {
        String videoUri;
        String pageUrl;

        AbstractCardData article;
        AbstractCardData parentArticle;
    }

    @Override
    public void init(VideoSource videoSource, boolean playerReused) {
    }

    /**
     * Returns null when the source is missing or its URL is null or empty, and every caller then
     * skips its report. Extras values of the wrong type become null instead of throwing a
     * ClassCastException.
     */
    private TrackInfo resolveTrackInfo(VideoSource videoSource) {

        String videoUri = videoSource != null ? videoSource.getVideoUrl() : null;
        if (videoSource == null || !StringUtil.isNotEmpty(videoUri)) {
            return null;
        }
        TrackInfo info = new TrackInfo();
        // proxied preload URLs are reported with their original address
        info.videoUri = Services.get(IPreloadService.class).isProxyUrl(videoUri) ? Services.get(IPreloadService.class).getRawUrl(videoUri) : videoUri;

        Object pageUrl = videoSource.getExtra().get("B0F7AFE4E7A340968ACE5DC31F6E5FCE");
        info.pageUrl = pageUrl instanceof String ? (String) pageUrl : null;

        // The card and its parent card are read from separate extras keys. Either may be absent,
        // and then it is reported as null.
        Object data = videoSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6");
        Object packageData = videoSource.getExtra().get("8463DCE760BB82BEEE29FA38832C95A6");
        info.article = data instanceof AbstractCardData ? (AbstractCardData) data : null;
        info.parentArticle = packageData instanceof AbstractCardData ? (AbstractCardData) packageData : null;

        return info;
    }

    @Override
    public void onDataSourceChanged(VideoSource videoSource, String lineName, VideoDefinition videoDefinition) {

    }

    @Override
    public void onInitial(VideoSource videoSource) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {
            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoInitial(trackContext);
        }
    }

    @Override
    public void onComplete(VideoSource videoSource) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoComplete(trackContext);
        }
    }

    @Override
    public void onDestroy(VideoSource videoSource) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoDestroy(trackContext);
        }
    }

    @Override
    public void onError(VideoSource videoSource, int errorCode) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            // The code is set after filling because fillTrackContext resets the error code to 0.
            trackContext.setErrorCode(errorCode);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoError(trackContext);
        }
    }

    private void fillTrackContext(TrackInfo info, VideoSource videoSource) {
        this.trackContext.setVideoSource(videoSource);
        this.trackContext.setForm(getMediaForm());
        this.trackContext.setPageUrl(info.pageUrl);
        this.trackContext.setVideoUri(info.videoUri);
        // The read id is always cleared and auto-play is always reported as true, whatever the
        // source says.
        this.trackContext.setReadId(null);
        this.trackContext.setArticle(info.article);
        this.trackContext.setParentArticle(info.parentArticle);
        this.trackContext.setAutoPlay(true);
        this.trackContext.setScene(scene);
        // Resetting to 0 here stops an error code left by onError from showing up in later events.
        this.trackContext.setErrorCode(0);
        this.trackContext.setSpeed(speed);
        this.trackContext.setVideoUmsId(videoSource.getUmsId());
        this.trackContext.setSignLanguageVideoStatus(videoSource.getCurSignLanguageVideoStatus());
        // The SN code is copied when the extras hold that key and cleared otherwise.
        if (videoSource.getExtra() != null && videoSource.getExtra().containsKey("SN_CODE")) {
            this.trackContext.setSnCode((String) videoSource.getExtra().get("SN_CODE"));
        } else {
            this.trackContext.setSnCode(null);
        }
    }

    @Override
    public void onLoading(VideoSource videoSource, boolean playerReused, boolean isLoading) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            // The same flag chooses between the buffering-start and buffering-end reports;
            // playerReused is not consulted.
            if (isLoading) {
                ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoading(trackContext);
            } else {
                ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoadingEnd(trackContext);
            }
        }
    }

    @Override
    public void onMultiScreenConnectChange(VideoSource videoSource, DeviceItem deviceItem, boolean isConnected) {
        // Changes only the media form of later events; a connection change sends no report of its
        // own.
        this.multiScreen = isConnected;
    }

    @Override
    public void onPause(VideoSource videoSource) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoPause(trackContext);
        }
    }

    @Override
    public void onPlayerFormChange(VideoSource videoSource, PlayerStateData.BizExpandStatus oldStatus, PlayerStateData.BizExpandStatus newStatus) {
        VideoLandingDefaults.onPlayerFormChange(this, videoSource, oldStatus, newStatus);
    }

    @Override
    public void onPrepare(VideoSource videoSource) {

    }

    @Override
    public void onReplay(VideoSource videoSource) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            // The replay report carries only the article, without refilling the context. onInitial
            // then resolves the source again and sends an initial event with a freshly filled
            // context.
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoReplay(info.article);
            onInitial(videoSource);
        }
    }

    @Override
    public void onReusePlayer(VideoSource videoSource) {
        VideoLandingDefaults.onReusePlayer(this, videoSource);
    }

    @Override
    public void onSpeedChange(VideoSource videoSource, float speed) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {
            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoSpeedChange(trackContext);
        }
        // The report above still carries the old speed. For example, going from 1.0 to 2.0 reports
        // 1.0, and only later events carry 2.0.
        this.speed = speed;
    }

    @Override
    public void onStart(VideoSource videoSource, boolean playerReused) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStart(trackContext);
        }
    }

    @Override
    public void onStop(VideoSource videoSource, boolean playerReused, int errorCode) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            // The error code and playerReused are ignored here; errors reach the statistics only
            // through onError.
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStop(trackContext);
        }
    }

    @Override
    public void onVideoBackgroundForegroundChange(VideoSource videoSource) {
        VideoLandingDefaults.onVideoBackgroundForegroundChange(this, videoSource);
    }

    @Override
    public void onVideoFloatChange(VideoSource videoSource, boolean isFloat) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
        }
        // Stored after the report, so the form change event shows the form from before floating
        // began or ended.
        this.mIsFloating = isFloat;
    }

    @Override
    public void onVideoFormChange(VideoSource videoSource, boolean isFullScreen) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
        }
        // Stored after the report, so the event's form is the one before the switch. Entering full
        // screen from half screen, for example, reports the half-screen form.
        this.fullScreen = isFullScreen;
    }

    /**
     * Precedence is multi-screen first, then floating, then local full or half screen. With
     * multiScreen and mIsFloating both true, a multi-screen form is returned and the floating
     * state is ignored. Only the floating branch returns without logging.
     */
    private int getMediaForm() {

        if (multiScreen) {
            Logger.d(tag, "on upload multi screen point:" + (fullScreen ? EventArgs.MediaForm.MULTI_FULL_SCREEN : EventArgs.MediaForm.MULTI_HALF_SCREEN).getValue());
            return (fullScreen ? EventArgs.MediaForm.MULTI_FULL_SCREEN : EventArgs.MediaForm.MULTI_HALF_SCREEN).getValue();
        } else {
            if (mIsFloating) {
                return EventArgs.MediaForm.FLOATING_VIDEO.getValue();
            }
            Logger.d(tag, "on upload local video point:" + (fullScreen ? EventArgs.MediaForm.FULL_SCREEN : EventArgs.MediaForm.HALF_SCREEN).getValue());
            return (fullScreen ? EventArgs.MediaForm.FULL_SCREEN : EventArgs.MediaForm.HALF_SCREEN).getValue();
        }
    }

    @Override
    public void startTimingUpload(VideoSource videoSource, boolean timingUpload) {
        TrackInfo info = resolveTrackInfo(videoSource);
        if (info != null) {

            fillTrackContext(info, videoSource);
            VideoFireTrace.info(tag, TOCTrackerMsgBean.builder()
                    .setBizType("video_play")
                    .setInvokeInfo("startTimingUpload").setMsg("手动开启定时上报").build());
            // The timingUpload flag is passed unchanged to the helper, which decides whether timed
            // reports start or stop.
            ClientEventStat.getInstance().getVideoStatContextHelper().startTimerUpload(timingUpload, trackContext);
        }
    }
}
