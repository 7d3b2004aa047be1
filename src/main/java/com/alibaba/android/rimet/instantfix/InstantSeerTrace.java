/*
 * Reports instant-patch progress to the Seer tracker as state events. trackState builds a
 * StateEvent with a name key, a result of "1" or "0" and optional business arguments. The helpers
 * build those argument maps either from a PatchInfo or from a numeric code and message. The string
 * constants are event names and the negative ints are result codes for patch-file checks;
 * trackPatchFileVerifyState joins the two by reporting a verify-files event marked as failed.
 */
package com.alibaba.android.rimet.instantfix;

import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class InstantSeerTrace {

    private static transient IpChange $ipChange;

    public static final String INSTANTFIX_AGUA_CLEAR_PATCH = "instantfix_agua_clear_patch";

    public static final String INSTANTFIX_AGUA_IPATCH_STATE = "instantfix_agua_ipatch_state";

    public static final String INSTANTFIX_AGUA_JSON_STATE = "instantfix_agua_json_state";

    public static final String INSTANTFIX_AGUA_VERIFY_FILES_STATE = "instantfix_agua_verify_files_state";

    public static final String INSTANTFIX_AGUA_ZIP_STATE = "instantfix_agua_zip_state";

    public static final String INSTANTFIX_HANDLE_PATCH_STATE = "instantfix_handle_patch_state";

    public static final String INSTANTFIX_HAS_PATCHED_STATE = "instantfix_has_patched_state";

    public static final String INSTANTFIX_REAL_EXECUTE_STATE = "instantfix_real_execute_state";

    public static final int PATCH_BASE_VERSION_NULL = -102;

    public static final int PATCH_DIFF_BUILD_ID = -105;

    public static final int PATCH_FILE_COPY_FAILED = -104;

    public static final int PATCH_FILE_IPATCH_NULL = -103;

    public static final int PATCH_FILE_LIST_NULL = -100;

    public static final int PATCH_INFO_NULL = -101;

    /**
     * Both values are stored as strings under "result_type" and "result_msg"; e.g. (-104, "copy")
     * yields {result_type="-104", result_msg="copy"}. A null message is stored as null, which
     * HashMap permits.
     */
    private static Map<String, String> buildResultMap(int resultType, String resultMsg) {
        if (AndroidInstantRuntime.support($ipChange, "42851")) {
            return (Map) $ipChange.ipc$dispatch("42851", new Object[]{resultType, resultMsg});
        }
        Map<String, String> result = new HashMap<>();
        result.put("result_type", String.valueOf(resultType));
        result.put("result_msg", resultMsg);
        return result;
    }

    /**
     * Returns null for a null patch, unlike the two-argument overload, which still returns a map;
     * callers of this one must handle null.
     */
    public static Map<String, String> getPatchBizMap(PatchInfo patchInfo) {
        if (AndroidInstantRuntime.support($ipChange, "42819")) {
            return (Map) $ipChange.ipc$dispatch("42819", new Object[]{patchInfo});
        } else if (patchInfo == null) {
            return null;
        } else {
            Map<String, String> bizMap = new HashMap<>();
            bizMap.put("patch_version", String.valueOf(patchInfo.getPatchVersion()));
            bizMap.put("base_version", patchInfo.getBaseVersion());
            return bizMap;
        }
    }

    public static void trackPatchFileVerifyState(int resultType, String resultMsg) {
        if (AndroidInstantRuntime.support($ipChange, "42872")) {
            $ipChange.ipc$dispatch("42872", new Object[]{resultType, resultMsg});
            return;
        }
        // The result flag is fixed to false, so each event from this method counts as a failure
        // and the detail lives only in the result map.
        trackState(INSTANTFIX_AGUA_VERIFY_FILES_STATE, false, buildResultMap(resultType, resultMsg));
    }

    public static void trackState(String key, boolean result, Map<String, String> args) {
        if (AndroidInstantRuntime.support($ipChange, "42880")) {
            $ipChange.ipc$dispatch("42880", new Object[]{key, result, args});
            return;
        }
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(key);
        // Seer receives the outcome as the string "1" for true and "0" for false.
        stateEvent.setResult(result ? "1" : "0");
        // A null map leaves the event without business arguments instead of setting null.
        if (args != null) {
            stateEvent.setBizArgs(args);
        }
        Seer.getTracker().state(stateEvent);
    }

    public static Map<String, String> getPatchBizMap(PatchInfo patchInfo, boolean isColdLaunch) {
        if (AndroidInstantRuntime.support($ipChange, "42836")) {
            return (Map) $ipChange.ipc$dispatch("42836", new Object[]{patchInfo, isColdLaunch});
        }
        Map<String, String> bizMap = new HashMap<>();
        if (patchInfo != null) {
            bizMap.put("patch_version", String.valueOf(patchInfo.getPatchVersion()));
            bizMap.put("base_version", patchInfo.getBaseVersion());
        }
        // cold_launch is added even when patchInfo is null, so the map is never empty; e.g. (null,
        // true) gives {cold_launch="1"}.
        bizMap.put("cold_launch", isColdLaunch ? "1" : "0");
        return bizMap;
    }
}
