/*
 * Records playback analytics for one live stream at a time, sending each lifecycle change as a
 * PlayEvent through the Seer tracker. All state is static: currentSession holds the fields copied
 * into every event, sessionIds remembers one playId per channel, and inBackground stops repeated
 * foreground notices. setLiveInfo must run first, because every other entry point does nothing
 * while currentSession is null. enterStart opens a timing segment by stamping segmentStart, and
 * later pause, stop, error or complete events report the uptime elapsed since that stamp before
 * closing or restarting the segment.
 */
package com.alibaba.android.livestream.seer;

import android.os.SystemClock;

import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.PlayEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 直播埋点util
 */
public class LiveStreamPlayUtil {

    /**
     * sessionId,保存起来  key =live_id value=playId
     * 防止播放器加载整个页面生命周期中重新生成了没必要
     */
    private static final Map<String, String> sessionIds = new HashMap<>();
    /**
     * 用于识别是否处于后台
     */
    private static boolean inBackground = false;
    /**
     * 直播播放缓存info
     */
    private static SessionInfo currentSession = null;

    /**
     * Mutable bag of values reused for the whole page; setLiveInfo overwrites its channel fields
     * in place while the event methods move startTime and segmentStart.
     */
    private static class SessionInfo {
        /**
         * 直播流id，不会因为动静刘切换
         */
        String liveId;
        /**
         * 直播标题，不会因为动静刘切换
         */
        String liveTitle;
        /**
         * imgroup，不会因为动静刘切换
         */
        String imGroupId;
        /**
         * 主持人id，不会因为动静刘切换
         */
        String hostId;
        /**
         * 播放器内核url，不会因为动静刘切换
         */
        String umsUrl;
        /**
         * 播放id，会随着直播流生命周期变化
         */
        String playId;
        /**
         * 播放器状态 0:小窗 1:大窗
         */
        String playerForm;
        /**
         * 清晰度 ,不会因为动静刘切换
         */
        String clarity;

        /**
         * 此次页面生命周期，启动后变动
         */
        long startTime;
        /**
         * 上一次生命周期区段开始点
         */
        long segmentStart;
    }

    /**
     * 发送播放事件
     *
     * @param trigger 触发事件类型
     */
    private static void sendEvent(String trigger, Map<String, String> bizArg) {
        if (currentSession == null) {
            return;
        }
        // A zero segmentStart means no segment is open, so the duration stays 0; with segmentStart
        // 5000 and uptime 8000 the event reports "3000" milliseconds.
        long timedur = 0;
        if (currentSession.segmentStart > 0) {
            timedur = SystemClock.uptimeMillis() - currentSession.segmentStart;
        }

        PlayEvent event = new PlayEvent();
        event.setIsAuto("1");
        event.setClarity(currentSession.clarity);        //清晰度，业务自定义
        event.setPlayerForm(currentSession.playerForm);    //播放器形态，业务自定义
        event.setPlayScene("2");             //自定义，标识直播
        event.setPlayId(currentSession.playId);     //播放ID
        event.setPlayDuration(String.valueOf(timedur));
        event.setDuration("0");                //点播准确总播放时长，直播无效
        // End time is wall-clock time, while the duration above uses uptime, so the two are not on
        // the same clock.
        event.setEndTime(String.valueOf(System.currentTimeMillis()));  //播放结束时间
        event.setTrigger(trigger);

        event.setBizArgs(bizArg);
        Seer.getTracker().play(event); //发埋点
    }


    /**
     * 生成埋点关系map
     */
    private static Map<String, String> buildParams() {
        // The no-session case returns an empty map instead of null, so callers can still add keys
        // such as error_code.
        Map<String, String> bizArg = new HashMap<>();
        if (null == currentSession) {
            return bizArg;
        }
        bizArg.put("live_id", currentSession.liveId);
        bizArg.put("live_title", currentSession.liveTitle);
        bizArg.put("im_group_id", currentSession.imGroupId);
        bizArg.put("host_id", currentSession.hostId);
        bizArg.put("ums_url", currentSession.umsUrl);
        // Reads "0" once enterComplete has reset startTime.
        bizArg.put("start_time", String.valueOf(currentSession.startTime));
        return bizArg;
    }

    /**
     * 设置直播信息
     */
    public static void setLiveInfo(LiveChannelInfoObject liveInfo) {
        if (liveInfo == null) {
            return;
        }
        // An existing session is reused, so umsUrl, startTime and segmentStart from the previous
        // channel carry over until they are overwritten.
        if (null == currentSession) {
            currentSession = new SessionInfo();
        }

        currentSession.liveId = liveInfo.channelId;
        currentSession.liveTitle = liveInfo.title;
        currentSession.imGroupId = liveInfo.cid;
        currentSession.hostId = String.valueOf(liveInfo.creator);
        currentSession.clarity = String.valueOf(liveInfo.codeLevel);
        currentSession.playerForm = "0";
        // The first call for a channelId makes a fresh UUID; later calls for the same channel get
        // it back from sessionIds, even after clearInfo, which leaves the map untouched.
        String playId = sessionIds.get(liveInfo.channelId);
        currentSession.playId = playId == null ? UUID.randomUUID().toString() : playId;

        sessionIds.put(liveInfo.channelId, currentSession.playId);
    }

    /**
     * 清理信息
     */
    public static void clearInfo() {
        // Must run before the session is dropped, because enterComplete returns early when
        // currentSession is null.
        enterComplete();
        currentSession = null;
    }

    /**
     * 设置ums 内核的url
     *
     * @param url ums 内核的url
     */
    public static void setPlayUrl(String url) {
        if (currentSession == null) {
            return;
        }
        currentSession.umsUrl = url;

    }

    /**
     * 刷新现有详情的播放ID
     */
    public static void updatePayId() {
        if (currentSession == null) {
            return;
        }
        // The new id is not written back to sessionIds, so a later setLiveInfo for the same
        // channel restores the stored id.
        currentSession.playId = UUID.randomUUID().toString();
    }

    /**
     * 播放事件       暂停
     */
    public static void enterPause() {
        // Only an open segment is reported, so a second pause in a row sends nothing.
        if (null == currentSession || currentSession.segmentStart == 0) {
            return;
        }
        sendEvent("1", buildParams());
        currentSession.segmentStart = 0;//清零
    }

    /**
     * 播放事件     进入后台
     */
    public static void enterBackground() {
        if (null == currentSession) {
            return;
        }
        // Sets the flag that enterForeground needs before it will send anything.
        inBackground = true;
        // Sent even with no open segment, in which case the reported duration is 0.
        sendEvent("2", buildParams());//进入后台
        if (currentSession.segmentStart > 0) {
            // An open segment restarts here, so the next event measures time from entering the
            // background.
            currentSession.segmentStart = SystemClock.uptimeMillis();  //分段开始
        }

    }

    /**
     * 播放事件       回到前台
     */
    public static void enterForeground() {
        //内容为空 或已在前台中 排除重复通知
        if (null == currentSession || !inBackground) {
            return;
        }
        inBackground = false;
        // Reuses trigger "0", the same code enterStart sends.
        sendEvent("0", buildParams());
        if (currentSession.segmentStart > 0) {
            currentSession.segmentStart = SystemClock.uptimeMillis();  //分段开始
        }
    }

    /**
     * 播放事件       播放完毕
     */
    public static void enterComplete() {
        // A zero startTime means no start since the last completion, so completion is reported
        // once per enterStart.
        if (null == currentSession || currentSession.startTime == 0) {
            return;
        }
        sendEvent("102", buildParams());
        currentSession.segmentStart = 0;  //分段开始=0
        currentSession.startTime = 0;  //开始时间=0
    }

    /**
     * 播放事件       播放异常
     */
    public static void enterError(String errorCode) {
        if (null == currentSession) {
            return;
        }
        // The error event closes the segment but keeps startTime, so a later enterComplete still
        // fires.
        Map<String, String> bizArg = buildParams();
        bizArg.put("error_code", errorCode); //错误码
        sendEvent("100", bizArg);
        currentSession.segmentStart = 0;  //分段开始=0
    }

    /**
     * 开始播放
     */
    public static void enterStart() {
        if (null == currentSession) {
            return;
        }
        // Clearing the segment first makes the start event report a duration of 0.
        currentSession.segmentStart = 0;  //分段开始=0
        currentSession.startTime = System.currentTimeMillis();
        sendEvent("0", buildParams());
        // The segment opens only after the start event has gone out.
        currentSession.segmentStart = SystemClock.uptimeMillis();  //分段开始
    }

    /**
     * 小大窗切换
     */
    public static void enterFormChanged(boolean toLandspace) {
        if (currentSession == null) {
            return;
        }
        // "1" marks landscape and "0" everything else, matching the default that setLiveInfo sets.
        currentSession.playerForm = toLandspace ? "1" : "0";
        sendEvent("3", buildParams());
        // Restarts the segment only if one was open, so a paused or stopped player stays so.
        if (currentSession.segmentStart > 0) {
            currentSession.segmentStart = SystemClock.uptimeMillis();
        }
    }

    /**
     * 播放事件       播放停止
     */
    public static void enterStop() {
        // Like enterPause, this needs an open segment, so stop after pause sends nothing.
        if (null == currentSession || currentSession.segmentStart == 0) {
            return;
        }
        sendEvent("101", buildParams());  //播放停止
        currentSession.segmentStart = 0;  //分段开始=0
    }


}
