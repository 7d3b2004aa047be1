/*
 * Records live-stream interaction analytics. setLiveInfo copies the live id, IM group id and host
 * id of the current channel into one static StreamInfo. Each enter* method then turns a user
 * action into a tracker event that carries those ids plus its own fields. Every enter* method
 * first checks that this info is present, so actions reported before setLiveInfo or after
 * clearInfo produce no event. buildParams starts each event's argument map, trackClick sends it as
 * a real-time click, and trackState sends the join-wheat start/end pair as a real-time state
 * event.
 */
package com.alibaba.android.livestream.seer;

import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 埋点传递逻辑工具
 */
public class LiveStreamActionUtil {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's key, that method hands
     * its arguments to ipc$dispatch and skips its own body; every method here begins with that
     * check.
     */
    private static transient IpChange $ipChange;

    /**
     * Snapshot of the channel being tracked; while it is null no event is sent. setLiveInfo
     * replaces it rather than updating it, which also drops any join-wheat id.
     */
    private static LiveStreamActionUtil.StreamInfo currentInfo;

    /**
     * Returns a new mutable map on each call, so callers can add their own keys without affecting
     * other events. With no info the map is empty; otherwise it holds exactly three keys, and a
     * null id is stored as a null value, which HashMap permits.
     */
    private static Map<String, String> buildParams() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28322")) {
            return (Map<String, String>) ipChange.ipc$dispatch("28322", new Object[0]);
        } else {
            Map<String, String> params = new HashMap<>();
            if (currentInfo == null) {
                return params;
            }
            params.put("live_id", currentInfo.liveId);
            params.put("im_group_id", currentInfo.imGroupId);
            params.put("host_id", currentInfo.hostId);
            return params;
        }
    }

    /**
     * Sends one click whose element is the action name and whose biz args are the built map,
     * always under the same module and in the real-time log category.
     */
    private static void trackClick(String event, Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28353")) {
            ipChange.ipc$dispatch("28353", new Object[]{event, params});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("st_grouplive_mdl");
        clickEvent.setElement(event);
        clickEvent.setBizArgs(params);
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Unlike trackClick, the event name is fixed and the action goes into the result field; only
     * enterWatchJoinWheat uses this path.
     */
    private static void trackState(String event, Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28365")) {
            ipChange.ipc$dispatch("28365", new Object[]{event, params});
            return;
        }
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName("audience_join_evenwheat_state");
        stateEvent.setResult(event);
        stateEvent.setBizArgs(params);
        stateEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().state(stateEvent);
    }

    /**
     * After this every enter* method returns without sending until setLiveInfo is called again.
     */
    public static void clearInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28074")) {
            ipChange.ipc$dispatch("28074", new Object[0]);
            return;
        }
        currentInfo = null;
    }

    public static void enterAnchorAcceptWheat(boolean success, String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28093")) {
            ipChange.ipc$dispatch("28093", new Object[]{Boolean.valueOf(success), errorCode});
            return;
        }
        // No channel means nothing is reported; the same guard opens every enter* method.
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        // Booleans are encoded as the string "1" for true and "0" for false, the same encoding
        // used by every status key in this class.
        params.put("status", success ? "1" : "0");
        // errorCode is passed through as given, null included.
        params.put("error_code", errorCode);
        trackClick("anchor_accept_evenwheat_btn", params);
    }

    public static void enterDisplayComment(boolean show) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28137")) {
            ipChange.ipc$dispatch("28137", new Object[]{Boolean.valueOf(show)});
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        params.put("status", show ? "1" : "0");
        trackClick("comment_display_btn", params);
    }

    public static void enterEditComment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28180")) {
            ipChange.ipc$dispatch("28180", new Object[0]);
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        trackClick("edit_comment_btn", params);
    }

    public static void enterSendComment(boolean success, String errorCode, String comment_id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28191")) {
            ipChange.ipc$dispatch("28191", new Object[]{Boolean.valueOf(success), errorCode, comment_id});
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        params.put("status", success ? "1" : "0");
        params.put("error_code", errorCode);
        params.put("comment_id", comment_id);
        trackClick("send_comment_btn", params);
    }

    public static void enterSharedLiveBtn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28198")) {
            ipChange.ipc$dispatch("28198", new Object[0]);
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        trackClick("shared_live_btn", params);
    }

    public static void enterSharedLiveState(boolean success, String errorCode, String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28204")) {
            ipChange.ipc$dispatch("28204", new Object[]{Boolean.valueOf(success), errorCode, cid});
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        params.put("status", success ? "1" : "0");
        params.put("error_code", errorCode);
        // The channel id argument goes under shared_cids, separate from the im_group_id already in
        // the map.
        params.put("shared_cids", cid);
        trackClick("shared_live_state", params);
    }

    public static void enterStateWheat(boolean open) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28215")) {
            ipChange.ipc$dispatch("28215", new Object[]{Boolean.valueOf(open)});
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        params.put("status", open ? "1" : "0");
        trackClick("evenwheat_state", params);
    }

    public static void enterWatchJoinWheat(boolean start) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28230")) {
            ipChange.ipc$dispatch("28230", new Object[]{Boolean.valueOf(start)});
            return;
        }
        if (currentInfo == null) {
            return;
        }
        // A start creates a fresh id made of a random UUID, an underscore and the current epoch
        // millis; an end keeps the id of the last start, so both events of one session share it.
        if (start) {
            currentInfo.evenwheatId = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
        }
        Map<String, String> params = buildParams();
        // If no start was seen since setLiveInfo, the end event carries a null id.
        params.put("evenwheat_id", currentInfo.evenwheatId);
        params.put("evenwheat_time", String.valueOf(System.currentTimeMillis()));
        // The result is "0" for start and "1" for end, the reverse of the status encoding used by
        // the click events.
        trackState(start ? "0" : "1", params);
    }

    public static void enterWatcherAcceptWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28270")) {
            ipChange.ipc$dispatch("28270", new Object[0]);
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        trackClick("audience_accept_evenwheat_btn", params);
    }

    public static void enterWatcherApplyWheat(boolean success, String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28277")) {
            ipChange.ipc$dispatch("28277", new Object[]{Boolean.valueOf(success), errorCode});
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        params.put("status", success ? "1" : "0");
        params.put("error_code", errorCode);
        trackClick("audience_apply_evenwheat_btn", params);
    }

    public static void enterWatcherRejectWheat(boolean success, String errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28302")) {
            ipChange.ipc$dispatch("28302", new Object[]{Boolean.valueOf(success), errorCode});
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        params.put("status", success ? "1" : "0");
        params.put("error_code", errorCode);
        trackClick("audience_reject_evenwheat_btn", params);
    }

    public static void enterWatcherWheat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28317")) {
            ipChange.ipc$dispatch("28317", new Object[0]);
            return;
        }
        if (currentInfo == null) {
            return;
        }
        Map<String, String> params = buildParams();
        trackClick("audience_evenwheat_btn", params);
    }

    /**
     * A null info is ignored and keeps the previous snapshot; a non-null one builds a fresh
     * StreamInfo, so any join-wheat id from the previous channel is lost.
     */
    public static void setLiveInfo(LiveChannelInfoObject info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28345")) {
            ipChange.ipc$dispatch("28345", new Object[]{info});
            return;
        }
        if (info == null) {
            return;
        }
        currentInfo = new LiveStreamActionUtil.StreamInfo();
        currentInfo.liveId = info.channelId;
        currentInfo.imGroupId = info.cid;
        // creator is converted with String.valueOf, so host_id is always stored as a string.
        currentInfo.hostId = String.valueOf(info.creator);
    }

    /**
     * Fields are package-visible and set directly; evenwheatId is the only one changed after
     * construction, and only by enterWatchJoinWheat.
     */
    private static class StreamInfo {
        String liveId;
        String imGroupId;
        String hostId;
        String evenwheatId;

        private StreamInfo() {
        }
    }
}
