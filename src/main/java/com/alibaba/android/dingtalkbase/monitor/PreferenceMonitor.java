/*
 * Reports each change to chosen shared-preferences files as a statistics event, tagged with the
 * changed key, the file name and whether the app is in the background. startMonitor acts only in
 * gray running mode: it opens the named preferences file, attaches this singleton as its change
 * listener and records the instance with its name in fileNames. The platform then calls
 * onSharedPreferenceChanged, which hands off to reportChange. reportChange registers the
 * statistics dimensions once on first use and commits an event only for instances found in
 * fileNames.
 */
package com.alibaba.android.dingtalkbase.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.util.concurrent.ConcurrentHashMap;

public class PreferenceMonitor implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Maps each watched SharedPreferences instance to the exact name passed to startMonitor,
     * suffix included; reportChange drops events from instances missing here.
     */
    private final ConcurrentHashMap<SharedPreferences, String> fileNames = new ConcurrentHashMap<>();
    private final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");

    // lazy init
    private boolean registered;

    // singleton
    private static volatile PreferenceMonitor instance;

    private PreferenceMonitor() {

    }
    /**
     * Registers the dimension set once, and the lock keeps two first calls from both registering.
     * The flag is set before the register call, so a register that throws is not retried.
     */
    private synchronized void ensureRegistered() {
        if (registered) {
            return;
        }

        registered = true;
        // DD_MONITOR_DEFINITION_BEGIN
        DimensionSet dimension = DimensionSet.create();
        dimension.addDimension("key");
        dimension.addDimension("file_name");
        dimension.addDimension("is_background");
        DoraemonTools.getStatistics().register("Preference", "onSharedPreferenceChanged", dimension, null, true);
        // DD_MONITOR_DEFINITION_END

    }

    private boolean isGrayMode() {
        return Doraemon.getRunningMode() == Doraemon.MODE_GRAY;
    }

    private void reportChange(SharedPreferences preferences, String key) {
        ensureRegistered();

        // A lookup miss means the event came from an instance this monitor did not record, so
        // nothing is committed.
        String fileName = fileNames.get(preferences);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // DD_MONITOR_COMMIT_BEGIN
        DimensionValueSet dimensionValue = DimensionValueSet.create();
        dimensionValue.setValue("key", key);
        dimensionValue.setValue("file_name", fileName);
        dimensionValue.setValue("is_background", String.valueOf(lifecycleMonitor.isBackground()));
        DoraemonTools.getStatistics().commit("Preference", "onSharedPreferenceChanged",dimensionValue, null);
        // DD_MONITOR_COMMIT_END

    }

    public static PreferenceMonitor getInstance () {
        if (instance == null) {
            synchronized (PreferenceMonitor.class) {
                if (instance == null) {
                    instance = new PreferenceMonitor();
                }
            }
        }
        return instance;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        reportChange(preferences, key);
    }

    public void startMonitor(String fileName) {
        if (!isGrayMode()) {
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // Skips names already watched; the check compares the exact string given, so "a.xml" and
        // "a" count as different names.
        if (fileNames.values().contains(fileName)) {
            return;
        }

        // Example: "settings.xml" gives index 8 and prefsName "settings", because
        // getSharedPreferences takes the name without extension; ".xml" alone gives index 0 and is
        // kept whole.
        int indexOf = fileName.lastIndexOf(".xml");
        String prefsName = fileName;
        if (indexOf > 0) {
            // 需要过滤后缀
            prefsName = fileName.substring(0, indexOf);
        }
        SharedPreferences pf = DingtalkBase.getInstance().getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // 重新注册一下
        pf.unregisterOnSharedPreferenceChangeListener(this);
        pf.registerOnSharedPreferenceChangeListener(this);
        fileNames.put(pf, fileName);
    }

}
