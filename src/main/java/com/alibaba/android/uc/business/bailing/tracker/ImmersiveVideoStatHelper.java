/*
 * Records playback statistics for one video at a time, held in the static currentData. onVideoPlay
 * creates that record; the later lifecycle callbacks read its fields and forward start, pause,
 * stop, error, speed, form and loading events to the ClientEventStat video helper. Setters such as
 * setStatData, setSpeed and onVideoClarityChange change the record without reporting anything, so
 * they only affect events sent afterwards. For live articles a heartbeat starts on play and stops
 * on pause, stop, error or the next play. onVideoEnd reports destroy and clears the record, and
 * every callback other than onVideoPlay does nothing until the next play.
 */
package com.alibaba.android.uc.business.bailing.tracker;

import android.text.TextUtils;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.base.stastistic.ut.StatVideoPlayError;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

/**
 * 沉浸式状态埋点辅助类
 */
public class ImmersiveVideoStatHelper {
    /**
     * Per-play snapshot. The defaults below apply until setStatData, setSpeed or the clarity and
     * form setters overwrite them. errorCode and errorExtra are filled by onVideoError and read by
     * commitPlayErrorStat.
     */
    public static class VideoStatData {
        public Article article;
        public String videoUrl;

        public int errorCode = 0;
        public String errorExtra;

        public String readId;

        public boolean autoPlay = true;
        /**
         * An empty direction makes setStatData set mIsNormal false. reportVideoStop resets
         * direction to empty after each stop.
         */
        public String direction = "";
        public int playType = 1;

        public float speed = 1f;
        public boolean mIsNormal = false;
        /**
         * Most reports send both the form's value and a flag that is true only for HALF_SCREEN.
         */
        public EventArgs.MediaForm mediaForm = EventArgs.MediaForm.HALF_SCREEN;
        public String clarity = "";
    }

    /**
     * The single tracked session. Null means no active video, and the getters then return their
     * defaults.
     */
    private static VideoStatData currentData;
    /**
     * Set true only after onLiveHeartbeatStart returns without throwing. stopLiveHeartbeat clears
     * it, so at most one stop is sent per start.
     */
    private static boolean liveHeartbeatRunning;

    /**
     * Sends the shorter argument set, without media form, direction or speed, as do destroy and
     * loading.
     */
    private static void reportVideoInitial() {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoInitial(currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3);
    }

    private static void reportSpeedChange() {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoChangeSpeed(EventArgs.MediaForm.FULL_SCREEN.getValue(), currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3,
                currentData.direction, currentData.playType, currentData.mIsNormal, currentData.mediaForm == EventArgs.MediaForm.HALF_SCREEN, currentData.speed, currentData.clarity);
    }

    private static void reportVideoComplete() {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoComplete(currentData.mediaForm.getValue(), currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3,
                currentData.direction, currentData.playType, currentData.mIsNormal, currentData.mediaForm == EventArgs.MediaForm.HALF_SCREEN, currentData.speed, currentData.clarity);
    }

    private static void reportVideoDestroy() {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoDestroy(currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3);
        // Ends the session. Live-heartbeat stop needs currentData, so callers must stop the
        // heartbeat before reaching this line.
        currentData = null;
    }

    private static void reportPlayerError(int errorCode) {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoError(currentData.mediaForm.getValue(), currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3,
                currentData.direction, currentData.playType, currentData.mIsNormal, errorCode, currentData.mediaForm == EventArgs.MediaForm.HALF_SCREEN, currentData.speed, currentData.clarity);
    }

    private static void reportFormChange() {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoFormChange(currentData.mediaForm.getValue(), currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3,
                currentData.direction, currentData.playType, currentData.mIsNormal, currentData.mediaForm == EventArgs.MediaForm.HALF_SCREEN, currentData.speed, currentData.clarity);
    }

    private static void reportVideoPause() {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoPause(currentData.mediaForm.getValue(), currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3,
                currentData.direction, currentData.playType, currentData.mIsNormal, currentData.mediaForm == EventArgs.MediaForm.HALF_SCREEN, currentData.speed, currentData.clarity);
    }

    /**
     * The fallback "" and, in getPlayType, 1 match the VideoStatData defaults, so callers see the
     * same values with or without a session.
     */
    public static String getDirection() {
        if (hasVideoStatData()) {
            return currentData.direction;
        } else {
            return "";
        }
    }

    public static int getPlayType() {
        if (hasVideoStatData()) {
            return currentData.playType;
        } else {
            return 1;
        }
    }

    public static String getReadId() {
        return currentData != null ? currentData.readId : "";
    }

    private static void reportVideoStart() {
        if (currentData == null) {
            return;
        }

        ClientEventStat.getInstance().getVideoStatHelper().onVideoStart(currentData.mediaForm.getValue(), currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3,
                currentData.direction, currentData.playType, currentData.mIsNormal, currentData.mediaForm == EventArgs.MediaForm.HALF_SCREEN, currentData.speed, currentData.clarity);
    }

    public static boolean hasVideoStatData() {
        return currentData != null;
    }

    /**
     * Computes isNormal here instead of using mIsNormal: true only when direction is non-empty and
     * hasStop is true. For example, direction "" with hasStop true reports false.
     */
    private static void reportVideoStop(boolean hasStop) {
        if (currentData == null) {
            return;
        }

        boolean isNormal = !TextUtils.isEmpty(currentData.direction) && hasStop;
        ClientEventStat.getInstance().getVideoStatHelper().onVideoStop(currentData.mediaForm.getValue(), currentData.article.getUrl(),
                currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3,
                currentData.direction, currentData.playType, isNormal, currentData.mediaForm == EventArgs.MediaForm.HALF_SCREEN, currentData.speed, currentData.clarity);

        // Clearing direction means a second stop without a new setStatData call reports isNormal
        // false.
        currentData.direction = "";
        currentData.playType = getPlayType();
    }

    /**
     * Runs only for articles VideoUtil treats as live. Any exception from the lookups or the call
     * is swallowed and leaves the flag false, so no stop will be sent for it.
     */
    private static void startLiveHeartbeat() {
        try {
            if (currentData == null) {
                return;
            }

            if (!VideoUtil.isLiveType(currentData.article)) {
                return;
            }

            ClientEventStat.getInstance().getLiveHeartbeatStatHelper().onLiveHeartbeatStart(currentData.article.getId(),
                    currentData.article.getItem_type(), currentData.readId, currentData.article.getRecoid(),
                    currentData.article.getChannelId(), currentData.article.getTitle(), VideoUtil.findLiveDefaultDefinition(currentData.article).getType(), null);
            liveHeartbeatRunning = true;
        } catch (Throwable ignore) {
            liveHeartbeatRunning = false;
        }
    }

    /**
     * Checks the live type of the still-current article and only sends a stop if a start
     * succeeded.
     */
    private static void stopLiveHeartbeat() {
        if (currentData == null) {
            return;
        }

        if (!VideoUtil.isLiveType(currentData.article)) {
            return;
        }

        if (liveHeartbeatRunning) {
            liveHeartbeatRunning = false;
            ClientEventStat.getInstance().getLiveHeartbeatStatHelper().onLiveHeartbeatStop();
        }
    }

    /**
     * Uses the id of the first video in the article bean, or "" when the list is empty. The
     * numeric error code is sent as text, e.g. -38 becomes "-38", with errorExtra as the message.
     */
    private static void commitPlayErrorStat() {
        if (currentData == null) {
            return;
        }

        List<Video> videos = currentData.article.getBean().videos;
        Video video = CollectionUtil.isEmpty(videos) ? null : videos.get(0);
        String videoID = video != null ? video.video_id : "";
        StatVideoPlayError stat = new StatVideoPlayError();
        stat.videoId = videoID;
        stat.source = "list";
        stat.success = false;
        stat.code = String.valueOf(currentData.errorCode);
        stat.message = currentData.errorExtra;
        STStatistics.commitStat(stat);
    }

    /**
     * Success counterpart, committed on every onVideoPlay with a non-null article, before any
     * start event.
     */
    private static void commitPlayStartStat() {
        if (currentData == null) {
            return;
        }

        List<Video> videos = currentData.article.getBean().videos;
        Video video = CollectionUtil.isEmpty(videos) ? null : videos.get(0);
        String videoID = video != null ? video.video_id : "";
        StatVideoPlayError stat = new StatVideoPlayError();
        stat.videoId = videoID;
        stat.source = "list";
        stat.success = true;
        STStatistics.commitStat(stat);
    }

    /**
     * Stored only; the new clarity appears in the next report.
     */
    public static synchronized void onVideoClarityChange(String clarity) {
        if (currentData != null) {
            currentData.clarity = clarity;
        }
    }

    public static synchronized void onVideoComplete() {
        if (currentData != null) {
            reportVideoComplete();
        }
    }

    public static synchronized void onVideoEnd(boolean isByUser) {
        if (currentData != null) {
            reportVideoDestroy();
        }
    }

    /**
     * The error fields are stored first because commitPlayErrorStat reads them from currentData.
     * The session is kept, so later stop or destroy events still report.
     */
    public static synchronized void onVideoError(int errorCode, String errorExtra) {
        if (currentData != null) {
            currentData.errorCode = errorCode;
            currentData.errorExtra = errorExtra;
            reportPlayerError(errorCode);
            commitPlayErrorStat();

            stopLiveHeartbeat();
        }
    }

    /**
     * Reports the form currently stored, so setPlayerDirection must run before this to report the
     * new form.
     */
    public static void onVideoFormChange() {
        if (currentData != null) {
            reportFormChange();
        }
    }

    public static synchronized void onVideoInitial() {
        if (currentData != null) {
            reportVideoInitial();
        }
    }

    /**
     * true maps to the loading event, false to the loading-end event.
     */
    public static synchronized void onVideoLoading(boolean isLoading) {
        if (currentData == null) {
            return;
        }

        if (isLoading) {
            ClientEventStat.getInstance().getVideoStatHelper().onVideoLoading(currentData.article.getUrl(),
                    currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3);
        } else {
            ClientEventStat.getInstance().getVideoStatHelper().onVideoLoadingEnd(currentData.article.getUrl(),
                    currentData.videoUrl, currentData.readId, currentData.article, null, currentData.autoPlay, 3);
        }
    }

    /**
     * After a pause the heartbeat is restarted only by a later onVideoPlay, since that is the only
     * caller of startLiveHeartbeat.
     */
    public static synchronized void onVideoPause() {
        if (currentData != null) {
            reportVideoPause();

            stopLiveHeartbeat();
        }
    }

    /**
     * Closes any previous session before opening a new one. With a null article the previous
     * session is still ended and currentData stays null.
     */
    public static synchronized void onVideoPlay(final Article article, String videoUri, final boolean replay, int playType, EventArgs.MediaForm mediaForm, String clarity) {
        if (currentData != null) {//播放下一个视频记录上个视频播放结束时长数据
            // stop the heartbeat first: ending the video clears the current data
            stopLiveHeartbeat();
            onVideoEnd(false);
        }

        if (article == null) {
            return;
        }

        // A fresh record resets speed, direction, autoPlay, mIsNormal and the error fields to
        // defaults. readId is generated per play from the article id.
        currentData = new VideoStatData();
        currentData.article = article;
        currentData.videoUrl = videoUri;
        currentData.readId = ClientEventStat.getInstance().generateReadId(article.getId());
        currentData.playType = playType;
        currentData.clarity = clarity;
        currentData.mediaForm = mediaForm;
        // Both the success stat and the heartbeat read currentData, so they must follow its
        // assignment.
        commitPlayStartStat();

        startLiveHeartbeat();
    }

    public static synchronized void onVideoReplay() {
        if (currentData != null) {
            ClientEventStat.getInstance().getVideoStatHelper().onVideoReplay(currentData.article);
        }
    }

    /**
     * The report goes out before the new speed is stored, so it carries the previous speed. Going
     * from 1.0 to 1.5 reports 1.0, and later events report 1.5.
     */
    public static synchronized void onVideoSpeedChange(float speed) {
        if (currentData != null) {
            reportSpeedChange();
            currentData.speed = speed;
        }
    }

    public static synchronized void onVideoStart() {
        if (currentData != null) {
            reportVideoStart();
        }
    }

    /**
     * Stop does not clear the session; destroy still follows through onVideoEnd or the next
     * onVideoPlay.
     */
    public static synchronized void onVideoStop() {
        if (currentData != null) {
            reportVideoStop(true);

            stopLiveHeartbeat();
        }
    }

    /**
     * Changes the stored form without reporting; onVideoFormChange sends the event.
     */
    public static void setPlayerDirection(boolean isFullScreen) {
        if (currentData != null) {
            currentData.mediaForm = isFullScreen ? EventArgs.MediaForm.FULL_SCREEN : EventArgs.MediaForm.HALF_SCREEN;
        }
    }

    /**
     * Stores the speed without reporting. For live articles the speed is kept at 1 whatever value
     * is passed.
     */
    public static void setSpeed(float speed) {
        if (currentData == null) {
            return;
        }

        if (VideoUtil.isLiveType(currentData.article)) {
            currentData.speed = 1f;
            return;
        }

        if (currentData != null) {
            currentData.speed = speed;
        }
    }

    /**
     * mIsNormal becomes true exactly when direction is non-empty. Most reports pass it, but stop
     * recomputes its own value.
     */
    public static void setStatData(String direction, int playType, boolean isAutoPlay) {
        if (currentData != null) {
            currentData.direction = direction;
            currentData.playType = playType;
            currentData.mIsNormal = !StringUtil.isEmpty(direction);
            currentData.autoPlay = isAutoPlay;
        }
    }
}
