/*
 * Turns state codes reported with a TOCSoStateInfo into monitoring events and posts them to the
 * Seer monitor after a delay. addSeer is the entry point: it passes one code to four handlers in
 * turn, and each handler ignores codes it does not know, so one code can yield zero, one or two
 * events. The state handlers fill a dimension map and an optional measure map. sendStateSeer then
 * adds the name, abi and type and wraps both maps into a MonitorTarget. Every event, including the
 * ones built by SoSeerMonitorProxy, ends in sendSeer.
 */
package com.alibaba.android.rimet.instantfix;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.rimet.aop.SoSeerMonitorProxy;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;
import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;

import java.util.HashMap;
import java.util.Map;

public class SoDynamicSeerTrace {

    /**
     * RESULT_THROWABLE and HOT_END are both "2", so a receiver that sees that value cannot tell
     * which constant produced it.
     */
    public final static String RESULT_SUCCESS = "1";
    public final static String RESULT_FAIL = "0";
    public final static String RESULT_THROWABLE = "2";
    public final static String HOT_END = "2";
    public final static String DYNAMIC_END = "3";
    
    /**
     * Covers manager init, so init and the three check kinds (local, download, load), each as
     * success or fail. Check events carry info.getCheckTime() as the time measure, and
     * manager_init_end carries info.getInitTime(). so_init has no measures, so sendStateSeer
     * substitutes an empty set. Unmatched codes send nothing.
     */
    private static void addInitAndCheckSeer(final TOCSoStateInfo info, int code) {
        if (info == null) {
            return;
        }
        if (code == TOCCodeEnum.SO_DYNAMIC_MANAGER_INIT_END.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "manager_init_end");
            Map<String, Double> measuresMap = new HashMap<>();
            measuresMap.put("time", (double) info.getInitTime());
            sendStateSeer(info, map, measuresMap);
        } else if (code == TOCCodeEnum.SO_INIT.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "so_init");
            sendStateSeer(info, map, null);
        } else if (code == TOCCodeEnum.SO_LOCAL_FILE_CHECK_SUCCESS.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "check_success");
            map.put("check_type", "local");
            Map<String, Double> measuresMap = new HashMap<>();
            measuresMap.put("time", (double) info.getCheckTime());
            sendStateSeer(info, map, measuresMap);
        } else if (code == TOCCodeEnum.SO_LOCAL_FILE_CHECK_FAIL.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "check_fail");
            map.put("check_type", "local");
            Map<String, Double> measuresMap = new HashMap<>();
            measuresMap.put("time", (double) info.getCheckTime());
            sendStateSeer(info, map, measuresMap);
        } else if (code == TOCCodeEnum.SO_DOWNLOAD_CHECK_SUCCESS.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "check_success");
            map.put("check_type", "download");
            Map<String, Double> measuresMap = new HashMap<>();
            measuresMap.put("time", (double) info.getCheckTime());
            sendStateSeer(info, map, measuresMap);
        } else if (code == TOCCodeEnum.SO_DOWNLOAD_CHECK_FAIL.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "check_fail");
            map.put("check_type", "download");
            Map<String, Double> measuresMap = new HashMap<>();
            measuresMap.put("time", (double) info.getCheckTime());
            sendStateSeer(info, map, measuresMap);
        } else if (code == TOCCodeEnum.SO_LOAD_CHECK_SUCCESS.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "check_success");
            map.put("check_type", "load");
            Map<String, Double> measuresMap = new HashMap<>();
            measuresMap.put("time", (double) info.getCheckTime());
            sendStateSeer(info, map, measuresMap);
        } else if (code == TOCCodeEnum.SO_LOAD_CHECK_FAIL.getCode()) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "check_fail");
            map.put("check_type", "load");
            Map<String, Double> measuresMap = new HashMap<>();
            measuresMap.put("time", (double) info.getCheckTime());
            sendStateSeer(info, map, measuresMap);
        }
        
    }

    /**
     * Emits a state=result event with resultType as a dimension. Unlike addSeer it does not test
     * info for null, and sendStateSeer dereferences info, so info must be non-null.
     */
    public static void addResultSeer(@NonNull final TOCSoStateInfo info, String resultType) {
        Map<String, String> map = new HashMap<>();
        map.put("state", "result");
        map.put("result_type", resultType);
        sendStateSeer(info, map, null);
    }

    /**
     * The handlers run in sequence, not as alternatives. A code such as
     * SO_START_LOAD_FOR_LOAD_LIBRARY therefore produces both a load_start event from addLoadSeer
     * and a proxy event from addLoadStateNotify.
     */
    public static void addSeer(final TOCSoStateInfo info, final int code) {
        if (info == null) {
            return;
        }
        
        addInitAndCheckSeer(info, code);
        
        addDownloadSeer(info, code);
        
        addLoadSeer(info, code);
        
        addLoadStateNotify(info, code);
    }

    /**
     * Reports download success, fail and cancel. Each carries download_number from
     * info.getReloadAllNumber() and the download time as its measure.
     */
    private static void addDownloadSeer(final TOCSoStateInfo info, int code) {
        if (info == null) {
            return;
        }
        
        // Both maps exist before the code is known; a set state key is the only sign that a branch
        // matched.
        Map<String, String> map = new HashMap<>();
        Map<String, Double> measuresMap = new HashMap<>();
        if (code == TOCCodeEnum.SO_DOWNLOAD_SUCCESS.getCode()) {
            map.put("state", "download_success");
            map.put("download_number", String.valueOf(info.getReloadAllNumber()));//下载次数
            measuresMap.put("time", (double) info.getDownloadTime());
        } else if (code == TOCCodeEnum.SO_DOWNLOAD_FAIL.getCode()) {
            map.put("state", "download_fail");
            map.put("download_number", String.valueOf(info.getReloadAllNumber()));
            measuresMap.put("time", (double) info.getDownloadTime());
        } else if (code == TOCCodeEnum.SO_DOWNLOAD_CANCEL.getCode()) {
            map.put("state", "download_cancel");
            map.put("download_number", String.valueOf(info.getReloadAllNumber()));
            measuresMap.put("time", (double) info.getDownloadTime());
        }
        // No branch set state, so this is not a download code and nothing is sent.
        if (!TextUtils.isEmpty(map.get("state"))) {
            sendStateSeer(info, map, measuresMap);
        }
        
    }

    /**
     * Maps a load code to a state plus whichever of load_stage and load_type that code implies.
     * Some codes set only one of them; for example SO_LOAD_SUCCESS_FOR_LOAD gives load_success
     * with load_type=load and no load_stage. No measures are sent.
     */
    private static void addLoadSeer(final TOCSoStateInfo info, int code) {
        if (info == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (code == TOCCodeEnum.SO_START_LOAD_FOR_LOAD_LIBRARY.getCode()) {
            map.put("state", "load_start");
            map.put("load_type", "load_library");
        } else if (code == TOCCodeEnum.SO_START_LOAD_FOR_LOAD.getCode()) {
            map.put("state", "load_start");
            map.put("load_type", "load");
        } else if (code == TOCCodeEnum.SO_LOAD_SUCCESS_FOR_DYNAMIC.getCode()) {
            map.put("state", "load_success");
            map.put("load_stage", "dynamic");
        } else if (code == TOCCodeEnum.SO_LOAD_FAIL_FOR_DOWNLOADING_OR_CHECKING.getCode() || code == TOCCodeEnum.SO_LOAD_FAIL_FOR_DYNAMIC.getCode()) {
            map.put("state", "load_fail");
            map.put("load_stage", "dynamic");
        } else if (code == TOCCodeEnum.SO_LOAD_SUCCESS_FOR_LOAD_LOCAL.getCode()) {
            map.put("state", "load_success");
            map.put("load_stage", "local");
            map.put("load_type", "load_library");
        } else if (code == TOCCodeEnum.SO_LOAD_FAIL_FOR_LOAD_LOCAL.getCode()) {
            map.put("state", "load_fail");
            map.put("load_stage", "local");
            map.put("load_type", "load_library");
        } else if (code == TOCCodeEnum.SO_LOAD_FAIL_FOR_RELOAD.getCode()) {
            map.put("state", "load_fail");
            map.put("load_stage", "reload");
            map.put("load_type", "load_library");
        } else if (code == TOCCodeEnum.SO_LOAD_SUCCESS_FOR_RELOAD.getCode()) {
            map.put("state", "load_success");
            map.put("load_stage", "reload");
            map.put("load_type", "load_library");
        } else if (code == TOCCodeEnum.SO_LOAD_SUCCESS_FOR_LOAD.getCode()) {
            map.put("state", "load_success");
            map.put("load_type", "load");
        } else if (code == TOCCodeEnum.SO_LOAD_FAIL_FOR_LOAD.getCode()) {
            map.put("state", "load_fail");
            map.put("load_type", "load");
        } else if (code == TOCCodeEnum.SO_LOAD_FAIL_FOR_NAME_IS_NULL.getCode()) {
            map.put("state", "load_fail");
            map.put("load_type", "load_library");
            map.put("load_stage", "local");
        }
        if (!TextUtils.isEmpty(map.get("state"))) {
            sendStateSeer(info, map, null);
        }

    }
    
    /**
     * Sends a separate SoSeerMonitorProxy event with load state "1" for load start, "2" for local
     * load failure and "3" for reload failure.
     */
    private static void addLoadStateNotify(final TOCSoStateInfo info, int code) {
        if (null == info) {
            return;
        }
        if (code == TOCCodeEnum.SO_START_LOAD_FOR_LOAD_LIBRARY.getCode()) {
            sendLoadFailSeer("1", info.getName());
        }
        if (code == TOCCodeEnum.SO_LOAD_FAIL_FOR_LOAD_LOCAL.getCode()) {
            sendLoadFailSeer("2", info.getName());
        }
        if (code == TOCCodeEnum.SO_LOAD_FAIL_FOR_RELOAD.getCode()) {
            sendLoadFailSeer("3", info.getName());
        }
    }

    /**
     * Uses so_dynamic as both module and point. It writes name, abi and type into the caller's
     * map, replacing any keys with those names; every caller here passes a fresh map. A null type
     * becomes "" and a null measure map becomes an empty one, so every target gets both sets.
     */
    private static void sendStateSeer(@NonNull final TOCSoStateInfo info, @NonNull Map<String, String> map, Map<String, Double> measuresMap) {
        
        MonitorTarget target = new MonitorTarget();
        target.setModule("so_dynamic");
        target.setPoint("so_dynamic");
        
        map.put("name",info.getName());
        map.put("abi",info.getAbi());
        map.put("type", info.getType() == null ? "" : info.getType().name());

        MeasureSet measureSet = MeasureSet.create(measuresMap == null? new HashMap<>(): measuresMap);
        
        target.setMeasureSet(measureSet);
        target.setDimensionSet(DimensionSet.create(map));

        sendSeer(target);
    }
    
    /**
     * The load-is-new flag is fixed to "1"; i_code becomes the load state.
     */
    private static void sendLoadFailSeer(String i_code, String i_load_name) {
        MonitorTarget monitorTarget = SoSeerMonitorProxy.Builder.create()
                .setLoadState(i_code)
                .setSoName(i_load_name)
                .setLoadIsNew("1")
                .build();
        sendSeer(monitorTarget);
    }

    /**
     * A null target is dropped. The monitor call runs later, in a Runnable posted through
     * ThreadManager with a delay argument of 5 * 1000, so this method returns at once. Any
     * Throwable from the monitor is caught inside the Runnable and logged with its message.
     */
    public static void sendSeer(MonitorTarget target) {
        if (null == target) {
            return;
        }
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                try {
                    SeerModule.getMonitor().monitor(target);
                } catch (Throwable throwable) {
                    Logger.e("TOCSoDynamicLogger", StringUtils.getAppendString("sendSeer failed:", throwable.getMessage()));
                }
            }
        }, 5 * 1000);
    }
}
