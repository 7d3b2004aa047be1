/*
 * Builds update-flow analytics events (clicks, exposures of the update window and state results)
 * and passes them to the Seer tracker. Every event carries scene and target_version business
 * arguments, plus either rule_id or a caller-supplied extension map. The simpler trackClick
 * overloads fill in defaults and delegate down to the map-taking one. createExtensionMap builds
 * progress and error maps for the map-taking trackerState. When $ipChange is non-null, each method
 * passes its arguments to ipc$dispatch and returns, or returns the dispatched result, instead of
 * running its own body.
 */
package com.alibaba.android.rimet.biz.update;

import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class UpgradeSeerTracker {
    public static transient volatile IpChange $ipChange;
    /**
     * Keys of each event's business-argument map; createExtensionMap also writes rule_id, so a
     * progress map can feed the state overload.
     */
    private static final String KEY_TARGET_VERSION = "target_version";
    private static final String KEY_SCENE = "scene";
    private static final String KEY_RULE_Id = "rule_id";
    /**
     * Fixed element name for every exposure sent by trackerExposure.
     */
    public static final String ELEMENT_UPDATE_WINDOW = "update_pop_window";

    /**
     * Module names; exposures with UPDATE_DOWNLOAD_MDL are the only ones sent with the RealTime
     * log category.
     */
    public static final String UPDATE_POPUP_MDL = "update_popup_mdl";
    public static final String UPDATE_DOWNLOAD_MDL = "update_download_mdl";

    public static final String UPDATE_DOWNLOAD_STATE = "update_download_state";
    public static final String UPDATE_INSTALL_STATE = "update_install_state";
    public static final String UPDATE_AUTHORIZE_STATE = "update_authorize_state";

    /**
     * Click element names; UPDATE_CANCEL_DOWNLOAD_BTN is the one click that switches its event to
     * the RealTime log category.
     */
    public static final String UPDATE_CONFIRM_BTN = "update_confirm_btn";
    public static final String UPDATE_CANCEL_BTN = "update_cancel_btn";
    public static final String UPDATE_CANCEL_DOWNLOAD_BTN = "update_cancel_download_btn";

    public static void trackClick(String element, String scene, String targetVersion, String ruleId) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackClick.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{element, scene, targetVersion, ruleId});
            return;
        }
        // Defaults the module to UPDATE_POPUP_MDL; use the five-argument overload for clicks in
        // another module.
        trackClick(UPDATE_POPUP_MDL, element, scene, targetVersion, ruleId);
    }

    public static void trackClick(String module, String element, String scene, String targetVersion, String ruleId) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackClick.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{module, element, scene, targetVersion, ruleId});
            return;
        }
        // Wraps the single rule id in an extension map so the map overload does all event
        // building; a null ruleId is stored as a null value.
        Map<String, String> extensionMap = new HashMap<>();
        extensionMap.put(KEY_RULE_Id, ruleId);
        trackClick(module, element, scene, targetVersion, extensionMap);
    }

    public static void trackClick(String module, String element, String scene, String targetVersion, Map<String, String> extensionMap) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackClick.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V", new Object[]{module, element, scene, targetVersion, extensionMap});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule(module);
        event.setElement(element);
        Map<String, String> args = new HashMap<>(1);
        args.put(KEY_SCENE, scene);
        args.put(KEY_TARGET_VERSION, targetVersion);
        // Extension entries are copied after scene and target_version, so a map holding either key
        // overrides the argument: extensionMap {scene: "b"} with scene "a" sends scene "b". A null
        // map sends just the two base keys.
        if (extensionMap != null) {
            args.putAll(extensionMap);
        }
        event.setBizArgs(args);
        // Only the cancel-download click is logged in the RealTime category; every other click
        // keeps the event's default category.
        if (UPDATE_CANCEL_DOWNLOAD_BTN.equals(element)) {
            event.setLogCategory(LogCategory.RealTime);
        }
        Seer.getTracker().click(event);
    }


    public static void trackerExposure(String module, String scene, String targetVersion, String ruleId) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackerExposure.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{module, scene, targetVersion, ruleId});
            return;
        }
        ExposureEvent exposure = new ExposureEvent();
        exposure.setModule(module);
        // The element is always the update window; only the module varies, for example
        // UPDATE_POPUP_MDL or UPDATE_DOWNLOAD_MDL.
        exposure.setElement(ELEMENT_UPDATE_WINDOW);
        Map<String, String> args = new HashMap<>(1);
        args.put(KEY_SCENE, scene);
        args.put(KEY_TARGET_VERSION, targetVersion);
        args.put(KEY_RULE_Id, ruleId);
        exposure.setBizArgs(args);
        // Download-module exposures are sent RealTime; others keep the default category.
        if (UPDATE_DOWNLOAD_MDL.equals(module)) {
            exposure.setLogCategory(LogCategory.RealTime);
        }

        Seer.getTracker().exposure(exposure);
    }

    public static void trackerState(String name, String result, String scene, String targetVersion, String ruleId) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackerState.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{name, result, scene, targetVersion, ruleId});
            return;
        }
        // Unlike the map overload, this one always sends exactly scene, target_version and
        // rule_id.
        StateEvent e = new StateEvent();
        e.setName(name);
        e.setResult(result);
        Map<String, String> args = new HashMap<>(1);
        args.put(KEY_SCENE, scene);
        args.put(KEY_TARGET_VERSION, targetVersion);
        args.put(KEY_RULE_Id, ruleId);
        e.setBizArgs(args);
        Seer.getTracker().state(e);
    }

    public static void trackerState(String name, String result, String scene, String targetVersion, Map<String, String> extensionMap) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("trackerState.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Map;)V", new Object[]{name, result, scene, targetVersion, extensionMap});
            return;
        }
        StateEvent e = new StateEvent();
        e.setName(name);
        e.setResult(result);
        Map<String, String> args = new HashMap<>(1);
        args.put(KEY_SCENE, scene);
        args.put(KEY_TARGET_VERSION, targetVersion);
        e.setBizArgs(args);
        // Entries are copied after the base keys, so a map from createExtensionMap also supplies
        // rule_id and can override scene or target_version.
        if (extensionMap != null) {
            args.putAll(extensionMap);
        }
        Seer.getTracker().state(e);
    }

    public static Map<String, String> createExtensionMap(int startProgress, int endProgress, int interval, String ruleId) {
        Map<String, String> map;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            map = (Map) $ipChange.ipc$dispatch("createExtensionMap.(IIILjava/lang/String;)Ljava/util/Map;", new Object[]{new Integer(startProgress), new Integer(endProgress), new Integer(interval), ruleId});
        } else {
            // Numbers are stored as decimal strings: (0, 100, 3500, "r1") gives start_progress
            // "0", end_progress "100", interval "3500" and rule_id "r1". The result is a fresh
            // HashMap, so callers may add more keys.
            map = new HashMap<>();
            map.put("start_progress", String.valueOf(startProgress));
            map.put("end_progress", String.valueOf(endProgress));
            map.put("interval", String.valueOf(interval));
            map.put(KEY_RULE_Id, ruleId);
        }
        return map;
    }

    public static Map<String, String> createExtensionMap(int startProgress, int endProgress, int interval, int errorCode, String errorMsg, String ruleId) {
        Map<String, String> map;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            map = (Map) $ipChange.ipc$dispatch("createExtensionMap.(IIIILjava/lang/String;Ljava/lang/String;)Ljava/util/Map;", new Object[]{new Integer(startProgress), new Integer(endProgress), new Integer(interval), new Integer(errorCode), errorMsg, ruleId});
        } else {
            // Reuses the four-entry map and adds error_code and error_msg, giving six entries;
            // this step runs only when the call is not dispatched.
            map = createExtensionMap(startProgress, endProgress, interval, ruleId);
            map.put("error_code", String.valueOf(errorCode));
            map.put("error_msg", errorMsg);
        }
        return map;
    }
}
