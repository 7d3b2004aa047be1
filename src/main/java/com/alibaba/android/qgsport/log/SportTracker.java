/*
 * Sends Seer tracking events for the sport module: state events through the tracker overloads and
 * click events through trackerClick. The helper methods build a result_type biz-args map and
 * funnel into tracker(String, String, Map), the only place a StateEvent is created; boolean
 * results become "1" or "0". Alipay health data takes two routes. trackAlipayTrace(Map) serializes
 * the bundle to JSON and passes it to the config-gated String overload. trackAlipayUseSource emits
 * a state only when the reported source differs from the last one, which is cached in memory and
 * in preferences.
 */
package com.alibaba.android.qgsport.log;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.qgsport.step.strategy.sources.alipay.HealthVersionChecker;
import com.alibaba.android.qgsport.utils.DeviceBrandUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.StringUtil;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * seer埋点
 */
public class SportTracker {
    private static transient IpChange $ipChange;

    /**
     * In-memory copy of the last reported Alipay step source, loaded from preferences when empty;
     * null or empty means not loaded yet.
     */
    private static String sUseSource;
    public static String MODULE_BROADCAST = "movement_top_mdl";
    public static String MODULE_DIALOG = "movement_authority_mdl";
    /**
     * Biz-args key under which each helper here puts its single result value.
     */
    private static final String RESULT_TYPE = "result_type";

    public static String MODULE_SETTING_PERMISSION = "movement_tools_mdl";

    public static final String STATE_RESULT_ENABLE = "1";
    public static final String STATE_RESULT_DISABLE = "0";

    /**
     * Returns null for a null or empty map, otherwise the fastjson string of the whole map;
     * callers treat null as nothing to log.
     */
    private static String buildAlipayTrace(Map<String, Object> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25760")) {
            return (String) change.ipc$dispatch("25760", new Object[]{map});
        }
        if (map == null || map.isEmpty()) {
            return null;
        }
        String realLog = JSON.toJSONString(map);

        return realLog;
    }

    /**
     * Builds a new mutable map holding only the result: getBizArgs("ok") gives {result_type=ok}.
     */
    public static Map<String, String> getBizArgs(String result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25771")) {
            return (Map) change.ipc$dispatch("25771", new Object[]{result});
        }
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put(RESULT_TYPE, result);
        return bizArgs;
    }

    public static void trackAlipayTrace(String alipayTrace) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25796")) {
            change.ipc$dispatch("25796", new Object[]{alipayTrace});
            return;
        }
        // Sends only when the config switch is exactly 1; the state result is always "1" and the
        // trace string is carried in result_type.
        if (ConfigManager.getInstance().getTraceAlipaySeerEnable() == 1) {
            Map<String, String> bizArgs = new HashMap<>();
            bizArgs.put(RESULT_TYPE, alipayTrace);
            tracker(SportSeerConstant.STATE_HEALTH_ALIPAY_TRACE, STATE_RESULT_ENABLE, bizArgs);
        }
    }

    public static void trackAlipayUseSource(Map<String, Object> bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25890")) {
            change.ipc$dispatch("25890", new Object[]{bundle});
            return;
        }
        String useSource = null;
        // Only a fastjson JSONObject under read_daily_step is read; a null bundle, a missing key
        // or any other value type leaves useSource null, and the method returns.
        Object readDailyObj = bundle == null ? null : bundle.get("read_daily_step");
        if (readDailyObj instanceof JSONObject) {
            JSONObject object = (JSONObject) readDailyObj;
            useSource = object.getString("use_source");
        }
        if (StringUtil.isEmpty(useSource)) {
            return;
        }

        // 记录内存
        if (StringUtil.isEmpty(sUseSource)) {
            // Loads the persisted source into memory, so the comparison below also covers values
            // saved before the process started.
            sUseSource = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "qg_sport_step_source");
        }
        // 采样一次
        if (useSource.equalsIgnoreCase(sUseSource)) {
            // Case-insensitive match against the cached value: stored "abc" and incoming "ABC"
            // send nothing, so each change of source is reported once.
            return;
        }
        sUseSource = useSource;

        // 落盘
        PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "qg_sport_step_source", sUseSource);

        Map<String, String> params = new HashMap<>();
        params.put(RESULT_TYPE, useSource);
        // Memory and preferences are updated before this event, which carries result "0" through
        // the boolean overload and the new source in result_type.
        tracker(SportSeerConstant.STATE_HEALTH_ALIPAY_SOURCE, false, params);
        LogDebugUtils.logSport("Alipay onTrace log " + useSource);
    }

    public static void trackHiHealthVersion() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25895")) {
            change.ipc$dispatch("25895", new Object[0]);
            return;
        }
        // Huawei is checked first, so a device matching both checks reports only the hihealth
        // state; other brands send nothing. The result is true when the version string is
        // non-empty, and result_type carries the version even when it is empty.
        if (DeviceBrandUtils.isHuawei()) {
            String version = HealthVersionChecker.getVersion("com.huawei.health");

            boolean result = !StringUtil.isEmpty(version);
            Map<String, String> bizArgs = new HashMap<>();
            bizArgs.put(RESULT_TYPE, version);
            tracker(SportSeerConstant.STATE_HIHEALTH_VERSION, result, bizArgs);
        } else if (DeviceBrandUtils.isOppo()) {
            String version = HealthVersionChecker.getVersion("com.heytap.health");

            boolean result = !StringUtil.isEmpty(version);
            Map<String, String> bizArgs = new HashMap<>();
            bizArgs.put(RESULT_TYPE, version);
            tracker(SportSeerConstant.STATE_HEYTAP_VERSION, result, bizArgs);
        }
    }

    public static void trackPermissionExtraTipsShow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25918")) {
            change.ipc$dispatch("25918", new Object[0]);
            return;
        }
        tracker(SportSeerConstant.STATE_PERMISSION_EXTRA_TIPS_SHOW, true);
    }

    public static void trackPermissionRecognitionOp(boolean result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25927")) {
            change.ipc$dispatch("25927", new Object[]{result});
            return;
        }
        tracker(SportSeerConstant.STATE_RECOGNITION_PERMISSION_OP, result);
    }

    public static void tracker(String stateName, boolean stateResult) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25936")) {
            change.ipc$dispatch("25936", new Object[]{stateName, stateResult});
            return;
        }
        LogDebugUtils.logPage("tracker() called with: stateName = [" + stateName + "], stateResult = [" + stateResult + "]");
        // Delegates with null biz args, which the final overload leaves off the event.
        tracker(stateName, stateResult, null);

    }

    /**
     *  space-sport-XXX-click
     */
    public static void trackerClick(String element, String module, String modulePosition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25966")) {
            change.ipc$dispatch("25966", new Object[]{element, module, modulePosition});
            return;
        }
        LogDebugUtils.logPage("trackerClick() called with: element = [" + element + "], module = [" + module + "], modulePos = [" + modulePosition + "]");
        ClickEvent event = new ClickEvent();
        event.setLogCategory(LogCategory.Normal);
        // An empty element, module or position is left unset on the event instead of being set to
        // an empty string.
        if (!TextUtils.isEmpty(element)) {
            event.setElement(element);
        }
        if (!TextUtils.isEmpty(module)) {
            event.setModule(module);
        }
        if (!TextUtils.isEmpty(modulePosition)) {
            event.setModulePosition(modulePosition);
        }
        Seer.getTracker().click(event);
    }

    /**
     * 页面埋点
     */
    public static void tracker(String stateName, boolean stateResult, Map<String, String> bizArgs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25953")) {
            change.ipc$dispatch("25953", new Object[]{stateName, stateResult, bizArgs});
            return;
        }
        // true and false map to "1" and "0", the same values as STATE_RESULT_ENABLE and
        // STATE_RESULT_DISABLE.
        tracker(stateName, stateResult ? "1" : "0", bizArgs);
    }

    /**
     * 页面埋点
     */
    public static void tracker(String stateName, String stateResult, Map<String, String> bizArgs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25960")) {
            change.ipc$dispatch("25960", new Object[]{stateName, stateResult, bizArgs});
            return;
        }
        AbstractEvent event = new StateEvent()
                .setName(stateName)
                .setResult(stateResult);
        // A null or empty map is not attached, so events from the two-argument overload carry no
        // biz args.
        if (!CollectionUtil.isEmpty(bizArgs)) {
            event.setBizArgs(bizArgs);
        }
        Seer.getTracker().track(event);
    }

    /**
     * 支付宝健康数据链路打点
     */
    public static void trackAlipayTrace(Map<String, Object> bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25829")) {
            change.ipc$dispatch("25829", new Object[]{bundle});
            return;
        }
        String alipayTrace = buildAlipayTrace(bundle);
        // Nothing is logged for a null or empty bundle, because buildAlipayTrace returns null in
        // that case.
        if (!StringUtil.isEmpty(alipayTrace)) {
            // 日志打点
            LogDebugUtils.logSport("Alipay onTrace log " + alipayTrace);

            // The same JSON goes to three sinks: the debug log, TraceUtils under qg_sport and
            // alipay_trace, and the next call. That call resolves to the String overload and
            // reaches Seer only when the config switch allows it.
            TraceUtils.trace("qg_sport", "alipay_trace", alipayTrace);

            // Seer打点
            trackAlipayTrace(alipayTrace);
        }
    }
}
