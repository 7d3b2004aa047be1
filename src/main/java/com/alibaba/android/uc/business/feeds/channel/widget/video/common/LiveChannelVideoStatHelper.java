/*
 * Tracks one video playback session at a time for statistics. onVideoPlay creates a PlayState and
 * a VideoTrackContext and commits a success rate record. Later player callbacks refresh the
 * context from PlayState and forward it to the shared video stat context helper. A new play first
 * ends any earlier session, and onVideoEnd sends stop then destroy and clears both fields, so
 * callbacks that arrive with no session are ignored. Display, floating, speed, background and
 * multi-screen flags kept in PlayState decide the play form written on each refresh. Background,
 * foreground and floating transitions restart or stop the play heartbeat.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.base.stastistic.ut.StatVideoPlayError;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoStatUtil;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;

import java.util.List;

public class LiveChannelVideoStatHelper {
    /**
     * Used only as the tag of the debug logs in getPlayForm.
     */
    private final String logTag = "ChannelVideoStatHelper";
    /**
     * Null means no active session; the public callbacks check it before doing anything.
     */
    private PlayState playState;
    /**
     * Created together with playState in onVideoPlay and cleared together with it in
     * notifyVideoDestroy, so refreshTrackContext can read playState whenever this is non-null.
     */
    private VideoTrackContext trackContext;

    public void onVideoPlay(Article article, VideoSource videoSource, boolean autoPlay, String videoScene) {
        if (playState != null) {
            // Closes the earlier session first, so its stop and destroy events go out before both
            // fields are overwritten.
            onVideoEnd();
        }

        playState = new PlayState();
        playState.article = article;
        playState.videoSource = videoSource;
        playState.autoPlay = autoPlay;
        // The article must be non-null here, since getId is called on it and commitStartStat also
        // reads its bean.
        playState.readId = ClientEventStat.getInstance().generateReadId(article.getId());
        playState.videoScene = videoScene;
        // Only seeds the builder; refreshTrackContext recomputes the scene from
        // playState.videoScene on every event.
        int playScene = VideoStatUtil.getVideoPlayScene(videoScene);
        trackContext = new VideoTrackContext.Builder()
                .setVideoSource(videoSource)
                .setArticle(article)
                .setScene(playScene)
                .setAutoPlay(autoPlay)
                .setVideoScene(videoScene)
                .build();
        commitStartStat();
    }

    public void onVideoDisplayChange(boolean fullScreen) {
        if (playState != null) {
            // The event is sent before the flag changes, so it carries the previous form; going to
            // full screen from a plain session reports HALF_SCREEN.
            notifyDisplayChange();
            playState.fullScreen = fullScreen;
        }
    }

    public void onVideoFloatingChange(boolean floating) {
        if (playState != null) {
            // Same ordering as display change: the form-change event reflects the state before the
            // floating flag is updated.
            notifyFloatingChange();
            playState.floating = floating;
            // With the new flag set, a playing session that is both floating and in the background
            // gets its heartbeat restarted directly, without the timing-upload check that
            // restartHeartbeat applies.
            if (playState.floating && playState.background && ClientEventStat.getInstance().getVideoStatContextHelper().isPlaying(trackContext)) {
                ClientEventStat.getInstance().getVideoStatContextHelper().stopVideoPlayHeartbeatInner(trackContext);
                ClientEventStat.getInstance().getVideoStatContextHelper().startVideoPlayHeartBeatInner(trackContext);
            }
        }
    }

    public void onVideoInitial() {
        if (playState != null) {
            notifyVideoInitial();
        }
    }

    public void onVideoLoading(boolean loading) {
        if (playState == null) {
            return;
        }

        // Refreshes first so loading start and end events carry the current form, url and speed.
        refreshTrackContext();
        if (loading) {
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoading(trackContext);
        } else {
            ClientEventStat.getInstance().getVideoStatContextHelper().onVideoLoadingEnd(trackContext);
        }

    }

    public void onVideoError(int errorCode, String errorMessage) {
        if (playState != null) {
            // Stored before commitErrorStat, which reads code and message back from playState.
            playState.errorCode = errorCode;
            playState.errorMessage = errorMessage;
            commitErrorStat();
            notifyVideoError(errorCode);
        }
    }

    public void onVideoStart() {
        if (playState != null) {
            notifyVideoStart();
        }
    }

    public void onVideoPause() {
        if (playState != null) {
            notifyVideoPause();
        }
    }

    public void onVideoReplay() {
        if (playState != null) {
            notifyVideoReplay();
        }
    }

    public void onVideoSpeedChange(float speed) {
        if (playState != null) {
            // The speed event is refreshed with the old speed, then the new one is stored for
            // later events.
            notifySpeedChange();
            playState.speed = speed;
        }
    }

    public void onVideoStop() {
        if (playState != null) {
            notifyVideoStop();
        }
    }

    public void onVideoComplete() {
        if (playState != null) {
            notifyVideoComplete();
        }
    }

    public void onVideoEnd() {
        if (playState != null) {
            // Stop goes before destroy; destroy nulls both fields, so a second onVideoEnd does
            // nothing.
            notifyVideoStop();
            notifyVideoDestroy();
        }
    }


    public void enterBackground() {
        if (playState == null) {
            return;
        }
        // Sent before the flag is set, so the event's form is the one before entering the
        // background.
        notifyBackgroundChange();
        playState.background = true;
        // The heartbeat is touched only while the context is playing; whether it restarts depends
        // on the background tracking switch or, without it, on floating.
        if (ClientEventStat.getInstance().getVideoStatContextHelper().isPlaying(trackContext)) {
            if (AguaUtils.getEnableTrackPlayWhenBackground()) {
                //开启后台埋点功能，则重新启动心跳
                restartHeartbeat();
            } else if (playState.floating) {
                //未开后台埋点功能，在悬浮状态才会重启心跳
                restartHeartbeat();
            }
        }
    }


    public void enterForeground() {
        if (playState == null) {
            return;
        }
        notifyBackgroundChange();
        playState.background = false;
        // Unlike enterBackground, this does not check whether the video is playing before stopping
        // the heartbeat.
        if (AguaUtils.getEnableTrackPlayWhenBackground()) {
            //开启后台埋点功能，则在前台停止心跳
            stopHeartbeat();
        } else if (playState.floating) {
            //未开后台埋点功能，在悬浮状态下才会回到前台停止心跳
            stopHeartbeat();
        }

    }

    /**
     * True from onVideoPlay until onVideoEnd or the next play's teardown.
     */
    public boolean hasVideoStatData() {
        return playState != null;
    }


    public void onMultiScreenConnectChange(DeviceItem item, boolean connected) {
        if (playState != null){
            // Only the flag changes and no event is sent; the next refresh picks a multi-screen
            // form.
            playState.multiScreen = connected;
        }
    }


    /**
     * 尝试刷新检查VideoTrackContext中的各项数据
     */
    private void refreshTrackContext() {
        // Later lines read playState.article, autoPlay and speed without a null check, relying on
        // trackContext and playState being set and cleared together.
        AssertUtil.mustNotNull(trackContext);
        if (trackContext == null) {
            return;
        }
        trackContext.setForm(getPlayForm());
        trackContext.setPageUrl(playState.article != null ? playState.article.getUrl() : "");
        trackContext.setVideoUri(getVideoUrl());
        trackContext.setArticle(playState.article);
        // Parent article is always reset to null for this channel.
        trackContext.setParentArticle(null);
        trackContext.setAutoPlay(playState.autoPlay);
        trackContext.setScene(VideoStatUtil.getVideoPlayScene(playState != null ? playState.videoScene : null));
        // Reset to zero on every refresh; notifyVideoError sets the real code after refreshing.
        trackContext.setErrorCode(0);
        trackContext.setVideoScene(playState != null ? playState.videoScene : "");
        if (playState != null && playState.videoSource != null) {
            // Without a video source the sign-language status keeps whatever value the context
            // already held.
            trackContext.setSignLanguageVideoStatus(playState.videoSource.getCurSignLanguageVideoStatus());
        }
        trackContext.setSpeed(playState.speed);
    }

    private void notifyBackgroundChange() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoBackgroundForegroundChange(trackContext);
    }

    private void notifyDisplayChange() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
    }

    private void notifySpeedChange() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoSpeedChange(trackContext);
    }

    private void notifyFloatingChange() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoFormChange(trackContext);
    }

    private void notifyVideoDestroy() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoDestroy(trackContext);
        // Cleared only after the destroy event has been sent with the refreshed context.
        playState = null;
        if (trackContext != null) {
            trackContext.clear();
            trackContext = null;
        }
    }

    private void notifyVideoInitial() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoInitial(trackContext);
    }

    private void notifyVideoStart() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStart(trackContext);
    }

    private void notifyVideoPause() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoPause(trackContext);
    }

    private void notifyVideoStop() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoStop(trackContext);
    }

    private void notifyVideoReplay() {
        // Replay passes the article rather than the context, then reuses onVideoInitial to refresh
        // and send an initial event.
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoReplay(playState.article);
        onVideoInitial();
    }

    private void notifyVideoComplete() {
        refreshTrackContext();
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoComplete(trackContext);
    }

    private void notifyVideoError(int errorCode) {
        refreshTrackContext();
        if (trackContext != null) {
            // Set after the refresh because refreshTrackContext resets the error code to zero.
            trackContext.setErrorCode(errorCode);
        }
        ClientEventStat.getInstance().getVideoStatContextHelper().onVideoError(trackContext);
    }

    private void restartHeartbeat() {
        // The heartbeat is restarted only when timing upload is not supported for this context.
        if (!StatDataUtils.checkSupportTimingUpload(trackContext)) {
            ClientEventStat.getInstance().getVideoStatContextHelper().stopVideoPlayHeartbeatInner(trackContext);
            ClientEventStat.getInstance().getVideoStatContextHelper().startVideoPlayHeartBeatInner(trackContext);
        }
    }

    private void stopHeartbeat() {
        // Same guard as restartHeartbeat: with timing upload supported the heartbeat is left
        // alone.
        if (!StatDataUtils.checkSupportTimingUpload(trackContext)) {
            ClientEventStat.getInstance().getVideoStatContextHelper().stopVideoPlayHeartbeatInner(trackContext);
        }
    }

    /**
     * 正常播放播放上报
     */
    private void commitStartStat() {
        if (playState == null) {
            return;
        }

        // The video id comes from the first video of the article's bean; an empty or null list
        // gives an empty id.
        Article channelArticle = playState.article;
        ArticleItem articleItem = channelArticle.getBean();
        List<Video> videos = articleItem.videos;
        Video video = CollectionUtil.isEmpty(videos) ? null : videos.get(0);
        String videoId = video != null ? video.video_id : "";
        StatVideoPlayError playError = new StatVideoPlayError();
        playError.videoId = videoId;
        playError.source = "list";
        playError.success = true;
        // A start reports only the rate record, while an error reports both the stat and the rate.
        STStatistics.commitRate(playError);
    }

    private void commitErrorStat() {
        if (playState == null) {
            return;
        }

        Article article = playState.article;
        ArticleItem articleItem = article.getBean();
        List<Video> videos = articleItem.videos;
        Video video = CollectionUtil.isEmpty(videos) ? null : videos.get(0);
        // Same first-video lookup as commitStartStat, with an empty id when there are no videos.
        String videoId = video != null ? video.video_id : "";

        StatVideoPlayError playError = new StatVideoPlayError();
        playError.videoId = videoId;
        playError.source = "list";
        playError.success = false;
        // The numeric error code is sent as its decimal string, for example -1004 becomes "-1004".
        playError.code = String.valueOf(playState.errorCode);
        playError.message = playState.errorMessage;
        STStatistics.commitStat(playError);
        STStatistics.commitRate(playError);
    }

    /**
     * Mutable per-session snapshot; flags start false, speed starts at 1 and errorCode at 0.
     */
    private static class PlayState {
        public String errorMessage;
        public String readId;
        public Article article;
        public boolean autoPlay;
        public VideoSource videoSource;
        public boolean multiScreen = false;
        public int errorCode = 0;
        public boolean fullScreen = false;
        public boolean floating = false;
        public boolean background = false;
        public float speed = 1F;
        public String videoScene;
    }

    private int getPlayForm() {
        // The portrait live room scene checks background, then floating, else full screen, and
        // never reports half or multi-screen; with background and floating both true the result is
        // VIDEO_BACKGROUND.
        if (playState != null && playState.videoScene != null && playState.videoScene.equals("video_scene_portrait_live_room")) {
            return (playState != null && playState.background) ? EventArgs.MediaForm.VIDEO_BACKGROUND.getValue() : (playState != null && playState.floating) ? EventArgs.MediaForm.FLOATING_VIDEO.getValue() : EventArgs.MediaForm.FULL_SCREEN.getValue();
        }
        int playForm;
        // In other scenes multi-screen wins even over background, and fullScreen picks between
        // MULTI_FULL_SCREEN and MULTI_HALF_SCREEN.
        if (playState != null && playState.multiScreen) {
            playForm = playState.fullScreen ? EventArgs.MediaForm.MULTI_FULL_SCREEN.getValue() : EventArgs.MediaForm.MULTI_HALF_SCREEN.getValue();
            Logger.d(logTag, "multiScreen--playForm: " + playForm);
            return playForm;
        }
        if (playState != null && playState.background) {
            return EventArgs.MediaForm.VIDEO_BACKGROUND.getValue();
        }
        // After background, floating outranks full screen; otherwise fullScreen true gives
        // FULL_SCREEN and false leaves HALF_SCREEN.
        if (playState != null && playState.floating) {
            playForm = EventArgs.MediaForm.FLOATING_VIDEO.getValue();
        } else {
            playForm = EventArgs.MediaForm.HALF_SCREEN.getValue();
            playForm = (playState != null && playState.fullScreen) ? EventArgs.MediaForm.FULL_SCREEN.getValue() : playForm;
        }
        Logger.d(logTag, "playForm: " + playForm);
        return playForm;
    }

    private String getVideoUrl() {
        // Returns an empty string when there is no session or no video source.
        return playState != null && playState.videoSource != null ? playState.videoSource.getVideoUrl() : "";
    }
}
