/*
 * Builds and sends Seer tracking events for video conferences. Click, exposure and state events
 * each get a module and element or a state name and result, plus an optional map of business
 * arguments, before going to Seer's tracker. getBizMap makes the usual argument map. The hang-up,
 * join and failure helpers write result_type, and sometimes a code, into the caller's own map
 * before passing it on, so a map reused across calls keeps the latest values.
 */
package com.alibaba.android.teleconf.seer;

import com.alibaba.android.teleconf.utils.LogUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频会议Seer相关工具类
 */
public class VideoConfSeerUtil {
    /**
     * Page, module and element names sent as Seer identifiers; the exposure helpers use the MDL
     * constants as modules and the BTN constants as elements.
     */
    public static final String CONF_VIDEO_CODE_INPUT_PAGE_NAME = "conference_code_page";
    public static final String CONF_VIDEO_CODE_START_PAGE_NAME = "conference_join_page";
    public static final String CONF_VIDEO_INSTANT_PAGE_NAME = "conference_instant_page";
    public static final String CONF_VIDEO_INSTANT_ATTENDEE_PAGE_NAME = "conference_instant_attendee_page";
    public static final String CONF_VIDEO_ONGOING_PAGE_NAME = "conference_video_going_page";
    public static final String CONF_NEW_VIDEO_PAGE_NAME = "conference_new_video_page";
    public static final String CONF_VIDEO_PAGE_NAME = "conference_video_page";
    public static final String CONFERENCE_VIDEO_CALL_BTN = "conference_video_call_btn";
    public static final String CONFERENCE_VIDEO_INCOMING_BTN = "conference_video_incoming_btn";
    public static final String CONFERENCE_VIDEO_MDL = "conference_video_mdl";
    public static final String CONFERENCE_NEW_VIDEO_CALL_BTN = "conference_new_video_call_btn";
    public static final String CONFERENCE_NEW_VIDEO_INCOMING_BTN = "conference_new_video_incoming_btn";
    public static final String CONFERENCE_NEW_VIDEO_MDL = "conference_new_video_mdl";

    public static final String RTC_INIT_FAIL_STATE = "rtc_init_fail_state";
    public static final String CONFERENCE_SDK_FAIL_STATE = "conference_sdk_fail_state";

    public static final String KEY_CODE = "code";
    public static final String KEY_REASON = "reason";

    /**
     * State results: the boolean helpers turn true into "1" and false into "0" for trackState.
     */
    public static final String STATE_SUCCESS = "1";
    public static final String STATE_FAIL = "0";

    /**
     * Values callers can pass as the type that the helpers write under result_type.
     */
    public static final String TYPE_LWP_ERROR = "lwp_error";
    public static final String TYPE_SDK_ERROR = "sdk_error";
    public static final String TYPE_SYS_RECYCLE = "sys_recycle";

    public static boolean sHasReportSDKError;

    /**
     * Returns a new mutable map, so the helpers below can add keys to it. Example: getBizMap("42",
     * true, false) gives conf_id=42, is_conf=1, is_caller=0. isVideo is stored under is_caller,
     * and a null confId is stored as null.
     */
    public static Map<String, String> getBizMap(final String confId, final boolean isConf, final boolean isVideo) {
        Map<String, String> bizMap = new HashMap<String, String>();
        bizMap.put("conf_id", confId);
        bizMap.put("is_conf", isConf ? "1" : "0");
        bizMap.put("is_caller", isVideo ? "1" : "0");
        return bizMap;
    }

    public static void trackClick(final String module, final String element) {
        trackClick(module, element, null);
    }

    /**
     * Writes a debug log line first; a null bizMap, as the two-argument form passes, is handed to
     * setBizArgs as it is.
     */
    public static void trackClick(final String module, final String element, Map<String, String> bizMap) {
        LogUtil.logD("VideoConfSeerUtil", "trackClick: module = " + module + "  element = " + element + "  bizMap = " + bizMap);
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module);
        clickEvent.setElement(element);
        clickEvent.setBizArgs(bizMap);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Writes result_type and code into the caller's map, then records conference_sdk_fail_state
     * with result "0". With a null map the type and code are dropped and the state is still sent.
     * Example: TYPE_SDK_ERROR with "500" adds result_type=sdk_error and code=500.
     */
    public static void trackFailStatus(final String type, final String code, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", type);
            bizMap.put("code", code);
        }
        trackState(CONFERENCE_SDK_FAIL_STATE, STATE_FAIL, bizMap);
    }

    public static void trackState(final String stateName, final String stateResult) {
        trackState(stateName, stateResult, null);
    }

    public static void trackState(final String stateName, final String stateResult, Map<String, String> bizMap) {
        LogUtil.logD("VideoConfSeerUtil", "trackState: stateName = " + stateName + "  stateResult = " + stateResult + "  bizMap = " + bizMap);
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(stateName);
        stateEvent.setResult(stateResult);
        stateEvent.setBizArgs(bizMap);
        Seer.getTracker().state(stateEvent);
    }

    public static void trackConfCallingExposure(final Map<String, String> bizMap) {
        trackExposure(CONFERENCE_VIDEO_MDL, CONFERENCE_VIDEO_CALL_BTN, bizMap);
    }

    public static void trackConfIncomingExposure(final Map<String, String> bizMap) {
        trackExposure(CONFERENCE_VIDEO_MDL, CONFERENCE_VIDEO_INCOMING_BTN, bizMap);
    }

    /**
     * Unlike trackClick and trackState, exposure events are sent without a debug log line.
     */
    private static void trackExposure(final String module, final String element, Map<String, String> bizMap) {
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setModule(module);
        exposureEvent.setElement(element);
        exposureEvent.setBizArgs(bizMap);
        Seer.getTracker().exposure(exposureEvent);
    }

    public static void trackNewConfCallingExpose(final Map<String, String> bizMap) {
        trackExposure(CONFERENCE_NEW_VIDEO_MDL, CONFERENCE_NEW_VIDEO_CALL_BTN, bizMap);
    }

    public static void trackNewConfIncomingExpose(final Map<String, String> bizMap) {
        trackExposure(CONFERENCE_NEW_VIDEO_MDL, CONFERENCE_NEW_VIDEO_INCOMING_BTN, bizMap);
    }

    /**
     * isSuccess picks STATE_SUCCESS or STATE_FAIL; type is added only when a map is given, and no
     * code key is written, unlike trackFailStatus.
     */
    public static void trackHangUpState(final boolean isSuccess, final String type, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", type);
        }
        trackState("conference_video_hang_state", isSuccess ? STATE_SUCCESS : STATE_FAIL, bizMap);
    }

    /**
     * Unlike the helpers that take a map, this one always builds its own, so result_type and code
     * are always sent.
     */
    public static void trackInitRtcFailState(final String type, final String code) {
        Map<String, String> bizMap = new HashMap<String, String>();
        bizMap.put("result_type", type);
        bizMap.put(KEY_CODE, code);
        trackState(RTC_INIT_FAIL_STATE, STATE_FAIL, bizMap);
    }

    /**
     * Follows the same pattern as trackHangUpState under the new video hang-up state name;
     * trackNewJoinState below does the same for the join state.
     */
    public static void trackNewHangUpState(final boolean isSuccess, final String type, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", type);
        }
        trackState("conference_new_video_hang_state", isSuccess ? STATE_SUCCESS : STATE_FAIL, bizMap);
    }

    public static void trackNewJoinState(final boolean isSuccess, final String type, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", type);
        }
        trackState("conference_new_video_join_state", isSuccess ? STATE_SUCCESS : STATE_FAIL, bizMap);
    }
}
