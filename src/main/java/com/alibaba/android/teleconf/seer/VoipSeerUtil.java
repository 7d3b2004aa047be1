/*
 * Builds voice-call tracking events and sends them through the Seer tracker. getBizMap makes the
 * shared payload: the conference id plus two flags written as "1"/"0". The exposure helpers send
 * that map under a fixed module and element name. The state helpers first write "result_type" into
 * the same map, then send success as "1" or "0". Each of the four helpers has a "new" twin that
 * differs only in which name constants it sends.
 */
package com.alibaba.android.teleconf.seer;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName:VoipSeerUtil <br/>
 */
public class VoipSeerUtil {

    /**
     * Module, element and state names for one call flow; the CONFERENCE_NEW_ group below repeats
     * the same roles under different strings for the twin helpers.
     */
    public static final String CONFERENCE_VOIP_PAGE = "conference_voip_page";
    public static final String CONFERENCE_VOIP_MDL = "conference_voip_mdl";
    public static final String CONFERENCE_VOIP_CALL_BTN = "conference_voip_call_btn";
    public static final String CONFERENCE_VOIP_INCOMING_BTN = "conference_voip_incoming_btn";
    public static final String CONFERENCE_VOIP_JOIN_STATE = "conference_voip_join_state";
    public static final String CONFERENCE_VOIP_HANG_STATE = "conference_voip_hang_state";
    public static final String CONFERENCE_NEW_VOIP_PAGE = "conference_new_voip_page";
    public static final String CONFERENCE_NEW_VOIP_MDL = "conference_new_voip_mdl";
    public static final String CONFERENCE_NEW_VOIP_CALL_BTN = "conference_new_voip_call_btn";
    public static final String CONFERENCE_NEW_VOIP_INCOMING_BTN = "conference_new_voip_incoming_btn";
    public static final String CONFERENCE_NEW_VOIP_JOIN_STATE = "conference_new_voip_join_state";
    public static final String CONFERENCE_NEW_VOIP_HANG_STATE = "conference_new_voip_hang_state";

    public static final String KEY_REASON = "reason";
    public static final String KEY_CODE = "code";
    public static final String TYPE_SDK_ERROR = "sdk_error";
    public static final String TYPE_LWP_ERROR = "lwp_error";
    public static final String TYPE_SYS_RECYCLE = "sys_recycle";

    public static boolean sHasReportSDKError = false;

    /**
     * Fills an exposure event with the module and element pair and the caller's map, then passes
     * it to the tracker that Seer.getTracker() returns on this call.
     */
    private static void sendExposure(String module, String element, Map<String, String> bizArgs) {
        final ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setModule(module);
        exposureEvent.setElement(element);
        exposureEvent.setBizArgs(bizArgs);
        Seer.getTracker().exposure(exposureEvent);
    }

    /**
     * Same shape as sendExposure for state events: name picks the state being reported and result
     * carries the outcome string.
     */
    private static void sendState(String name, String result, Map<String, String> bizArgs) {
        final StateEvent stateEvent = new StateEvent();
        stateEvent.setName(name);
        stateEvent.setResult(result);
        stateEvent.setBizArgs(bizArgs);
        Seer.getTracker().state(stateEvent);
    }

    /**
     * Flags become strings, so getBizMap("c1", true, false) yields conf_id=c1, is_conf=1,
     * is_caller=0. The map is a new mutable HashMap on each call, which matters because the state
     * helpers write into it.
     */
    public static Map<String, String> getBizMap(String cid, boolean isConf, boolean isCaller) {
        Map<String, String> bizMap = new HashMap<>();
        bizMap.put("conf_id", cid);
        bizMap.put("is_conf", isConf ? "1" : "0");
        bizMap.put("is_caller", isCaller ? "1" : "0");
        return bizMap;
    }

    public static void trackCallingExposure(Map<String, String> bizMap) {
        sendExposure(CONFERENCE_VOIP_MDL, CONFERENCE_VOIP_CALL_BTN, bizMap);
    }

    /**
     * The put changes the caller's own map, so a map reused after this call still carries
     * result_type, and a later state call overwrites that value. A null map skips the put and is
     * sent as null. For example, success=false sends result "0".
     */
    public static void trackHangUpState(boolean success, String result_type, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", result_type);
        }
        sendState(CONFERENCE_VOIP_HANG_STATE, success ? "1" : "0", bizMap);
    }

    public static void trackIncomingExposure(Map<String, String> bizMap) {
        sendExposure(CONFERENCE_VOIP_MDL, CONFERENCE_VOIP_INCOMING_BTN, bizMap);
    }

    /**
     * Same steps as trackHangUpState, sent under the join state name.
     */
    public static void trackJoinState(boolean success, String result_type, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", result_type);
        }
        sendState(CONFERENCE_VOIP_JOIN_STATE, success ? "1" : "0", bizMap);
    }

    /**
     * From here the helpers mirror the four above, swapping in the CONFERENCE_NEW_ module, element
     * and state names.
     */
    public static void trackNewCallingExposure(Map<String, String> bizMap) {
        sendExposure(CONFERENCE_NEW_VOIP_MDL, CONFERENCE_NEW_VOIP_CALL_BTN, bizMap);
    }

    public static void trackNewHangUpState(boolean success, String result_type, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", result_type);
        }
        sendState(CONFERENCE_NEW_VOIP_HANG_STATE, success ? "1" : "0", bizMap);
    }

    public static void trackNewIncomingExposure(Map<String, String> bizMap) {
        sendExposure(CONFERENCE_NEW_VOIP_MDL, CONFERENCE_NEW_VOIP_INCOMING_BTN, bizMap);
    }

    public static void trackNewJoinState(boolean success, String result_type, Map<String, String> bizMap) {
        if (bizMap != null) {
            bizMap.put("result_type", result_type);
        }
        sendState(CONFERENCE_NEW_VOIP_JOIN_STATE, success ? "1" : "0", bizMap);
    }
}
