/*
 * Loads the AI entry configuration from a directory on disk and hands it to a caller's callback.
 * getConfigData checks the path, then starts a thread from AndTools.createThread that lists the
 * directory, reads isShow and schema from config.json, and records the absolute path of
 * lottie.json. That thread then posts the result and its elapsed time through MainLooperHandler.
 * Path failures go to onFailed instead. Other helpers read the resource directory from an Agua
 * entry, and use a skin colour to decide whether a bundled gray lottie asset replaces the
 * downloaded one.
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
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.skinmanager.SkinThemeManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI开关配置管理
 */
public class AIConfigManager {

    public static final String TAG = "AIConfigManager";

    /**
     * 加载AI入口配置
     */
    private static AIEntryConfigData loadConfigData(@Nullable File zipDir) {
        AIEntryConfigData data = new AIEntryConfigData();
        // A missing directory is not treated as an error: the caller gets an unfilled data object,
        // and nothing is logged.
        if (zipDir == null || !zipDir.exists()) {
            return data;
        }

        // listFiles returns null when the path is not a directory or cannot be read, so a plain
        // file also ends here with an unfilled result.
        File[] files = zipDir.listFiles();
        if (files == null || files.length <= 0) {
            AIConfigLogger.error("some err, zipDir is null");
            return data;
        }
        // Only direct children are scanned, and names are matched exactly; any other file is only
        // logged.
        for (File file : files) {
            if (file == null) {
                continue;
            }
            AIConfigLogger.info("loadDataFromFile fileName:" + file.getName() + ",length:" + file.length());
            if ("config.json".equals(file.getName())) {
                parseConfigJson(file, data);
            }
            if ("lottie.json".equals(file.getName())) {
                data.lottiePath = file.getAbsolutePath();
            }
        }
        return data;
    }

    /**
     * 解析开关配置文件
     */
    private static void parseConfigJson(File file, AIEntryConfigData data) {
        try {
            if (file == null) {
                return;
            }
            String jsonData = readFileToString(file);
            // If readFileToString returns an empty or cut-off string, the constructor throws
            // JSONException, which is logged and leaves data unchanged.
            JSONObject jsonObject = new JSONObject(jsonData);
            // When a key is absent, optBoolean gives false and optString gives an empty string, so
            // a missing key overwrites the field rather than leaving it as it was.
            data.isShow = jsonObject.optBoolean("isShow");
            data.schema = jsonObject.optString("schema");
        } catch (JSONException e) {
            AIConfigLogger.error("loadDataFromFile error: " + e.getMessage());
        }
    }

    private static String readFileToString(File file) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            // Lines are joined without separators; on a read error the stack trace is printed and
            // whatever was read so far is returned.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(bufferedReader);
        }
        return builder.toString();
    }

    /**
     * 通知配置数据结果
     */
    private static void notifyConfigData(final ConfigDataCallback callback, final AIEntryConfigData data, final long cost) {
        // The callback runs later on the handler's thread, and a null callback is only checked at
        // that point.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onConfigData(data, cost);
                }
            }
        });
    }

    /**
     * 通知加载配置文件失败
     */
    private static void notifyFailed(String failMsg, ConfigDataCallback callback) {
        // Unlike notifyConfigData, this calls back at once on the caller's thread.
        if (callback != null) {
            callback.onFailed(failMsg);
        }
    }

    /**
     * 加载AI入口配置数据
     */
    public static void getConfigData(String zipPath, final ConfigDataCallback callback) {
        try {
            // A null or empty path and a path that does not exist both report zip_not_exist; only
            // the second case is logged.
            if (TextUtils.isEmpty(zipPath)) {
                notifyFailed("zip_not_exist", callback);
                return;
            }
            final File file = new File(zipPath);
            if (!file.exists()) {
                notifyFailed("zip_not_exist", callback);
                AIConfigLogger.error("some err, zipPath not exist");
                return;
            }
            // The catch below covers only the setup and the thread start; an exception thrown
            // inside run does not reach the callback.
            AndTools.createThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    long startTime = SystemClock.elapsedRealtime();
                    final AIEntryConfigData data = loadConfigData(file);
                    // The cost is in elapsedRealtime milliseconds, covering listing and parsing
                    // only: for example, a start of 1000 and an end of 1035 give 35.
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    notifyConfigData(callback, data, cost);
                    AIConfigLogger.info("cost:" + cost + ", getConfigData finish, " + data);
                }
            });
        } catch (Throwable e) {
            notifyFailed("exception", callback);
            AIConfigLogger.error("getConfigData error: " + e.getMessage());
        }
    }

    /**
     * 获取存放资源文件目录
     */
    @Nullable
    public static String getResDir() {
        // Returns the entry's data only when the info exists and reports itself valid; otherwise
        // returns null.
        AguaInfo aguaInfo = AguaEntry.getInstance().getInfo("home_ai_entry_config");
        if (aguaInfo != null && aguaInfo.isValid()) {
            return aguaInfo.getData();
        }
        return null;
    }

    /**
     * 是否使用灰度的lottie动画
     */
    public static boolean isLottieGray(Context context) {
        // Any nonzero value of the skin colour resource selects the gray animation; a value of 0
        // keeps the downloaded file.
        return SkinThemeManager.getColor(context, R.color.skin_home_ai_entry_lottie) != 0;
    }

    public static String getGrayLottieResName() {
        return "home_ai_entry_lottie.json";
    }


}
