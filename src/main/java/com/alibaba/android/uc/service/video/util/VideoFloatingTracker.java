/*
 * Reports floating-video actions through the Seer tracker. Four stat methods send a click event
 * under module player_tools_mdl, differing only in the element code, each carrying the same five
 * content fields as business arguments. trackStartFloatingResult instead sends a monitor record
 * for show_float_window with room id, success and reason dimensions. The class holds no state.
 */
package com.alibaba.android.uc.service.video.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

public class VideoFloatingTracker {
    private static transient IpChange $ipChange;

    /**
     * Each reason is a distinct one-character string code, so a new reason needs a string not
     * already used here.
     */
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_USER = "1";
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_SYSTEM_PERMISSION = "2";
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_PAGE = "3";
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_PLAY_STATUS = "4"; // 视频本身的播放状态
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_MULTI_SCREEN = "5";
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_AGUA_CLOSE = "6";
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_LIVE_STATUS = "7"; // 视频直播状态异常
    public static final String VIDEO_FLOATING_DONT_SHOW_REASON_PLAYER_DESTORY = "8";

    /**
     * Shared builder for the click stats: a fixed module, the caller's element code, and the five
     * content fields under fixed keys. HashMap accepts null values, so null arguments go into the
     * map as they are.
     */
    private static void sendClickEvent(String elemCode, String contentId, String contentTitle, String contentType, String recoId,
                                       String cid) {
        if (AndroidInstantRuntime.support($ipChange, "98287")) {
            $ipChange.ipc$dispatch("98287", new Object[]{elemCode, contentId, contentTitle, contentType, recoId, cid});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule("player_tools_mdl");
        event.setElement(elemCode);
        Map<String, String> map = new HashMap<>(2);
        map.put("content_id", contentId);
        map.put("content_title", contentTitle);
        map.put("content_type", contentType);
        map.put("reco_id", recoId);
        map.put("cid", cid);
        event.setBizArgs(map);
        // The event is handed to Seer.getTracker() and nothing is returned, so callers get no
        // result from a stat call.
        Seer.getTracker().click(event);
    }

    /**
     * The four stat methods below differ only in the element code they pass, so their argument
     * order must match sendClickEvent's: contentId, contentTitle, contentType, recoId, cid.
     */
    public static void statCloseFloatingVideo(String contentId, String contentTitle, String contentType,
                                              String recoId, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "98286")) {
            $ipChange.ipc$dispatch("98286", new Object[]{contentId, contentTitle, contentType, recoId, cid});
            return;
        }
        sendClickEvent("video_end_popup_btn", contentId, contentTitle, contentType, recoId, cid);
    }

    public static void statPlayIconFloatingVideo(String contentId, String contentTitle, String contentType,
                                                 String recoId, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "98288")) {
            $ipChange.ipc$dispatch("98288", new Object[]{contentId, contentTitle, contentType, recoId, cid});
            return;
        }
        sendClickEvent("video_pause_popup_btn", contentId, contentTitle, contentType, recoId, cid);
    }

    public static void statBackDetailFloatingVideo(String contentId, String contentTitle, String contentType,
                                                   String recoId, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "98285")) {
            $ipChange.ipc$dispatch("98285", new Object[]{contentId, contentTitle, contentType, recoId, cid});
            return;
        }
        // Element codes are sent verbatim, so changing this string changes the element the click
        // is reported under.
        sendClickEvent("video_revovery_popup_btn", contentId, contentTitle, contentType, recoId, cid);
    }

    public static void statStartFloatingVideo(String contentId, String contentTitle, String contentType,
                                              String recoId, String cid) {
        if (AndroidInstantRuntime.support($ipChange, "98289")) {
            $ipChange.ipc$dispatch("98289", new Object[]{contentId, contentTitle, contentType, recoId, cid});
            return;
        }
        sendClickEvent("video_start_popup_btn", contentId, contentTitle, contentType, recoId, cid);
    }

    /**
     * Unlike the stat methods this sends a monitor record, not a click; roomId, result and
     * errorType become the room_id, success and reason dimensions.
     */
    public static void trackStartFloatingResult(String roomId, String result, String errorType) {
        if (AndroidInstantRuntime.support($ipChange, "98290")) {
            $ipChange.ipc$dispatch("98290", new Object[]{roomId, result, errorType});
            return;
        }
        MonitorTarget target = new MonitorTarget();
        target.setModule("feed_live_room");
        target.setPoint("show_float_window");
        DimensionSet dimensionSet = new DimensionSet();
        dimensionSet.addDimension("room_id", roomId);
        dimensionSet.addDimension("success", result);
        dimensionSet.addDimension("reason", errorType);
        target.setDimensionSet(dimensionSet);
        // An empty MeasureSet is set, so the record carries only dimensions.
        target.setMeasureSet(new MeasureSet());
        Seer.getMonitorTracker().monitor(target);
    }
}
