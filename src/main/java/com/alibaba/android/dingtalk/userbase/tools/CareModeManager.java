/*
 * Decides whether care mode is on from two sources: a JSON map stored in the
 * FlutterSharedPreferences file under flutter.STCareModeDataStorageKey, and a switch in a remote
 * Agua dictionary. loadCareModeMap reads and parses that map for getLocalSwitch and
 * clearOperatingStatus, getRemoteSwitch reads the dictionary, and checkOffLineCareMode combines
 * the two once and caches the answer in offLineCareMode. Each method first hands its call to
 * $ipChange when AndroidInstantRuntime.support reports it, and returns that result instead.
 */
package com.alibaba.android.dingtalk.userbase.tools;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;

public class CareModeManager {
    private static transient IpChange $ipChange;
    private static final String tag = "CareModeManager";
    /**
     * Cached answer of checkOffLineCareMode, null until its first call; the clear methods do not
     * reset it, so it keeps its first value for the life of the process.
     */
    private static Boolean offLineCareMode;

    @Nullable
    private static HashMap<String, Object> loadCareModeMap() {
        if (AndroidInstantRuntime.support($ipChange, "39358")) {
            return (HashMap) $ipChange.ipc$dispatch("39358", new Object[0]);
        }
        HashMap<String, Object> careModeMap = null;
        String careModeString = getPreferences().getString("flutter.STCareModeDataStorageKey", "");
        if (StringUtil.isNotEmpty(careModeString)) {
            careModeMap = parseHashMap(careModeString);
            if (CollectionUtil.isNotEmpty(careModeMap)) {
                log("sp flutter.STCareModeDataStorageKey careModeString = " + careModeString);
            }
        }
        return careModeMap == null ? new HashMap<>(3) : careModeMap;
    }

    private static SharedPreferences getPreferences() {
        if (AndroidInstantRuntime.support($ipChange, "39375")) {
            return (SharedPreferences) $ipChange.ipc$dispatch("39375", new Object[0]);
        }
        return Foundation.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (AndroidInstantRuntime.support($ipChange, "39470")) {
            $ipChange.ipc$dispatch("39470", new Object[]{message});
            return;
        }
        TraceUtilsV2.traceInfo(tag, TOCTrackerMsgBean.builder().setMsg(message).build());
    }

    /**
     * True only when the local switch is on and the remote switch is off: local true with remote
     * false gives true, while a remote true, its default, gives false. The first result is stored
     * and answered on every later call.
     */
    public static boolean checkOffLineCareMode() {
        if (AndroidInstantRuntime.support($ipChange, "39337")) {
            return ((Boolean) $ipChange.ipc$dispatch("39337", new Object[0])).booleanValue();
        } else if (offLineCareMode == null) {
            boolean z = false;
            if (getLocalSwitch() && !getRemoteSwitch()) {
                z = true;
            }
            offLineCareMode = Boolean.valueOf(z);
        }
        return offLineCareMode.booleanValue();
    }

    public static void clearCareModeSharedPreferences() {
        if (AndroidInstantRuntime.support($ipChange, "39349")) {
            $ipChange.ipc$dispatch("39349", new Object[0]);
            return;
        }
        log("clear CareMode SharedPreferences ");
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getPreferences().edit().remove("flutter.STCareModeDataStorageKey").apply();
    }

    public static void clearOperatingStatus() {
        if (AndroidInstantRuntime.support($ipChange, "39355")) {
            $ipChange.ipc$dispatch("39355", new Object[0]);
            return;
        }
        HashMap<String, Object> map = loadCareModeMap();
        // The flag is reset only when the map has entries; an empty map is still serialized and
        // written back, replacing a missing or unparseable entry.
        if (CollectionUtil.isNotEmpty(map)) {
            map.put("operatingStatus", false);
        }
        String json = GsonUtil.toJson(map);
        log("clearOperatingStatus json " + json);
        getPreferences().edit().putString("flutter.STCareModeDataStorageKey", json).apply();
    }

    /**
     * Missing keys and non-Boolean values count as false, so with no stored map the local switch
     * is off.
     */
    public static boolean getLocalSwitch() {
        boolean isCareMode = false;
        boolean operatingStatus = false;
        if (AndroidInstantRuntime.support($ipChange, "39402")) {
            return ((Boolean) $ipChange.ipc$dispatch("39402", new Object[0])).booleanValue();
        }
        HashMap<String, Object> map = loadCareModeMap();
        if (CollectionUtil.isNotEmpty(map)) {
            isCareMode = map.get("isCareMode") instanceof Boolean ? ((Boolean) map.get("isCareMode")).booleanValue() : false;
            if (map.get("operatingStatus") instanceof Boolean) {
                operatingStatus = ((Boolean) map.get("operatingStatus")).booleanValue();
            }
        }
        // operatingStatus true inverts isCareMode: isCareMode false gives true, isCareMode true
        // gives false.
        if (operatingStatus) {
            return !isCareMode;
        }
        return isCareMode;
    }

    public static boolean getRemoteSwitch() {
        if (AndroidInstantRuntime.support($ipChange, "39414")) {
            return ((Boolean) $ipChange.ipc$dispatch("39414", new Object[0])).booleanValue();
        }
        // Falls back to true when the dictionary has no value, which makes checkOffLineCareMode
        // false and isShowSettingSwitch true.
        return AguaEntry.getInstance().getDictValue("setting_page_config", "show_care_mode_page", true).booleanValue();
    }

    public static boolean isShowSettingSwitch() {
        if (AndroidInstantRuntime.support($ipChange, "39432")) {
            return ((Boolean) $ipChange.ipc$dispatch("39432", new Object[0])).booleanValue();
        }
        // getRemoteSwitch is asked first, so when it answers true the stored map is not read at
        // all.
        return getRemoteSwitch() || getLocalSwitch();
    }

    public static HashMap<String, Object> parseHashMap(String jsonString) {
        if (AndroidInstantRuntime.support($ipChange, "39451")) {
            return (HashMap) $ipChange.ipc$dispatch("39451", new Object[]{jsonString});
        }
        HashMap<String, Object> map = null;
        // Gives null, not an empty map, when parsing throws; the Throwable is caught and only its
        // message is logged.
        try {
            map = (HashMap) GsonProxy.fromJson(jsonString, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        } catch (Throwable e) {
            log("parseHashMap is fail throwable " + e.getMessage());
        }
        return map;
    }
}
