/*
 * Tracks statistics for one video playback at a time through static state, so every caller shares
 * one session. onVideoPlay opens a PlaySession and a VideoTrackContext, first ending any open
 * session. Later event handlers do nothing when no session is open. Each report refreshes
 * trackContext from the session's current fields and forwards it to the ClientEventStat video
 * helper. Play success and errors are also committed to STStatistics. onVideoEnd reports a stop,
 * sends a destroy event and clears both fields, so events after it are dropped until the next
 * onVideoPlay.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.base.stastistic.ut.StatVideoPlayError;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoStatUtil;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;

import java.util.List;

public class ChannelVideoStatHelper {

    /**
     * Null between onVideoEnd and the next onVideoPlay; every public handler checks it before
     * doing anything.
     */
    private static PlaySession session;

    /**
     * Built in onVideoPlay and rewritten by fillTrackContext before each report, so its fields
     * always reflect the session at report time.
     */
    private static VideoTrackContext trackContext;

    /**
     * Uses the id of the article's first video, or "" when the list is empty, with a fixed source
     * of "list". The record is committed both as a stat and as a rate with success false, so an
     * error also counts as a failure in the play rate.
     */
    private static void commitErrorStat() {
        if (session == null) {
            return;
        }

        List<Video> videoList = session.article.getBean().videos;
        String videoId = "";
        Video video = CollectionUtil.isEmpty(videoList) ? null : videoList.get(0);
        if (video != null) {
            videoId = video.video_id;
        }
        String videoSource = "list";

        StatVideoPlayError statData = new StatVideoPlayError();
        statData.videoId = videoId;
        statData.source = videoSource;
        statData.success = false;
        statData.code = String.valueOf(session.errorCode);
        statData.message = session.errorMessage;
        STStatistics.commitStat(statData);
        STStatistics.commitRate(statData);
    }

    /**
     * Success side of the play rate, committed once per onVideoPlay; a later error commits a
     * failed rate entry for the same session.
     */
    private static void commitPlayRateStat() {
        if (session == null) {
            return;
        }

        List<Video> videoList = session.article.getBean().videos;
        String videoId = "";
        Video video = CollectionUtil.isEmpty(videoList) ? null : videoList.get(0);
        if (video != null) {
            videoId = video.video_id;
        }
        String videoSource = "list";

        StatVideoPlayError statData = new StatVideoPlayError();
        statData.videoId = videoId;
        statData.source = videoSource;
        statData.success = true;
        STStatistics.commitRate(statData);
    }

    /**
     * Copies the current session state into trackContext before each report. The parent article is
     * always cleared and the error code reset, so only reportError carries a non-zero code.
     */
    private static void fillTrackContext() {

        AssertUtil.mustNotNull(trackContext);
        if (trackContext == null) {
            return;
        }

        trackContext.setForm(getMediaForm());
        trackContext.setPageUrl(session.article != null ? session.article.getUrl() : "");
        trackContext.setVideoUri(getVideoUrl());
        trackContext.setArticle(session.article);
        trackContext.setParentArticle(null);
        trackContext.setAutoPlay(session.autoPlay);
        trackContext.setScene(VideoStatUtil.getVideoPlayScene(session != null ? session.videoScene : null));
        // Reset so an error code set by an earlier reportError does not leak into later non-error
        // events.
        trackContext.setErrorCode(0);
        trackContext.setVideoScene(session != null ? session.videoScene : "");
        if (session != null && session.videoSource != null) {
            trackContext.setSignLanguageVideoStatus(session.videoSource.getCurSignLanguageVideoStatus());
        }
        trackContext.setSpeed(session.speed);

    }

    /**
     * Picks the form in priority order. In the portrait live room scene the result is floating or
     * full screen, never half screen, and multiScreen is ignored. Otherwise multiScreen gives
     * multi full or multi half screen, and failing that it is floating, then full, then half
     * screen. Example: multiScreen true, fullScreen false, scene "list" gives MULTI_HALF_SCREEN.
     * The same flags in the live room scene give FULL_SCREEN.
     */
    private static int getMediaForm() {
        int mediaForm;
        // 竖屏直播间的全屏状态使用原来的全屏埋点
        if (session != null && "video_scene_portrait_live_room".equals(session.videoScene)) {
            if (session != null && session.floating) {
                mediaForm = EventArgs.MediaForm.FLOATING_VIDEO.getValue();
            } else {
                mediaForm = EventArgs.MediaForm.FULL_SCREEN.getValue();
            }
        } else if (session != null && session.multiScreen) {
            Logger.d("ChannelVideoStatHelper", "multiScreen--playForm: " + (session.fullScreen ? EventArgs.MediaForm.MULTI_FULL_SCREEN : EventArgs.MediaForm.MULTI_HALF_SCREEN).getValue());
            mediaForm = session.fullScreen ? EventArgs.MediaForm.MULTI_FULL_SCREEN.getValue() : EventArgs.MediaForm.MULTI_HALF_SCREEN.getValue();
        } else {
            if (session != null && session.floating) {
                mediaForm = EventArgs.MediaForm.FLOATING_VIDEO.getValue();
            } else {
                mediaForm = EventArgs.MediaForm.HALF_SCREEN.getValue();
                if (session != null && session.fullScreen) {
                    mediaForm = EventArgs.MediaForm.FULL_SCREEN.getValue();
                }
            }
            Logger.d("ChannelVideoStatHelper", "playForm: " + mediaForm);
        }
        return mediaForm;
    }

    private static String getVideoUrl() {
        return session != null && session.videoSource != null ? session.videoSource.getVideoUrl() : "";
    }

    public static boolean hasVideoStatData() {
        return session != null;
    }

    /**
     * Only the connected flag is stored; it changes the media form of later reports.
     */
    public static void onMultiScreenConnectChange(DeviceItem deviceItem, boolean connected) {
        if (session != null) {
            session.multiScreen = connected;
        }
    }

    public static void onVideoComplete() {
        if (session != null) {
            new StringBuilder().append("onVideoComplete() ").append(session.article.hashCode());
            reportComplete();
        }
    }

    /**
     * The form change is reported before fullScreen is updated, so the event carries the form
     * being left, not the new one.
     */
    public static void onVideoDisplayChange(boolean fullscreen) {
        if (session != null) {
            reportDisplayChange();

            session.fullScreen = fullscreen;
        }
    }

    /**
     * Sends a stop event and then a destroy event through releaseSession; handlers called after
     * this return early.
     */
    public static void onVideoEnd() {
        if (session != null) {
            new StringBuilder().append("onVideoEnd() ").append((session.article != null) ? session.article.hashCode() : "");
            reportStop();
            releaseSession();
        }
    }

    /**
     * The code and message are stored first because commitErrorStat reads them from the session.
     */
    public static void onVideoError(int code, String msg) {
        if (session != null) {
            new StringBuilder().append("onVideoError() ").append(session.article.hashCode());


            session.errorCode = code;
            session.errorMessage = msg;

            commitErrorStat();

            reportError(code);
        }
    }

    /**
     * As with display changes, the event is reported with the old floating state before the new
     * one is stored.
     */
    public static void onVideoFloatingChange(boolean floating) {
        if (session != null) {
            reportFloatingChange();
            session.floating = floating;
        }
    }

    public static void onVideoInitial() {
        if (session != null) {
            new StringBuilder().append("onVideoInitial() ").append(session.article.hashCode());

            reportInitial();
        }
    }

    /**
     * start true marks the beginning of buffering, false its end; both send the freshly filled
     * context.
     */
    public static void onVideoLoading(boolean start) {
        if (session == null)
            return;

        fillTrackContext();
        if (start) {
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoading(trackContext);
        } else {
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoadingEnd(trackContext);
        }

    }

    public static void onVideoPause() {
        if (session != null) {
            new StringBuilder().append("onVideoPause() ").append(session.article.hashCode());
            reportPause();
        }
    }

    /**
     * An open session is ended first, so its stop and destroy events go out before its state is
     * replaced. The article must be non-null, since its id seeds the read id.
     */
    public static void onVideoPlay(Article article, VideoSource videoSource, boolean autoPlay, String videoScene) {
        if (session != null) {
            onVideoEnd();
        }

        session = new PlaySession();
        session.article = article;
        session.videoSource = videoSource;
        session.readId = ClientEventStat.getInstance().generateReadId(article.getId());
        session.videoScene = videoScene;
        session.autoPlay = autoPlay;

        // The scene number is derived from videoScene the same way fillTrackContext later derives
        // it.
        int playScene = VideoStatUtil.getVideoPlayScene(videoScene);
        trackContext = new VideoTrackContext.Builder().setVideoSource(videoSource)
                .setArticle(article).setScene(playScene).setAutoPlay(autoPlay).setVideoScene(videoScene).build();

        // Committed at session creation, before any start or error callback.
        commitPlayRateStat();
    }

    public static void onVideoReplay() {
        if (session != null) {
            new StringBuilder().append("onVideoReplay() ").append(session.article.hashCode());
            reportReplay();
        }
    }

    /**
     * Reported before the new speed is stored, so the event carries the speed in effect until now.
     */
    public static void onVideoSpeedChange(float speed) {
        if (session != null) {
            new StringBuilder().append("onVideoSpeedChange() speed =").append(speed).append("，article= ").append((session.article != null) ? session.article.hashCode() : "");
            reportSpeedChange();
            session.speed = speed;
        }
    }

    public static void onVideoStart() {
        if (session != null) {
            new StringBuilder().append("onVideoStart() ").append(session.article.hashCode());
            reportStart();
        }
    }

    public static void onVideoStop() {
        if (session != null) {
            new StringBuilder().append("onVideoStop() ").append(session.article.hashCode());
            reportStop();
        }
    }

    /**
     * Fills and sends the destroy event while the session is still set, because fillTrackContext
     * reads it; only then are session and trackContext cleared.
     */
    private static void releaseSession() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoDestroy(trackContext);
        session = null;
        if (trackContext != null) {
            trackContext.clear();
            trackContext = null;
        }

    }

    private static void reportComplete() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoComplete(trackContext);
    }

    private static void reportDisplayChange() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
    }

    /**
     * The code is set after fillTrackContext, which would otherwise reset it to 0.
     */
    private static void reportError(int code) {
        fillTrackContext();
        if (trackContext != null) {
            trackContext.setErrorCode(code);
        }
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoError(trackContext);
    }

    private static void reportFloatingChange() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
    }

    private static void reportInitial() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoInitial(trackContext);
    }

    private static void reportPause() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoPause(trackContext);
    }

    /**
     * The replay event takes the article rather than the context, and is followed by a fresh
     * initial event through onVideoInitial.
     */
    private static void reportReplay() {
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoReplay(session.article);
        onVideoInitial();
    }

    private static void reportSpeedChange() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoSpeedChange(trackContext);
    }

    private static void reportStart() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStart(trackContext);
    }

    private static void reportStop() {
        fillTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStop(trackContext);
    }

    /**
     * Mutable per-playback state read by fillTrackContext and getMediaForm. Speed defaults to 1.0
     * and all form flags to false until the matching callbacks change them.
     */
    private static class PlaySession {
        public Article article;
        public VideoSource videoSource;
        public String readId;
        public boolean multiScreen = false;
        public int errorCode = 0;
        public String errorMessage;
        public boolean autoPlay;
        public String videoScene;
        public boolean fullScreen = false;
        public boolean floating = false;
        public float speed = 1.0f;
    }
}
