/*
 * Keeps one crash scene in preferences under the key "occur_safe_mode" and reports it once.
 * recordScene grades the scene's mode from its crash_count against the config thresholds and
 * stores its toString form, but only while enable_monitor is set. A later monitor call reads that
 * string back, parses it with SafeModeScene.parseString, sends a "safemode" event through the
 * IMonitor service and then deletes the key. getRecord returns the stored text unparsed, and all
 * storage goes through SafeModeManager.
 */
package com.calteno.open.foundation.utils.safety;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.service.Services;

import java.util.HashMap;
import java.util.Map;

public class SafeModeMonitor {
    /**
     * When AndroidInstantRuntime.support reports that this hook handles a method id, that method
     * passes its arguments to the hook and returns the hook's result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;
    /**
     * A null config makes recordScene and monitor return without doing anything.
     */
    private final SafeModeConfig config;
    public SafeModeMonitor(SafeModeConfig config) {
        this.config = config;
    }

    private static String readString(Context context, String key) {
        if (AndroidInstantRuntime.support($ipChange, "39193")) {
            return (java.lang.String) $ipChange.ipc$dispatch("39193", new Object[]{context, key});
        }

        return SafeModeManager.getString(context,key);
    }

    @SuppressLint("ApplySharedPref")
    private static void writeString(Context context, String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "39225")) {
            $ipChange.ipc$dispatch("39225", new Object[]{context, key, value});
            return;
        }

        SafeModeManager.setString(context,key,value);
    }




    /**
     * Unlike monitor, this ignores config and leaves the stored key in place.
     */
    public String getRecord(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "39183")) {
            return (java.lang.String) $ipChange.ipc$dispatch("39183", new Object[]{this, context});
        }

        return readString(context, "occur_safe_mode");
    }

    @SuppressLint("ApplySharedPref")
    protected void monitor(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "39202")) {
            $ipChange.ipc$dispatch("39202", new Object[]{this, context});
            return;
        }

        if (context == null || config == null || !config.enable_monitor) {
            return;
        }

        String scene_string = readString(context, "occur_safe_mode");

        SafeModeScene scene = null;
        if (!TextUtils.isEmpty(scene_string)) {
            scene = SafeModeScene.parseString(scene_string);
        }

        // A scene still at NONE returns here without a report, and its stored key is kept.
        if (scene == null || scene.getMode() == SafeMode.NONE) {
            return;
        }

        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("app_mode", "safe_mode");
        dimensions.put("last_crash_time", String.valueOf(scene.crash_time));

        HashMap<String, Double> measures = new HashMap<>();

        IMonitor service = Services.get(IMonitor.class);
        // With no IMonitor registered, no event goes out, yet the key below is still removed.
        if (service != null) {
            service.monitor("safemode", "monitor", dimensions, measures);
        }

        SharedPreferences preferences = SafeModeManager.getPreferences(context);
        if (preferences != null) {
            // commit writes at once, and the next monitor call then finds nothing, so a stored
            // scene is reported at most once.
            preferences.edit().remove("occur_safe_mode").commit();
        }
    }

    public void recordScene(Context context, SafeModeScene scene) {
        if (AndroidInstantRuntime.support($ipChange, "39213")) {
            $ipChange.ipc$dispatch("39213", new Object[]{this, context, scene});
            return;
        }

        if (context == null || config == null || scene == null) {
            return;
        }

        // With medium 3 and serious 5, a count of 4 gives MEDIUM, 5 or 7 gives SERIOUS, and 2
        // leaves the mode as it was.
        if (scene.crash_count >= config.medium_level_count && scene.crash_count < config.serious_level_count) {
            scene.setMode(SafeMode.MEDIUM);
        } else if (scene.crash_count >= config.serious_level_count) {
            scene.setMode(SafeMode.SERIOUS);
        }

        String value = scene.toString();

        // The caller's scene has its mode changed even when monitoring is off; only the write is
        // skipped.
        if (config.enable_monitor) {
            writeString(context, "occur_safe_mode", value);
        }
    }
}
