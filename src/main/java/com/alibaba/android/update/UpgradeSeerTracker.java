package com.alibaba.android.update;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 升级SEER埋点工具类
 */
public class UpgradeSeerTracker {

    /**
     * These strings are sent as event module, element and state names. Changing a value changes
     * what the tracker records. UPDATE_DOWNLOAD_MDL and UPDATE_CANCEL_DOWNLOAD_BTN also decide
     * which events go out in the RealTime category.
     */
    public static final String UPDATE_POPUP_MDL = "update_popup_mdl";
    public static final String UPDATE_DOWNLOAD_MDL = "update_download_mdl";
    public static final String UPDATE_DOWNLOAD_STATE = "update_download_state";
    public static final String UPDATE_INSTALL_STATE = "update_install_state";
    public static final String UPDATE_AUTHORIZE_STATE = "update_authorize_state";
    public static final String ELEMENT_UPDATE_WINDOW = "update_pop_window";
    public static final String UPDATE_CANCEL_BTN = "update_cancel_btn";//升级弹窗取消按钮
    public static final String UPDATE_CONFIRM_BTN = "update_confirm_btn";//升级弹窗升级按钮
    public static final String UPDATE_CANCEL_DOWNLOAD_BTN = "update_cancel_download_btn";//升级弹窗取消下载按钮


    /**
     * @param module        指定模块
     * @param element       指定内部元素
     * @param ruleId        规则ID
     * @param sceneTag      场景标签
     * @param targetVersion 目标版本计划
     */
    public static void trackClick(String module, String element, String sceneTag, String targetVersion, String ruleId) {
        // The parameter order is sceneTag, targetVersion, ruleId, not the order in the javadoc.
        // ruleId is passed as a custom argument, so it is merged after scene and target_version.
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("rule_id", ruleId);
        trackClick(module, element, sceneTag, targetVersion, bizArgs);
    }

    /**
     * 升级弹窗点击事件埋点
     */
    public static void trackClick(String element, String sceneTag, String targetVersion, String ruleId) {
        // The module is always the upgrade popup. Only the element varies.
        trackClick(UPDATE_POPUP_MDL, element, sceneTag, targetVersion, ruleId);
    }

    /**
     * @param module   模块区域，会依据指定弹窗类型平台分配好的 ID
     * @param tag      场景标签
     * @param targetVersion 目标版本计划
     * @param ruleId   规则ID
     */
    public static void trackerExposure(String module, String tag, String targetVersion, String ruleId) {
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setModule(module);

        // The element is always update_pop_window, whatever module is passed.
        exposureEvent.setElement(ELEMENT_UPDATE_WINDOW);
        // The capacity of 1 is only an initial hint. The map grows to hold the three entries.
        Map<String, String> bizArgs = new HashMap<>(1);
        bizArgs.put("scene", tag);
        bizArgs.put("target_version", targetVersion);
        bizArgs.put("rule_id", ruleId);
        exposureEvent.setBizArgs(bizArgs);
        // Only download-module exposures are sent as RealTime. All other modules keep the
        // tracker's default category.
        if (UPDATE_DOWNLOAD_MDL.equals(module)) {
            exposureEvent.setLogCategory(LogCategory.RealTime);
        }
        Seer.getTracker().exposure(exposureEvent);
    }

    /**
     * @param module     模块区域，会依据指定弹窗类型平台分配好的 ID
     * @param resultCode 成功 SUCCESS 失败 FAIL
     * @param tag        场景标签
     * @param targetVersion 目标版本计划
     * @param ruleId     规则ID
     */
    public static void trackerState(String module, String resultCode, String tag, String targetVersion,String ruleId) {
        StateEvent stateEvent = new StateEvent();
        // State events are keyed by name, so the module string becomes the state name here.
        stateEvent.setName(module);
        stateEvent.setResult(resultCode);
        Map<String, String> bizArgs = new HashMap<>(1);
        bizArgs.put("scene", tag);
        bizArgs.put("target_version", targetVersion);
        bizArgs.put("rule_id", ruleId);
        stateEvent.setBizArgs(bizArgs);
        Seer.getTracker().state(stateEvent);

    }

    /**
     * 生成拓展map
     * @param startProgress   开始进度
     * @param endProgress     结束进度
     * @param interval        时间间隔：开始，结束进度之间的时间间隔
     * @param ruleId          规则ID
     */
    public static Map<String, String> createExtensionMap(int startProgress, int endProgress, int interval, String ruleId) {
        // Every number is stored as its decimal string, e.g. startProgress 30 becomes "30". A null
        // ruleId is stored as a null value.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("start_progress", String.valueOf(startProgress));
        stringMap.put("end_progress", String.valueOf(endProgress));
        stringMap.put("interval", String.valueOf(interval));
        stringMap.put("rule_id", ruleId);
        return stringMap;
    }

    /**
     * 错误信息中包含：errorCode或errorMsg
     * @param startProgress 开始进度
     * @param endProgress   结束进度
     * @param interval      时间间隔：开始，结束进度之间的时间间隔
     * @param errorCode     错误码
     * @param errorMsg      错误信息
     * @param ruleId        规则ID
     */
    public static Map<String, String> createExtensionMap(int startProgress, int endProgress, int interval, int errorCode, String errorMsg, String ruleId) {
        // The error keys are added on top of a fresh base map, so each call returns its own map.
        Map<String, String> stringMap = createExtensionMap(startProgress, endProgress, interval, ruleId);
        stringMap.put("error_code", String.valueOf(errorCode));
        stringMap.put("error_msg", errorMsg);
        return stringMap;
    }

    /**
     * @param module    模块区域，会依据指定弹窗类型平台分配好的 ID
     * @param element   模块点击
     * @param sceneTag  场景标签
     * @param targetVersion 目标版本计划
     * @param bizArgs   自定义参数
     */
    public static void trackClick(String module, String element, String sceneTag, String targetVersion, Map<String, String> bizArgs) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module);
        clickEvent.setElement(element);
        Map<String, String> clickBizArgs = new HashMap<>(1);
        clickBizArgs.put("scene", sceneTag);
        clickBizArgs.put("target_version", targetVersion);
        // Caller entries are copied after scene and target_version, so a caller key with either
        // name replaces it. With null bizArgs only those two keys are sent.
        if (bizArgs != null) {
            clickBizArgs.putAll(bizArgs);
        }
        clickEvent.setBizArgs(clickBizArgs);
        // Only the cancel-download click is sent as RealTime.
        if (UPDATE_CANCEL_DOWNLOAD_BTN.equals(element)){
            clickEvent.setLogCategory(LogCategory.RealTime);
        }
        Seer.getTracker().click(clickEvent);

    }

    /**
     * @param module     模块区域，会依据指定弹窗类型平台分配好的 ID
     * @param resultCode 成功 SUCCESS 失败 FAIL
     * @param sceneTag        场景标签
     * @param targetVersion 目标版本计划
     * @param bizArgs  自定义参数
     */
    public static void trackerState(String module, String resultCode, String sceneTag, String targetVersion, Map<String, String> bizArgs) {
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(module);
        stateEvent.setResult(resultCode);
        Map<String, String> stateBizArgs = new HashMap<>(1);
        stateBizArgs.put("scene", sceneTag);
        stateBizArgs.put("target_version", targetVersion);
        stateEvent.setBizArgs(stateBizArgs);
        // As with clicks, a caller "scene" or "target_version" key replaces the value set above.
        if (bizArgs != null) {
            stateBizArgs.putAll(bizArgs);
        }
        Seer.getTracker().state(stateEvent);
    }
}
