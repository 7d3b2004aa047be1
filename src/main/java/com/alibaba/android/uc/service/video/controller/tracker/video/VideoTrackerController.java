/*
 * Turns player callbacks into video playback statistics. Listener fields, registered on the player
 * callback in the constructor, route play-state, multi-screen, display, floating, loading, error,
 * speed and destroy events to the public on* methods. Most of those methods do nothing unless a
 * session is open in playInfo. onVideoPlay and onVideoPlayWithOutOnVideoEnd open a session from
 * the media source's extras and build trackContext. Each report* method refreshes trackContext
 * from playInfo and hands it to the VideoStatContextHelper, and reportDestroy clears both to close
 * the session; release detaches every listener again.
 */
package com.alibaba.android.uc.service.video.controller.tracker.video;

import android.content.Context;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.VideoStatContextHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.base.stastistic.ut.StatVideoPlayError;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.util.List;

public class VideoTrackerController extends AbstractFunctionController implements PlayerCallBack.PlayerCallStartListener {
    private static final String TAG = "VideoTrackerController";

    /**
     * Per-session state; null means no session is open, and then most on* event methods,
     * enterBackground and enterForeground return without reporting anything.
     */
    private PlayInfo playInfo;
    /**
     * Event payload handed to the stat helper. It is built together with playInfo in
     * onVideoPlayWithOutOnVideoEnd and cleared together with it in reportDestroy.
     */
    private VideoTrackContext trackContext;
    /**
     * Set by the business listener. While true, the Playing state skips onVideoStart, but the
     * multi-screen Playing path still reports a start.
     */
    protected boolean mTempIgnoreStatFlag;

    /**
     * Forwards app lifecycle changes; registered in the constructor and removed in unRegister.
     */
    private AppStateListener appStateListener = new AppStateListener() {
        @Override
        public void onEnterBackground() {
            enterBackground();
        }

        @Override
        public void onEnterForeground() {
            enterForeground();
        }
    };

    /**
     * Maps multi-screen play statuses onto the same session events that local playback uses.
     */
    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenStateListener = new PlayerCallBack.MultiScreenPlayStateChangedListener() {
        @Override
        public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus oldplayStatus, PlayerExtendStateData.MultiScreenPlayStatus multiScreenPlayStatus) {
            switch (multiScreenPlayStatus) {
                case MultiScreenStart:
                    onVideoInitial();
                    Logger.d(TAG, "channel---MultiScreenStart");
                    break;

                case MultiScreenPlaying:
                    // Opens a session only when none exists, so a Playing status after a pause
                    // continues the current session instead of replacing it.
                    if (!hasVideoStatData()) {
                        onVideoPlay();
                    }
                    onVideoStart();
                    Logger.d(TAG, "channel---MultiScreenPlaying");
                    break;

                case MultiScreenPause:
                    onVideoPause();
                    Logger.d(TAG, "channel---MultiScreenPause");
                    break;

                case MultiScreenStop:
                    onVideoStop();
                    Logger.d(TAG, "channel---MultiScreenStop");
                    break;

                case MultiScreenCompleted:
                    onVideoComplete();
                    Logger.d(TAG, "channel---MultiScreenCompleted");
                    break;

                case MultiScreenDestroy:
                    // A stop is reported here only when the previous status was neither Stop nor
                    // Completed; onVideoEnd(false) then closes the session without another
                    // stop.
                    if (oldplayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop && oldplayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted){
                        onVideoStop();
                        Logger.d(TAG, "channel--*-MultiScreenStop");
                    }
                    onVideoEnd(false);
                    Logger.d(TAG, "channel---MultiScreenDestroy");
                    break;
            }
        }
    };

    private PlayerCallBack.PlayStateChangedListener playStateListener = new PlayerCallBack.PlayStateChangedListener() {
        @Override
        public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus playStatus) {
            switch (playStatus) {
                case Initialized:
                    onVideoInitial();
                    break;

                case Playing:
                    // Going from Completed to Playing counts as a replay: the helper is told of
                    // the replay and an initial event is sent before the start below.
                    if (oldStatus == PlayerStateData.PlayStatus.Completed) {
                        onVideoReplay();
                    }
                    // After onVideoEnd has cleared the session this opens a new one, so the start
                    // that follows has data; an open session is kept.
                    if (!hasVideoStatData()) {
                        onVideoPlay();
                    }
                    if(!mTempIgnoreStatFlag){
                        onVideoStart();
                    }
                    break;

                case Paused:
                    onVideoPause();
                    break;

                case Stopped:
                    onVideoStop();
                    break;

                case Completed:
                    onVideoComplete();
                    break;
            }
        }
    };

    private PlayerCallBack.DisplayStateChangedListener displayStateListener = new PlayerCallBack.DisplayStateChangedListener() {
        @Override
        public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus displayStatus) {
            // Any display status other than FullScreen is treated as not full screen.
            onVideoDisplayChange(displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen);
        }
    };

    private final PlayerCallBack.FloatingModelStatusChangedListener floatingStateListener = new PlayerCallBack.FloatingModelStatusChangedListener() {

        @Override
        public void notifyFloatingModelStatusChanged(PlayerExtendStateData.FloatingModelStatus oldStatus, PlayerExtendStateData.FloatingModelStatus newStatus) {
            if (newStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                onVideoFloatingChange(true);
            } else if (newStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel) {
                // Leaving floating is reported only when the previous status was floating; a
                // CommonModel notice coming from any other status is ignored.
                if (oldStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                    onVideoFloatingChange(false);
                }
            }
        }
    };

    private final PlayerCallBack.DestroyListener destroyListener = new PlayerCallBack.DestroyListener() {

        @Override
        public void onDestroy() {
            // With this config on, destroy closes the session without a separate stop report. With
            // it off, only a stop is reported and the session stays open for later events.
            if (VideoTrackerController.isClearPlayIdWhenLiveRoomExit()) {
                onVideoEnd(false);
            } else {
                onVideoStop();
            }
        }
    };

    private final PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener businessPlayListener = new PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener() {
        @Override
        public void notifyBusinessOnVideoPlay() {
            // Ends the session without a stop report; the next Playing state or compensation call
            // opens a new one.
            onVideoEnd(false);
        }

        @Override
        public void notifyCompensateStat() {
            // Replays the initial, play and start sequence. Initial goes to the session still
            // open, if any; a new session then replaces it without ending the old one, and start
            // is reported against the new one.
            onVideoInitial();
            onVideoPlayWithOutOnVideoEnd();
            onVideoStart();
        }

        @Override
        public void notifyTempIgnoreStatFlag(boolean ignore) {
            mTempIgnoreStatFlag = ignore;
        }
    };

    private PlayerCallBack.MultiScreenDeviceConnectListener deviceConnectListener = new PlayerCallBack.MultiScreenDeviceConnectListener() {
        @Override
        public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldConnectStatus, PlayerExtendStateData.MultiScreenConnectStatus connectStatus, DeviceItem connectDevice) {
            // Every connect status except disconnected counts as multi-screen, which getPlayForm
            // then ranks above the local display forms.
            boolean isMultiScreen = connectStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected;
            onMultiScreenConnectChange(isMultiScreen);
        }
    };

    private PlayerCallBack.LoadingListener loadingListener = new PlayerCallBack.LoadingListener() {
        @Override
        public void notifyLoadingChanged(boolean visible) {
            onVideoLoading(visible);
        }
    };

    private PlayerCallBack.ErrorListener errorListener = new PlayerCallBack.ErrorListener() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            onVideoError(errorCode, errorMsg);
        }
    };

    private final PlayerCallBack.PlayerRateChangeListener rateChangeListener = new PlayerCallBack.PlayerRateChangeListener() {
        @Override
        public void notifyPlayerRateChange(float rate) {
            onVideoSpeedChange(rate);
        }
    };

    /**
     * Reports a stop but leaves the session open.
     */
    private final PlayerCallBack.ImmersivePlayerStateOnStopListener stopListener = new PlayerCallBack.ImmersivePlayerStateOnStopListener() {
        @Override
        public void onTraceControllerReportStop() {
            onVideoStop();
        }
    };

    /**
     * Built once per controller from the shared client event stat instance's uploader and read id
     * helper.
     */
    private VideoStatContextHelper statContextHelper = new VideoStatContextHelper(ClientEventStat.getInstance().getIClientEventUploader(),
            ClientEventStat.getInstance().getReadIdHelper());

    /**
     * Opens the first session at once from the player's current media source, if that source
     * carries the tracker extras; app lifecycle listening starts afterwards.
     */
    public VideoTrackerController(Context context, IVideoView view, IVideoEnv playerEnv) {
        super(context, view, playerEnv);
        register();

        onVideoPlay();
        AppLifeCycleMonitor.registerAppStateListener(appStateListener);
    }

    /**
     * Portrait live room and immersive page both give 3, immersive live page gives 5, landing page
     * 1, embed 4, and null or any other name gives 0.
     */
    private int getSceneCode(String videoScene) {
        int scene;

        if (videoScene == null)
            return 0;

        switch (videoScene) {
            case "video_scene_portrait_live_room":
                scene = 3;
                break;

            case "video_immersive_live_page":
                scene = 5;
                break;

            case "video_scene_immersive_page":
                scene = 3;
                break;

            case "video_scene_landing_page":
                scene = 1;
                break;

            case "video_scene_embed":
                scene = 4;
                break;

            default:
                scene = 0;
                break;
        }

        return scene;
    }

    /**
     * The form-change event is sent before the caller updates fullScreen, so it carries the form
     * being left.
     */
    private void reportDisplayChange() {
        updateTrackContext();
        statContextHelper.onVideoFormChange(trackContext);
    }

    /**
     * Sent before the caller updates the floating flag, so the event still carries the previous
     * form.
     */
    private void reportFloatingChange() {
        updateTrackContext();
        statContextHelper.onVideoFormChange(trackContext);
    }

    private void reportComplete() {
        updateTrackContext();
        statContextHelper.onVideoComplete(trackContext);
    }

    /**
     * Reports destroy, then drops the session. Afterwards hasVideoStatData is false and the event
     * methods do nothing until a new play opens a session.
     */
    private void reportDestroy() {
        updateTrackContext();
        statContextHelper.onVideoDestroy(trackContext);

        playInfo = null;
        if (trackContext != null) {
            trackContext.clear();
            trackContext = null;
        }
    }

    private void reportError(int code) {
        // updateTrackContext resets the error code to 0, so the real code has to be set after it
        // and before the helper call.
        updateTrackContext();
        if (trackContext != null)
            trackContext.setErrorCode(code);

        statContextHelper.onVideoError(trackContext);
    }

    private void reportInitial() {
        updateTrackContext();
        statContextHelper.onVideoInitial(trackContext);
    }

    /**
     * Reads the background tracking switch from the route_config dictionary, with true passed as
     * the default; enterBackground and enterForeground consult it.
     */
    public static boolean getEnableTrackPlayWhenBackground() {
        return AguaEntry.getInstance().getDictValue("route_config", "NEED_TRACK_PLAYER_WHEN_BACKGROUND", Boolean.TRUE).booleanValue();
    }

    /**
     * Portrait live room ranks background first, then floating, and otherwise gives full screen,
     * never half screen. Other scenes rank multi-screen (full or half), then background, floating,
     * full screen and half screen. Example: a multi-screen, not full-screen session in the
     * background gives MULTI_HALF_SCREEN, but in the live room it gives VIDEO_BACKGROUND.
     */
    private int getPlayForm() {
        if (playInfo != null && playInfo.videoScene != null && playInfo.videoScene.equals("video_scene_portrait_live_room")) {
            Boolean inBackground = playInfo != null && playInfo.inBackground;
            if (inBackground) {
                return EventArgs.MediaForm.VIDEO_BACKGROUND.getValue();
            } else {
                boolean floating = playInfo != null && playInfo.floating;
                if (floating) {
                    return EventArgs.MediaForm.FLOATING_VIDEO.getValue();
                } else {
                    return EventArgs.MediaForm.FULL_SCREEN.getValue();
                }
            }
        }

        if (playInfo != null && playInfo.multiScreen) {
            Logger.d(TAG, "multiScreen--playForm: " + (playInfo.fullScreen ? EventArgs.MediaForm.MULTI_FULL_SCREEN.getValue() : EventArgs.MediaForm.MULTI_HALF_SCREEN.getValue()));
            return playInfo.fullScreen ? EventArgs.MediaForm.MULTI_FULL_SCREEN.getValue() : EventArgs.MediaForm.MULTI_HALF_SCREEN.getValue();
        }

        boolean enterBackground = playInfo != null && playInfo.inBackground;
        if (enterBackground) {
            return EventArgs.MediaForm.VIDEO_BACKGROUND.getValue();
        }
        int playForm;
        if (playInfo != null && playInfo.floating) {
            playForm = EventArgs.MediaForm.FLOATING_VIDEO.getValue();
        } else {
            playForm = EventArgs.MediaForm.HALF_SCREEN.getValue();
            if (playInfo != null && playInfo.fullScreen) {
                playForm = EventArgs.MediaForm.FULL_SCREEN.getValue();
            }
        }
        Logger.d(TAG, "playForm: " + playForm);
        return playForm;
    }

    /**
     * Falls back to an empty string when there is no session or the session has no video source.
     */
    private String getVideoUrl() {
        if ((playInfo != null) && (playInfo.videoSource != null)) {
            return playInfo.videoSource.getVideoUrl();
        } else {

            return "";
        }
    }

    private void reportPause() {
        updateTrackContext();
        statContextHelper.onVideoPause(trackContext);
    }

    /**
     * Unlike the other report methods it does not refresh trackContext first. The helper gets the
     * article directly, and onVideoInitial then refreshes the context and sends an initial event.
     */
    private void reportReplay() {
        statContextHelper.onVideoReplay(playInfo.article);
        onVideoInitial();
    }

    /**
     * Live config switch read by destroyListener, with true passed as the default.
     */
    public static boolean isClearPlayIdWhenLiveRoomExit() {
        return AguaEntry.getInstance().getDictValue("live_config", "live_video_stop_clear_playid", Boolean.TRUE).booleanValue();
    }

    private void reportSpeedChange() {
        updateTrackContext();
        statContextHelper.onVideoSpeedChange(trackContext);
    }

    private void reportStart() {
        updateTrackContext();
        statContextHelper.onVideoStart(trackContext);
    }

    private void reportStop() {
        updateTrackContext();
        statContextHelper.onVideoStop(trackContext);
    }

    private void reportBackgroundChange() {
        updateTrackContext();
        statContextHelper.onVideoBackgroundForegroundChange(trackContext);
    }

    /**
     * Copies the session state onto trackContext right before each report, so form, speed and
     * flags reflect playInfo at that moment. The error code is reset to 0 and the parent article
     * set to null on every call.
     */
    private void updateTrackContext() {
        AssertUtil.mustNotNull(trackContext);
        if (trackContext == null)
            return;

        // Callers check playInfo before reaching here, and the unguarded field reads below rely on
        // that.
        trackContext.setVideoSource(playInfo.videoSource);
        trackContext.setForm(getPlayForm());
        trackContext.setPageUrl((playInfo.article != null) ? playInfo.article.getUrl() : "");
        trackContext.setVideoUri(getVideoUrl());
        trackContext.setArticle(playInfo.article);
        trackContext.setParentArticle(null);
        trackContext.setAutoPlay(playInfo.autoPlay);
        trackContext.setScene(getSceneCode(playInfo != null ? playInfo.videoScene : null));
        trackContext.setErrorCode(0);
        trackContext.setVideoScene(playInfo != null ? playInfo.videoScene : "");
        trackContext.setVideoUmsId(playInfo.videoSource.getUmsId());
        if (playInfo != null && playInfo.videoSource != null) {
            trackContext.setSignLanguageVideoStatus(playInfo.videoSource.getCurSignLanguageVideoStatus());
        }
        trackContext.setSpeed(playInfo.speed);

    }

    /**
     * Stops before starting so that only one heartbeat runs. Both steps are skipped when
     * StatDataUtils reports timing upload support for the context.
     */
    private void restartHeartbeat() {
        if (!StatDataUtils.checkSupportTimingUpload(trackContext)) {
            statContextHelper.stopVideoPlayHeartbeatInner(trackContext);
            statContextHelper.startVideoPlayHeartBeatInner(trackContext);
        }
    }

    private void stopHeartbeat() {
        if (!StatDataUtils.checkSupportTimingUpload(trackContext)) {
            statContextHelper.stopVideoPlayHeartbeatInner(trackContext);
        }
    }

    /**
     * A new instance starts with the defaults below: not full screen, not floating, in the
     * foreground, speed 1.0, no multi-screen. A session opened while the player is already full
     * screen or floating therefore reports the default form until the matching callback fires.
     */
    private static class PlayInfo {
        public String readId;
        public Article article;
        public VideoSource videoSource;
        public String videoScene;
        public boolean autoPlay;
        public boolean multiScreen = false;
        public int errorCode = 0;
        public String errorMessage;
        public boolean fullScreen = false;
        public boolean floating = false;
        public boolean inBackground = false;
        public float speed = 1.0F;
    }

    /**
     * Reads errorCode and errorMessage, so onVideoError must store them first. The video id is the
     * first entry of the article's video list, or empty when the list is empty. The article is
     * present because a session is only opened with one.
     */
    private void commitErrorStat() {
        if (null == playInfo) {
            return;
        }
        List<Video> videoList = playInfo.article.getBean().videos;
        Video video = CollectionUtil.isEmpty(videoList) ? null : videoList.get(0);
        String videoId = video != null ? video.video_id : "";
        StatVideoPlayError error = new StatVideoPlayError();
        error.videoId = videoId;
        error.source = "list";
        error.success = false;
        error.code = String.valueOf(playInfo.errorCode);
        error.message = playInfo.errorMessage;
        // 录制报告
        STStatistics.commitStat(error);
        // 成功率报告
        STStatistics.commitRate(error);
    }

    /**
     * Success entry for the rate statistic only, with no code or message. It is sent each time
     * onVideoPlayWithOutOnVideoEnd gets past the extras check, and skipped when no session exists.
     */
    private void commitRateStat() {
        if (null == playInfo) {
            return;
        }
        List<Video> videoList = playInfo.article.getBean().videos;
        Video video = CollectionUtil.isEmpty(videoList) ? null : videoList.get(0);
        String videoId = video != null ? video.video_id : "";
        StatVideoPlayError error = new StatVideoPlayError();
        error.videoId = videoId;
        error.source = "list";
        error.success = true;
        // 成功率报告
        STStatistics.commitRate(error);
    }

    /**
     * Does nothing when the base controller has no player callback; in that case no player event
     * reaches this tracker.
     */
    private void register() {
        PlayerCallBack callBack = getPlayerCallBack();
        if (null != callBack) {
            callBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
            callBack.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenStateListener);
            callBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener);
            callBack.registerListener(PlayerCallBack.FloatingModelStatusChangedListener.class, floatingStateListener);
            callBack.registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, deviceConnectListener);
            callBack.registerListener(PlayerCallBack.LoadingListener.class, loadingListener);
            callBack.registerListener(PlayerCallBack.ErrorListener.class, errorListener);
            callBack.registerListener(PlayerCallBack.PlayerRateChangeListener.class, rateChangeListener);
            callBack.registerListener(PlayerCallBack.DestroyListener.class, destroyListener);
            callBack.registerListener(PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener.class, businessPlayListener);
            callBack.registerListener(PlayerCallBack.ImmersivePlayerStateOnStopListener.class, stopListener);
        }
    }

    /**
     * Removes the eleven listeners added in register, plus this controller's own registrations.
     * The app lifecycle listener is removed even when there is no player environment.
     */
    private void unRegister() {
        if (null != mPlayerEnv) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);

            PlayerCallBack callBack = getPlayerCallBack();
            if (null != callBack) {
                callBack.unRegisterListener(PlayerCallBack.PlayerCallStartListener.class, this);

                callBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
                callBack.unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenStateListener);
                callBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener);
                callBack.unRegisterListener(PlayerCallBack.FloatingModelStatusChangedListener.class, floatingStateListener);
                callBack.unRegisterListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, deviceConnectListener);
                callBack.unRegisterListener(PlayerCallBack.LoadingListener.class, loadingListener);
                callBack.unRegisterListener(PlayerCallBack.ErrorListener.class, errorListener);
                callBack.unRegisterListener(PlayerCallBack.PlayerRateChangeListener.class, rateChangeListener);
                callBack.unRegisterListener(PlayerCallBack.DestroyListener.class, destroyListener);
                callBack.unRegisterListener(PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener.class, businessPlayListener);
                callBack.unRegisterListener(PlayerCallBack.ImmersivePlayerStateOnStopListener.class, stopListener);
            }
        }

        AppLifeCycleMonitor.unregisterAppStateListener(appStateListener);
    }

    /**
     * reportBackgroundChange runs before inBackground flips, so the change event carries the
     * foreground form. The heartbeat is restarted only while playing, and only if the background
     * switch is on or the video is floating.
     */
    public void enterBackground() {
        if (playInfo == null) {
            return;
        }
        reportBackgroundChange();
        playInfo.inBackground = true;
        if (statContextHelper.isPlaying(trackContext)){
            if (getEnableTrackPlayWhenBackground()){
                restartHeartbeat();
            } else if (playInfo.floating){
                restartHeartbeat();
            }
        }
    }

    /**
     * Mirrors enterBackground, except that the heartbeat stop does not depend on whether the video
     * is playing.
     */
    public void enterForeground() {
        if (playInfo == null) {
            return;
        }
        reportBackgroundChange();
        playInfo.inBackground = false;
        if (getEnableTrackPlayWhenBackground()){
            stopHeartbeat();
        } else if (playInfo.floating){
            stopHeartbeat();
        }

    }

    public boolean hasVideoStatData() {
        return playInfo != null;
    }

    /**
     * Only updates the flag; the new form appears in the next report rather than as an event of
     * its own.
     */
    public void onMultiScreenConnectChange(boolean connected) {
        if (playInfo != null) {
            playInfo.multiScreen = connected;
        }
    }

    public void onVideoComplete() {
        if (playInfo != null) {
            reportComplete();
        }
    }

    public void onVideoDisplayChange(boolean fullscreen) {
        if (playInfo != null) {
            reportDisplayChange();
            playInfo.fullScreen = fullscreen;
        }
    }

    /**
     * needStop adds a stop before the destroy. onVideoPlay passes true; the multi-screen destroy,
     * business play and destroy listeners pass false.
     */
    public void onVideoEnd(boolean needStop) {
        if (playInfo != null) {
            if (needStop) {
                reportStop();
            }

            reportDestroy();
        }
    }

    /**
     * The code and message are stored before commitErrorStat, which reads them from playInfo.
     */
    public void onVideoError(int code, String message) {
        if (playInfo != null) {
            playInfo.errorCode = code;
            playInfo.errorMessage = message;

            commitErrorStat();
            reportError(code);
        }
    }

    /**
     * When a playing video turns floating while the app is in the background, the heartbeat is
     * restarted here directly, without the timing-upload check that restartHeartbeat applies.
     */
    public void onVideoFloatingChange(boolean isFloating) {
        if (playInfo != null) {
            reportFloatingChange();
            playInfo.floating = isFloating;

            if (playInfo.floating && playInfo.inBackground && statContextHelper.isPlaying(trackContext)){
                statContextHelper.stopVideoPlayHeartbeatInner(trackContext);
                statContextHelper.startVideoPlayHeartBeatInner(trackContext);
            }
        }
    }

    public void onVideoInitial() {
        if (playInfo != null) {
            reportInitial();
        }
    }

    /**
     * Refreshes the context once, then sends either the loading-start or the loading-end event.
     */
    public void onVideoLoading(boolean isLoading) {
        if (playInfo == null) {
            return;
        }

        updateTrackContext();
        if (isLoading) {
            statContextHelper.onVideoLoading(trackContext);
        } else {
            statContextHelper.onVideoLoadingEnd(trackContext);
        }
    }

    public void onVideoPause() {
        if (playInfo != null) {
            reportPause();
        }
    }

    /**
     * An open session is closed with a stop and a destroy before the new one opens. Two plays in a
     * row therefore give stop, destroy and then a fresh session.
     */
    public void onVideoPlay() {
        if (playInfo != null) {
            onVideoEnd(true);
        }

        onVideoPlayWithOutOnVideoEnd();
    }

    /**
     * Opens a session from three extras on the current media source: the article, the play scene
     * and the auto-play flag. If any is missing, AssertUtil.fail is called and nothing is built.
     * Without an environment or media source, any open session is kept.
     */
    public void onVideoPlayWithOutOnVideoEnd() {
        IVideoEnv env = mPlayerEnv;
        if (null != env && null != env.getMediaSource_2()){
            VideoSource source = env.getMediaSource_2();
            Article article = (Article) source.getExtra().get("video_tracker_source_article_data");
            String videoScene = (String) source.getExtra().get("video_tracker_source_video_play_scene");
            Boolean autoPlay = (Boolean) source.getExtra().get("video_tracker_source_is_auto_play");
            if (article == null || videoScene == null || autoPlay == null) {
                AssertUtil.fail("埋点数据为空");
                return;
            } else {
                playInfo = new PlayInfo();
                playInfo.article = article;
                playInfo.videoSource = source;
                // Each new session gets a read id generated from the article id.
                playInfo.readId = ClientEventStat.getInstance().generateReadId(article.getId());
                playInfo.videoScene = videoScene;
                playInfo.autoPlay = autoPlay;
                int sceneCode = getSceneCode(videoScene);
                // trackContext starts with only source, article, scene, auto-play and scene name;
                // updateTrackContext fills in the rest at the first report.
                trackContext = new VideoTrackContext.Builder().
                        setVideoSource(source).
                        setArticle(article).
                        setScene(sceneCode).
                        setAutoPlay(autoPlay).
                        setVideoScene(videoScene).build();
            }
        }

        commitRateStat();
    }

    public void onVideoReplay() {
        if (playInfo != null) {
            reportReplay();
        }
    }

    /**
     * The speed event carries the old rate. Example: going from 1.0 to 2.0 sends 1.0 here, and
     * later reports carry 2.0.
     */
    public void onVideoSpeedChange(float speed) {
        if (playInfo != null) {
            reportSpeedChange();
            playInfo.speed = speed;
        }
    }

    public void onVideoStart() {
        if (playInfo != null) {
            reportStart();
        }
    }

    public void onVideoStop() {
        if (playInfo != null) {
            reportStop();
        }
    }

    /**
     * Detaches the listeners before the base controller releases. The session is not stopped or
     * destroyed here, so no closing event is sent.
     */
    @Override
    public void release() {
        unRegister();
        super.release();
    }

    @Override
    public boolean interrupted(int i) {
        return false;
    }

    /**
     * Left empty; call-start notices produce no statistics.
     */
    @Override
    public void notifyOnCallStart() {

    }

    /**
     * Left empty; generic state notices are ignored, and play state arrives through
     * playStateListener instead.
     */
    @Override
    public void notifyStateChanged(Class<? extends IState> aClass, IState iState, IState t1) {

    }
}
