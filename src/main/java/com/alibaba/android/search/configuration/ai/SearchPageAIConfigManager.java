/*
 * Loads the search page's AI entry configuration and hands it to a ConfigDataCallback, either from
 * a directory on disk or from bundled assets. Each loader reads on a new worker thread, times the
 * read with elapsedRealtime, and posts the result to the main looper. From a directory,
 * config.json supplies the show flag, schema and size, and lottie.json supplies an absolute path.
 * The asset loader reads search_ai/config.json and marks the result as internal.
 */
package com.alibaba.android.search.configuration.ai;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.fragment.ai.AIEntryConfigData;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPageAIConfigManager {
    public static final String TAG = "SearchPageAIConfigManager";

    public static final String SEARCH_PAGE_CONFIG_NAMESPACE = "search_nav_bar_config";

    /**
     * 从本地获取配置
     */
    public static boolean isLoadInternalRes() {
        // Boolean.TRUE is passed as the fallback value to the dictionary lookup, and the result is
        // unboxed.
        return AguaEntry.getInstance().getDictValue("nav_load_internal_resource", "enable_search_load", Boolean.TRUE)
                .booleanValue();
    }

    /**
     * 加载本地内置资源
     */
    public static String getInternalLottiePath() {
        // Asset-relative path; loadAssetData sets the same string as lottiePath.
        return "search_ai/lottie.json";
    }

    /**
     * 查询最新下发的动画资源配置
     */
    @Nullable
    public static String getResDir(String namespace){
        AguaInfo info = AguaEntry.getInstance().getInfo(namespace);
        // A missing or invalid info yields null rather than stale data.
        if(info!=null && info.isValid()){
            return info.getData();
        }
        return null;
    }

    /**
     * 回调配置数据
     */
    public interface ConfigDataCallback {
        String ERROR_DATA_INVALID = "data_invalid";
        String ERROR_REASON_ZIP_NOT_EXIST = "zip_not_exist";// zipPath not exist
        String ERROR_LOAD_CONFIG_EXCEPTION = "exception";

        /**
         * 标签
         */
        String getTag();

        /**
         * 返回配置
         */
        void onConfigData(AIEntryConfigData data, long cost);

        /**
         * 获取配置失败
         */
        void onFailed(String errorReason);
    }

    /**
     * get config data
     */
    public static void getConfigData(String zipPath, ConfigDataCallback callback) {
        try {
            // A null or empty path fails on the caller's thread, before any worker thread is
            // created.
            if (TextUtils.isEmpty(zipPath)) {
                notifyFailed(ConfigDataCallback.ERROR_REASON_ZIP_NOT_EXIST, callback);
                return;
            }
            final File file = new File(zipPath);
            if (file.exists()) {
                // The existence check runs on the caller's thread, and the read runs on the worker
                // thread.
                AndTools.createThread(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        final long start = SystemClock.elapsedRealtime();
                        AIEntryConfigData data = loadDataFromFile(file);
                        long time = SystemClock.elapsedRealtime() - start;
                        // The result is posted to the main looper, so the log line below may run
                        // before the callback does.
                        notifyConfigData(callback, data, time);
                        SearchConfigLogger.info(resolveTag(callback), "cost:" + time + ", getConfigData finish, " + data);
                    }
                });
            } else {
                notifyFailed(ConfigDataCallback.ERROR_REASON_ZIP_NOT_EXIST, callback);
                SearchConfigLogger.error(resolveTag(callback), "some err, zipPath not exist");
            }
        } catch (Throwable e) {
            notifyFailed(ConfigDataCallback.ERROR_LOAD_CONFIG_EXCEPTION, callback);
            SearchConfigLogger.error(resolveTag(callback), "getConfigData error: " + e.getMessage());
        }
    }

    /**
     * 从文件里读出来配置
     */
    private static AIEntryConfigData loadDataFromFile(final File zipDir) {
        // The method never returns null; missing files leave the data's default values in place.
        AIEntryConfigData data = new AIEntryConfigData();
        //遍历文件
        if (zipDir == null || !zipDir.exists()) {
            return data;
        }
        // listFiles returns null for a path that is not a directory. That case gives empty data,
        // and getConfigData still reports it through onConfigData, not onFailed.
        File[] files = zipDir.listFiles();
        if (files == null || files.length <= 0) {
            SearchConfigLogger.error("some err, no files found in zipDir");
            return data;
        }
        // Only top-level entries are examined. Names are matched exactly, and other files are only
        // logged.
        for (final File entryFile : files) {
            if (entryFile == null) {
                continue;
            }
            SearchConfigLogger.info("loadDataFromFile fileName:" + entryFile.getName() + ",length:" + entryFile.length());
            if ("config.json".equals(entryFile.getName())) { //handle config
                parseConfigFile(entryFile, data);
            }
            if ("lottie.json".equals(entryFile.getName())) { //handle lottie
                data.lottiePath = entryFile.getAbsolutePath();
            }
        }
        return data;
    }

    private static void parseConfigFile(File jsonFile, AIEntryConfigData data) {
        if (jsonFile == null) {
            return;
        }
        try {
            // loadStringFromFile returns "" when reading fails. new JSONObject("") then throws
            // JSONException, which is caught below, so the data keeps its defaults.
            String json = loadStringFromFile(jsonFile);
            JSONObject object = new JSONObject(json);
            // The opt getters fall back to false, "" or 0 for absent keys, so a partial file still
            // fills every field.
            data.isShowSearchAI = object.optBoolean("isShow");
            data.searchSchema = object.optString("schema");
            data.width = object.optInt("width");
            data.height = object.optInt("height");
        } catch (JSONException e) {
            SearchConfigLogger.error("loadDataFromFile error: " + e.getMessage());
        }

    }

    /**
     * get config data
     */
    public static void getConfigDataFromAsset(final Context context, ConfigDataCallback callback) {
        AndTools.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                final long start = SystemClock.elapsedRealtime();
                // A null result means loadAssetData has already posted onFailed.
                AIEntryConfigData data = loadAssetData(context, callback);
                long time = SystemClock.elapsedRealtime() - start;
                // The null check keeps a failed load from also reporting success.
                if (data != null) {
                    notifyConfigData(callback, data, time);
                }
                SearchConfigLogger.info(resolveTag(callback), "cost:" + time + ", getConfigDataFromAsset finish, " + data);
            }
        });
    }

    private static AIEntryConfigData loadAssetData(Context context, ConfigDataCallback callback) {
        AIEntryConfigData data = new AIEntryConfigData();
        try {
            // loadStringFromAsset swallows IOException and returns "". A missing asset therefore
            // skips parsing but still succeeds, with isShowSearchAI false and the lottie path set.
            String json = loadStringFromAsset(context, "search_ai/config.json");
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                data.isShowSearchAI = object.optBoolean("isShow");
                data.searchSchema = object.optString("schema");
                data.height = object.optInt("height");
                data.width = object.optInt("width");
            }
            data.lottiePath = "search_ai/lottie.json";
            data.isInternal = true;
        } catch (Throwable e) {
            // The failure is posted because this code runs on the worker thread, unlike the
            // synchronous failures in getConfigData.
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    notifyFailed(ConfigDataCallback.ERROR_LOAD_CONFIG_EXCEPTION, callback);
                }
            });
            SearchConfigLogger.error("loadAssetData error: " + e.getMessage());
            return null;
        }
        return data;
    }

    private static void notifyConfigData(final ConfigDataCallback callback, final AIEntryConfigData data, final long cost) {
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                // The null check happens when the posted runnable runs on the main looper, not
                // when it is posted.
                if (callback != null) {
                    callback.onConfigData(data, cost);
                }
            }
        });
    }

    /**
     * Runs on whichever thread calls it. It is not posted to the main looper.
     */
    private static void notifyFailed(String errorReason, ConfigDataCallback callback) {
        if (callback != null) {
            callback.onFailed(errorReason);
        }
    }

    private static String loadStringFromAsset(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));
            String temp;
            // readLine drops line terminators, so the lines are joined with no separator.
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            SearchConfigLogger.error("loadStringFromAsset error: " + e.getMessage());
        } finally {
            // Closes the reader even after a failed read; the partial text read so far is still
            // returned.
            IOUtil.safeClose(reader);
        }
        return sb.toString();
    }


    private static String loadStringFromFile(File file) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String temp;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
        } catch (Exception e) {
            // Catching Exception also covers a FileNotFoundException from the FileReader
            // constructor, so reading an absent file yields "".
            SearchConfigLogger.error("loadStringFromFile error: " + e.getMessage());
        } finally {
            IOUtil.safeClose(reader);
        }
        return sb.toString();
    }

    private static String resolveTag(ConfigDataCallback callback){
        if(callback!=null){
            // The callback's tag groups log lines by caller, and TAG is the fallback when no
            // callback is given.
            return callback.getTag();
        }
        return TAG;
    }
}
