/*
 * Decides whether a monitor target, named by module plus point, is sampled, using per-target rates
 * loaded from a JSON file and falling back to fixed rules otherwise. updateConfig reads the file
 * on a ThreadManager thread and rewrites the shared concurrent rate map, which sampleMonitor reads
 * on caller threads, so a check made before a reload finishes sees the old rates. The yes or no
 * answer for a rate comes from MonitorSampleHelper.computeMonitorEnable.
 */
package com.calteno.open.seer.service;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.FloatRange;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.config.util.MonitorSampleHelper;
import com.calteno.open.seer.port.service.ILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultMonitorSample implements IMonitorSample {

    /**
     * Keyed by buildKey(module, point), with values already clamped; concurrent because the
     * updateConfig worker writes it while sampleMonitor reads it.
     */
    private final Map<String, Double> sampleRates = new ConcurrentHashMap<>();

    /**
     * Plain concatenation with no separator, e.g. module "net" and point "req" give the key
     * "netreq".
     */
    private static String buildKey(String module, String point) {
        return module + point;
    }

    /**
     * Forces the rate into [0, 1]: -0.5 becomes 0, 1.7 becomes 1, 0.3 stays 0.3; the annotation
     * only documents the range, and the Math calls do the clamping.
     */
    private static double clampRate(@FloatRange(from = 0, to = 1) double rate) {
        return Math.min(Math.max(0, rate), 1);
    }

    private boolean isSampledByRate(double rate) {
        return MonitorSampleHelper.computeMonitorEnable(clampRate(rate));
    }

    /**
     * Checks run in a fixed order: a null target is never sampled, debug or monkey runs always
     * are, a configured rate decides next, then the seer_alarm module is always sampled, and
     * anything else follows SeerEnvironment.sEnableMonitor.
     */
    @Override
    public boolean sampleMonitor(MonitorTarget monitorTarget) {
        if (monitorTarget == null) {
            return false;
        }

        // debug和monkey模式不采样
        if (SeerEnvironment.isDebugOrMonkey()) {
            return true;
        }

        // 动态下发
        Double rate = sampleRates.get(buildKey(monitorTarget.getModule(), monitorTarget.getPoint()));
        // Once a target has an entry, its rate alone decides, even when sEnableMonitor is false.
        if (rate != null) {
            return isSampledByRate(rate);
        }

        // 默认采样
        if (TextUtils.equals(monitorTarget.getModule(), "seer_alarm")) {
            return true;
        }

        return SeerEnvironment.sEnableMonitor;
    }

    /**
     * Deprecated and constant, so every target passes point-level sampling.
     */
    @Override
    @Deprecated
    public boolean pointSamplePenetrate(MonitorTarget target) {
        return true;
    }

    /**
     * Returns at once; new rates apply only after the background task has run.
     */
    public void updateConfig(final String localAbsolutePath) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                File configFile = new File(localAbsolutePath);
                // A missing, empty or non-regular file leaves the current rates unchanged.
                if (!FileUtils.isFileExists(localAbsolutePath) || configFile.length() <= 0 || !configFile.isFile()) {
                    return;
                }

                String fileContent = "";
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(configFile);
                    fileContent = new String(FileUtils.readFile(fileInputStream));
                } catch (FileNotFoundException fe) {
                    // If the open fails, the error is server-logged and passed to AssertUtil.fail;
                    // when that returns, fileContent stays empty, so the rates are cleared below.
                    ServiceManager.getService(ILogger.class).serverLog("readfail", fe.getMessage() + "stack:" + Log.getStackTraceString(fe));
                    AssertUtil.fail(fe);
                } finally {
                    IOUtil.safeClose(fileInputStream);
                }

                if (!TextUtils.isEmpty(fileContent)) {
                    try {
                        // Expected input is an array of objects such as
                        // {"module":"net","point":"req","sample":0.2}; if the text is not a JSON
                        // array, the old rates are kept.
                        JSONArray jsonArray = new JSONArray(fileContent);
                        int count = jsonArray.length();
                        JSONObject jsonObject;
                        double sampleRate;
                        String module;
                        String point;
                        // An empty array leaves the old rates in place, and only a non-empty one
                        // replaces them.
                        if (count > 0) {
                            // Rates absent from the new file are dropped, and a sampleMonitor call
                            // made while the loop runs sees only the entries put so far.
                            sampleRates.clear();
                            for (int i = 0; i < count; i++) {
                                jsonObject = jsonArray.optJSONObject(i);
                                if (jsonObject != null) {
                                    // A missing or non-numeric sample becomes 0, and 2.5 is stored
                                    // as 1.
                                    sampleRate = clampRate(jsonObject.optDouble("sample", 0));
                                    module = jsonObject.optString("module");
                                    point = jsonObject.optString("point");
                                    // Non-object elements and entries lacking module or point are
                                    // skipped, and a later duplicate key overwrites an earlier
                                    // one.
                                    if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(point)) {
                                        sampleRates.put(buildKey(module, point), sampleRate);
                                    }
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // An error after the clear leaves only the entries put before it.
                        ServiceManager.getService(ILogger.class).serverLog("parsefail", t.getMessage() + "stack:" + Log.getStackTraceString(t));
                        AssertUtil.fail(t);
                    }
                } else {
                    // Empty text, including after a failed read, removes every configured rate, so
                    // all targets fall back to the default rules.
                    sampleRates.clear();
                }
            }
        });
    }
}
