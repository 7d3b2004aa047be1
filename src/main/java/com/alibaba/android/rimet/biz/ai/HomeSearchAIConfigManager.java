/*
 * Loads the AI search entry configuration from an extracted directory and reports it through a
 * ConfigDataCallback. getConfigData checks the path on the caller's thread, then starts a named
 * worker thread that runs loadConfigFromDir. That method scans the directory's direct children,
 * fills an AIEntryConfigData from config.json via parseConfigFile and readFileAsString, and
 * records the absolute path of lottie.json. The result and elapsed milliseconds reach the main
 * looper through notifyConfigLoaded, while setup failures go to notifyLoadFailed synchronously on
 * the caller's thread. Each method first checks $ipChange: when AndroidInstantRuntime.support
 * accepts the key, the call goes to ipc$dispatch and the body below is skipped.
 */
package com.alibaba.android.rimet.biz.ai;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.skinmanager.SkinThemeManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI搜索feature配置文件加载
 */
public class HomeSearchAIConfigManager {
    private static transient IpChange $ipChange;
    public final static String TAG = "HomeSearchAIConfigManager";

    /**
     * 加载配置文件
     */
    public static void getConfigData(final String zipPath, final ConfigDataCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40789")) {
            change.ipc$dispatch("40789", new Object[]{zipPath, callback});
            return;
        }
        try {
            // A null or empty path and a path that does not exist both fail with "zip_not_exist";
            // only the missing-file case is also logged.
            if (!TextUtils.isEmpty(zipPath)) {
                final File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    // The load runs off the caller's thread, so on this path the callback is never
                    // invoked before getConfigData returns. A directory with no matching files
                    // still ends in onConfigData with a default AIEntryConfigData, not onFailed.
                    AndTools.createThread("HomeSearchAIConfigManager").start(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change1 = $ipChange;
                            if (AndroidInstantRuntime.support(change1, "40387")) {
                                change1.ipc$dispatch("40387", new Object[]{this});
                                return;
                            }
                            // elapsedRealtime is monotonic, so cost covers only the scan and
                            // parsing. For example, t1 = 5000 and 5030 afterwards gives cost 30;
                            // the wait for the main looper is not included.
                            long t1 = SystemClock.elapsedRealtime();
                            AIEntryConfigData config = loadConfigFromDir(zipFile);
                            long cost = SystemClock.elapsedRealtime() - t1;
                            notifyConfigLoaded(callback, config, cost);
                            HeaderConfigLogger.info("AIHomeSearch", "cost:" + cost + ", getConfigData finish, " + config);
                        }
                    });
                } else {
                    notifyLoadFailed("zip_not_exist", callback);
                    HeaderConfigLogger.error("AIHomeSearch", "some err, zipPath not exist");
                }
            } else {
                notifyLoadFailed("zip_not_exist", callback);
            }
        } catch (Throwable e) {
            // Only setup errors land here, such as failing to create or start the thread; anything
            // thrown inside run happens after this method has returned and never reaches this
            // catch.
            notifyLoadFailed("exception", callback);
            HeaderConfigLogger.error("AIHomeSearch", "getConfigData error: " + e.getMessage());
        }
    }

    /**
     * Calls onFailed on whichever thread called this method; a null callback drops the result.
     */
    private static void notifyLoadFailed(String errorMsg, ConfigDataCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40893")) {
            change.ipc$dispatch("40893", new Object[]{errorMsg, callback});
            return;
        }
        if (callback != null) {
            callback.onFailed(errorMsg);
        }
    }

    private static void notifyConfigLoaded(final ConfigDataCallback callback, final AIEntryConfigData config, final long cost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40876")) {
            change.ipc$dispatch("40876", new Object[]{callback, config, cost});
            return;
        }
        // Posting keeps onConfigData on the main looper although the data was built on the worker
        // thread; config and cost are captured as finals for the posted Runnable.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "40043")) {
                    change1.ipc$dispatch("40043", new Object[]{this});
                    return;
                }
                if (callback != null) {
                    callback.onConfigData(config, cost);
                }
            }
        });
    }

    /**
     * 从文件目录加载相关文件数据
     *
     * @param zipDir 解压目录
     */
    private static AIEntryConfigData loadConfigFromDir(File zipDir) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40834")) {
            return (AIEntryConfigData) change.ipc$dispatch("40834", new Object[]{zipDir});
        }
        AIEntryConfigData data = new AIEntryConfigData();
        // A null or missing path returns the defaults without logging. An empty directory, or a
        // path whose listFiles returns null, logs an error and also returns the defaults.
        if (zipDir != null && zipDir.exists()) {
            File[] files = zipDir.listFiles();
            if (files != null && files.length > 0) {
                // Each child is matched by exact name, so the order of listFiles does not matter;
                // other files and subdirectories are only logged.
                for (File file : files) {
                    if (file != null) {
                        HeaderConfigLogger.info("AIHomeSearch", "loadDataFromFile fileName:" + file.getName() + ",length:" + file.length());
                        if ("config.json".equals(file.getName())) {
                            parseConfigFile(file, data);
                        }
                        if ("lottie.json".equals(file.getName())) {
                            data.lottiePath = file.getAbsolutePath();
                        }
                    }
                }
            } else {
                HeaderConfigLogger.error("AIHomeSearch", "some err, zipDir is null");
            }
        }
        return data;
    }

    private static void parseConfigFile(File file, AIEntryConfigData data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40840")) {
            change.ipc$dispatch("40840", new Object[]{file, data});
            return;
        }
        // Only JSONException is caught. An empty string from readFileAsString, for example after a
        // read error, makes the JSONObject constructor throw, and the fields of data stay at their
        // defaults.
        try {
            if (file != null) {
                String configString = readFileAsString(file);
                JSONObject object = new JSONObject(configString);
                // optBoolean yields false when isShow is missing, and optString yields an empty
                // string when schema is missing.
                data.isShow = object.optBoolean("isShow");
                data.schema = object.optString("schema");
            }
        } catch (JSONException e) {
            HeaderConfigLogger.error("AIHomeSearch", "loadDataFromFile error: " + e.getMessage());
        }
    }

    /**
     * 读取json文件
     *
     * @param file json文件
     * @return json字符串
     */
    private static String readFileAsString(File file) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40860")) {
            return (String) change.ipc$dispatch("40860", new Object[]{file});
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            // Lines are joined without their line breaks, which JSON tolerates because a line
            // break is only whitespace between tokens; FileReader decodes with the platform
            // default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            HeaderConfigLogger.error("AIHomeSearch", "loadStringFromFile error: " + e.getMessage());
        } finally {
            // Closing in finally releases the reader whether reading succeeded or threw.
            IOUtil.safeClose(reader);
        }
        return sb.toString();
    }

    @Nullable
    public static String getResDir() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40812")) {
            return (String) change.ipc$dispatch("40812", new Object[0]);
        }
        String resZip = null;
        // Returns the data of the "home_ai_entry_config" entry only when the entry exists and
        // isValid reports true; otherwise returns null.
        AguaInfo aguaInfo = AguaEntry.getInstance().getInfo("home_ai_entry_config");
        if (aguaInfo != null && aguaInfo.isValid()) {
             resZip = aguaInfo.getData();
        }
        return resZip;
    }

    /**
     * 是否是灰度Lottie
     */
    public static boolean isLottieGray(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40826")) {
            return (Boolean) change.ipc$dispatch("40826", new Object[]{context});
        }
        // True for any non-zero skin color; a color of 0 (fully transparent black) counts as not
        // gray.
        return SkinThemeManager.getColor(context, R.color.skin_home_ai_entry_lottie) != 0;
    }

    public static String getGrayLottieResName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40806")) {
            return (String) change.ipc$dispatch("40806", new Object[0]);
        }
        // A fixed name; nothing here checks that a resource by this name exists.
        return "home_ai_entry_lottie.json";
    }
}
