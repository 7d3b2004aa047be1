/*
 * Finds the AI entry resource directory through the Agua entry "home_ai_entry_config", reads it on
 * a worker thread and hands the parsed AIEntryConfigData back on the main looper. getConfigData
 * starts the work and loadConfigFromDir scans the top level of the directory. parseConfigFile
 * fills the switch and schema from config.json via readFileText, and the lottie file's path is
 * stored as it is found. The callback fires only when a non-empty path to an existing directory
 * was obtained; otherwise the outcome is only logged.
 */
package com.alibaba.android.search.fragment.ai;

import android.os.SystemClock;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AIConfigManager {
    private static transient IpChange $ipChange;

    /**
     * Called on the main looper with the object built by loadConfigFromDir; fields left at their
     * defaults mean a file or key was missing.
     */
    public interface OnConfigLoadCallback {
        void onConfigLoaded(AIEntryConfigData data);
    }

    public static void getConfigData(final OnConfigLoadCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "42710")) {
            $ipChange.ipc$dispatch("42710", new Object[]{callback});
            return;
        }
        String configPath = null;
        // An absent or invalid Agua info leaves configPath null, which the empty check below
        // treats like an empty path.
        final AguaInfo aguaInfo = AguaEntry.getInstance().getInfo("home_ai_entry_config");
        if (aguaInfo != null && aguaInfo.isValid()) {
            configPath = aguaInfo.getData();
        }
        // On this path and on a missing directory the callback is never invoked, so callers get no
        // result at all.
        if (StringUtil.isEmpty(configPath)) {
            AIConfigLogger.info("getConfigData, no ai res, not show AI entry");
            return;
        }
        try {
            final File configDir = new File(configPath);
            if (configDir.exists()) {
                // File scanning and JSON parsing run off the calling thread; only the callback
                // hops back to the main looper.
                AndTools.createThread("AISearchConfigManager").start(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "42690")) {
                            $ipChange.ipc$dispatch("42690", new Object[]{this});
                            return;
                        }
                        long start = SystemClock.elapsedRealtime();
                        final AIEntryConfigData data = loadConfigFromDir(configDir);
                        // The measured time covers only the directory scan and parsing, not the
                        // wait for the main thread.
                        final long cost = SystemClock.elapsedRealtime() - start;
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "42672")) {
                                    $ipChange.ipc$dispatch("42672", new Object[]{this});
                                    return;
                                }
                                if (callback != null) {
                                    callback.onConfigLoaded(data);
                                }
                            }
                        });
                        // Runs on the worker thread right after posting, so this line can be
                        // logged before or after the callback runs.
                        AIConfigLogger.info("cost:" + cost + ", getConfigData finish, " + data);
                    }
                });
            } else {
                AIConfigLogger.error("some err, zipPath not exist");
            }
        } catch (Throwable e) {
            AIConfigLogger.error("getConfigData error: " + e.getMessage());
        }

    }

    /**
     * 读取文件夹，自动填充数据
     */
    private static AIEntryConfigData loadConfigFromDir(File zipDir) {
        if (AndroidInstantRuntime.support($ipChange, "42718")) {
            return (AIEntryConfigData) $ipChange.ipc$dispatch("42718", new Object[]{zipDir});
        }
        // A fresh object is returned even for a missing directory, so callers see defaults (switch
        // off, empty strings) rather than null.
        AIEntryConfigData configData = new AIEntryConfigData();
        if (zipDir == null || !zipDir.exists()) {
            return configData;
        }
        File[] fileArr = zipDir.listFiles();
        if (fileArr != null && fileArr.length > 0) {
            // Only direct children are checked, matched by exact name; file order does not matter
            // because each name sets different fields. Example: a directory holding config.json
            // and search_lottie.json yields both the switch and schema and the lottiePath.
            for (File file : fileArr) {
                if (file != null) {
                    AIConfigLogger.info("loadDataFromFile fileName:" + file.getName() + ",length:" + file.length());
                    if ("config.json".equals(file.getName())) {
                        // 解析config.json
                        parseConfigFile(file, configData);
                    }
                    if ("search_lottie.json".equals(file.getName())) {
                        configData.lottiePath = file.getAbsolutePath();
                    }
                }
            }
        } else {
            // An empty directory and a listFiles failure both land here and return the defaults.
            AIConfigLogger.error("some err, zipDir is null");
        }
        return configData;

    }

    /**
     * 解析config.json
     */
    private static void parseConfigFile(File configFile, AIEntryConfigData configData) {
        if (AndroidInstantRuntime.support($ipChange, "42728")) {
            $ipChange.ipc$dispatch("42728", new Object[]{configFile, configData});
            return;
        }
        if (configFile == null) {
            return;
        }
        // An unreadable file yields an empty or partial string, which makes the JSONObject
        // constructor throw and leaves the defaults in place.
        String stringContext = readFileText(configFile);
        try {
            JSONObject requestParamJO = new JSONObject(stringContext);
            // optBoolean and optString return false and an empty string for missing keys, so a
            // file holding only {"isShowSearchAI":true} still leaves searchSchema empty and
            // canShow false.
            configData.isShowSearchAI = requestParamJO.optBoolean("isShowSearchAI");
            configData.searchSchema = requestParamJO.optString("search_schema");
        } catch (JSONException e) {
            AIConfigLogger.error("loadDataFromFile error: " + e.getMessage());
        }
    }

    private static String readFileText(File configFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42752")) {
            return (String) ipChange.ipc$dispatch("42752", new Object[]{configFile});
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(configFile));
            String line;
            // Lines are joined without separators; JSON tolerates this because line breaks between
            // tokens are only whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            AIConfigLogger.error("loadStringFromFile error: " + e.getMessage());
        } finally {
            // Closed in finally so the reader is released on both the success and the failure
            // path.
            IOUtil.safeClose(br);
        }
        return sb.toString();
    }

}
