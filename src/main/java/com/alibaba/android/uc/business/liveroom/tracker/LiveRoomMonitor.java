/*
 * Reports live-room timings and like-resource events to the Seer monitor tracker. Instance methods
 * pair a start call, which stamps SystemClock.elapsedRealtime into a field, with a statistics
 * call, which reports the elapsed time under module broadcast_room, point time_cost and a stage
 * dimension, then clears the field; a statistics call with no stamped start reports nothing. The
 * media type set through setMediaType and the live scene given to the constructor are attached as
 * dimensions. The static push method and the two like-resource methods report single events from
 * values the caller supplies.
 */
package com.alibaba.android.uc.business.liveroom.tracker;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.calteno.open.commonui.like.download.bean.MonitorParams;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LiveRoomMonitor {
    /**
     * Values for the live_scene dimension; the constructor takes the scene, and stage reports
     * include it only when it is non-empty.
     */
    public static final String DIM_LIVE_SCENE_L = "1";
    public static final String DIM_LIVE_SCENE_H = "0";

    /**
     * Values for the media_type dimension; UNKNOWN is used by statisticsArticleBefore regardless
     * of setMediaType.
     */
    public static final String DIMENSION_MEDIA_TYPE_UNKNOWN = "-1";
    public static final String DIMENSION_MEDIA_TYPE_VIDEO = "0";
    public static final String DIMENSION_MEDIA_TYPE_LIVE = "1";

    /**
     * Start stamp of the whole page flow, in elapsedRealtime milliseconds; 0 means no flow is
     * being timed. It is public, so outside code can also set or clear it.
     */
    public long mStartTime = 0;
    /**
     * Start stamps for the article, auth URL and auth key requests, with the same rule that 0
     * means unset.
     */
    private long articleStartTime = 0;
    private long authUrlStartTime = 0;
    private long authKeyStartTime = 0;

    private String mediaType;
    /**
     * Set only through the constructor; the no-arg constructor leaves it null, so live_scene is
     * then left out of stage dimensions.
     */
    private String liveScene;

    public LiveRoomMonitor() {}

    public LiveRoomMonitor(String liveScene) {
        this.liveScene = liveScene;
    }

    /**
     * 统计整个页面启动流程消耗的时间
     */

    public void statisticsTotalStage() {
        // Skips reporting when no start was stamped or when a previous report already cleared it.
        if (mStartTime <= 0) {
            return;
        }
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes don't skew the
        // cost; a start of 12000 and a current value of 14500 report 2500 ms.
        long timeCost = SystemClock.elapsedRealtime() - mStartTime;
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("broadcast_room");
        monitorTarget.setPoint("time_cost");
        monitorTarget.setMeasureSet(buildCostMeasure(timeCost));
        // mediaType may still be null here if setMediaType was never called; buildStageDimensions
        // adds it as it is.
        monitorTarget.setDimensionSet(buildStageDimensions("total_stage", mediaType, liveScene));
        Seer.getMonitorTracker().monitor(monitorTarget);
        if (Foundation.isDebug()) {
            Logger.d("LiveRoomMonitor", "total stage time_cost = " + timeCost);
        }
        // 统计完成后时间清零
        mStartTime = 0;
    }

    /**
     * media_type is always added, even when null, while live_scene is added only when it has text.
     */
    private DimensionSet buildStageDimensions(String stage, String mediaType, String liveScene) {
        DimensionSet dimensionSet = new DimensionSet();
        dimensionSet.addDimension("stage", stage);
        dimensionSet.addDimension("media_type", mediaType);
        if (!TextUtils.isEmpty(liveScene)) {
            dimensionSet.addDimension("live_scene", liveScene);
        }
        return dimensionSet;
    }

    private static MeasureSet buildCostMeasure(long cost) {
        MeasureSet measureSet = new MeasureSet();
        measureSet.addMeasure("cost", cost);
        return measureSet;
    }


    /**
     * Stamps the start for both statisticsArticleBefore and statisticsTotalStage; calling it again
     * restarts the timing.
     */
    public void monitorLiveRoomStart() {
        Logger.d("LiveRoomMonitor", "monitorLiveRoomStart");
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void monitorGetArticleStart() {
        Logger.d("LiveRoomMonitor", "monitorGetArticleStart");
        articleStartTime = SystemClock.elapsedRealtime();
    }

    public void monitorAuthUrlStart() {
        Logger.d("LiveRoomMonitor", "monitorAuthUrlStart");
        authUrlStartTime = SystemClock.elapsedRealtime();
    }

    public void monitorAuthKeyStart() {
        Logger.d("LiveRoomMonitor", "monitorAuthKeyStart");
        authKeyStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Same pattern as statisticsTotalStage with stage auth_key_request and its own start field,
     * which monitorAuthKeyStart must set first.
     */
    public void statisticsAuthKey() {
        if (authKeyStartTime <= 0) {
            return;
        }
        long timeCost = SystemClock.elapsedRealtime() - authKeyStartTime;
        //上报耗时
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("broadcast_room");
        monitorTarget.setPoint("time_cost");
        monitorTarget.setMeasureSet(buildCostMeasure(timeCost));
        monitorTarget.setDimensionSet(buildStageDimensions("auth_key_request", mediaType, liveScene));
        Seer.getMonitorTracker().monitor(monitorTarget);
        if (Foundation.isDebug()) {
            Logger.d("LiveRoomMonitor", "authKey time_cost" + timeCost);
        }

        // 统计完成后时间清零
        authKeyStartTime = 0;
    }

    /**
     * Reports stage article_request from articleStartTime, then clears it so a repeated call is
     * ignored.
     */
    public void statisticsGetArticle() {
        if (articleStartTime <= 0) {
            return;
        }
        long timeCost = SystemClock.elapsedRealtime() - articleStartTime;
        // 上报耗时监控
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("broadcast_room");
        monitorTarget.setPoint("time_cost");
        monitorTarget.setMeasureSet(buildCostMeasure(timeCost));
        monitorTarget.setDimensionSet(buildStageDimensions("article_request", mediaType, liveScene));
        Seer.getMonitorTracker().monitor(monitorTarget);
        if (Foundation.isDebug()) {
            Logger.d("LiveRoomMonitor", "getArticle time_cost" + timeCost);
        }

        // 统计完成后时间清零
        articleStartTime = 0;
    }

    /**
     * Reports stage auth_url_request from authUrlStartTime, then clears it.
     */
    public void statisticsAuthUrl() {
        if (authUrlStartTime <= 0) {
            return;
        }
        long timeCost = SystemClock.elapsedRealtime() - authUrlStartTime;
        //上报耗时
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("broadcast_room");
        monitorTarget.setPoint("time_cost");
        monitorTarget.setMeasureSet(buildCostMeasure(timeCost));
        monitorTarget.setDimensionSet(buildStageDimensions("auth_url_request", mediaType, liveScene));
        Seer.getMonitorTracker().monitor(monitorTarget);
        if (Foundation.isDebug()) {
            Logger.d("LiveRoomMonitor", "authUrl time_cost" + timeCost);
        }

        // 统计完成后时间清零
        authUrlStartTime = 0;
    }

    /*
     *  统计页面出现前的耗时，媒体类型固定为未知
     */
    public void statisticsArticleBefore() {
        // Unlike statisticsTotalStage, this leaves mStartTime set, so a later total-stage report
        // still measures from the same start.
        if (mStartTime <= 0) {
            return;
        }
        long timeCost = SystemClock.elapsedRealtime() - mStartTime;
        // 上报耗时监控
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("broadcast_room");
        monitorTarget.setPoint("time_cost");
        monitorTarget.setMeasureSet(buildCostMeasure(timeCost));
        monitorTarget.setDimensionSet(buildStageDimensions("page_appear", DIMENSION_MEDIA_TYPE_UNKNOWN, liveScene));
        Seer.getMonitorTracker().monitor(monitorTarget);
        if (Foundation.isDebug()) {
            Logger.d("LiveRoomMonitor", "article before time_cost" + timeCost);
        }

    }

    /**
     * Clears all four start stamps and the media type so the instance can time a new page flow;
     * liveScene is kept.
     */
    public void reset() {
        mStartTime = 0;
        articleStartTime = 0;
        authUrlStartTime = 0;
        authKeyStartTime = 0;
        mediaType = null;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    // 弹幕消息推送统计
    public static void monitorBroadcastRoomPush(String liveScene, String msgIsEffective, long startTime) {
        // startTime must be on the clock of AndTools.getLwpOrSystemTime, not elapsedRealtime,
        // since buildTimeCostMeasure subtracts it from that clock's current value.
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("broadcast_room");
        monitorTarget.setPoint("push");
        monitorTarget.setDimensionSet(buildPushDimensions(liveScene, msgIsEffective));
        monitorTarget.setMeasureSet(buildTimeCostMeasure(startTime));
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    private static DimensionSet buildPushDimensions(String liveScene, String msgIsEffective) {
        DimensionSet dimensionSet = new DimensionSet();
        dimensionSet.addDimension("topic", "biz/live/secondary");
        dimensionSet.addDimension("msg_type", "1");
        // Unlike the stage dimensions, live_scene is added here even when null or empty.
        dimensionSet.addDimension("live_scene", liveScene);
        dimensionSet.addDimension("msg_is_effective", msgIsEffective);
        return dimensionSet;
    }

    private static MeasureSet buildTimeCostMeasure(long startTime) {
        MeasureSet measureSet = new MeasureSet();
        measureSet.addMeasure("time_cost", AndTools.getLwpOrSystemTime() - startTime);
        return measureSet;
    }

    /**
     * Reports the caller's cost under the measure name cost_time, distinct from cost in
     * buildCostMeasure and time_cost in buildTimeCostMeasure.
     */
    private static MeasureSet buildCostTimeMeasure(long cost) {
        MeasureSet measureSet = new MeasureSet();
        measureSet.addMeasure("cost_time", cost);
        return measureSet;
    }

    /*点赞资源应用监控*/
    public void monitorDoLikeResourceApply(MonitorParams params) {
        // A null params reports nothing.
        if (params == null) {
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("thumb_view");
        monitorTarget.setPoint("resource_apply");
        DimensionSet dimensionSet = new DimensionSet();
        dimensionSet.addDimension("resource_url", params.mResourceUrl);
        dimensionSet.addDimension("resource_id", params.mResourceId);
        dimensionSet.addDimension("resource_from", String.valueOf(params.mResourceFrom));
        dimensionSet.addDimension("state", String.valueOf(params.mApplyStatusCode));
        // The measure set is left empty; this event carries only dimensions.
        MeasureSet measureSet = new MeasureSet();
        monitorTarget.setDimensionSet(dimensionSet);
        monitorTarget.setMeasureSet(measureSet);
        Seer.getMonitorTracker().monitor(monitorTarget);
    }

    /*点赞资源下载监控*/
    public void monitorDoLikeResource(MonitorParams params) {
        if (params == null) {
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setNoiseTrack(false);
        monitorTarget.setModule("thumb_view");
        monitorTarget.setPoint("resource_download");
        DimensionSet dimensionSet = new DimensionSet();
        dimensionSet.addDimension("resource_id", params.mResourceId);
        dimensionSet.addDimension("error_code", String.valueOf(params.mErrorCode));
        dimensionSet.addDimension("state", String.valueOf(params.mStatusCode));
        // The URL goes through String.valueOf here, so a null URL is sent as the text "null",
        // while monitorDoLikeResourceApply passes it unchanged.
        dimensionSet.addDimension("resource_url", String.valueOf(params.mResourceUrl));
        monitorTarget.setDimensionSet(dimensionSet);
        // mCostTime is reported as given; nothing here measures it.
        monitorTarget.setMeasureSet(buildCostTimeMeasure(params.mCostTime));
        Seer.getMonitorTracker().monitor(monitorTarget);
    }
}
