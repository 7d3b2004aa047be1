/*
 * Loads entry configuration either from an unpacked directory holding config.json and lottie.json,
 * or from bundled assets under home_nav. Parsing runs on a newly created thread, and results go to
 * a ConfigDataCallback on the main thread. Both public loaders time the load with elapsedRealtime
 * and pass the cost in milliseconds. Failures are reported through onFailed with one of the
 * callback's reason constants. getResDir resolves a namespace's directory from AguaEntry info, and
 * isLoadInternalRes reads a remote switch.
 */
package com.alibaba.android.rimet.biz.ai;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载数据
 */
public class AIEntryConfigManager {

  public static final String TAG = "AIEntryConfigManager";
  /**
   * 云端命名空间
   */
  public static final String HOME_NAV_CONFIG_NAMESPACE = "home_nav_bar_config";

  /**
   * 指定路径下获取缓存数据
   */
  public static void getConfigData(final String zipDirPath, final ConfigDataCallback callback) {
    // The path and existence checks run on the calling thread; only parsing moves to the worker.
    // The catch reports exceptions thrown while checking the path or starting the thread.
    try {
      if (!TextUtils.isEmpty(zipDirPath)) {
        final File zipDir = new File(zipDirPath);
        if (!zipDir.exists()) {
          notifyFailed(ConfigDataCallback.ERROR_REASON_ZIP_NOT_EXIST, callback);
          HeaderConfigLogger.error(getTag(callback), "some err, zipPath not exist");
          return;
        }

        AndTools.createThread(TAG).start(new Runnable() {
          @Override
          public void run() {
            long start = SystemClock.elapsedRealtime();
            AIEntryConfigData entryConfigData = loadDataFromFile(zipDir);
            long end = SystemClock.elapsedRealtime();
            long cost = end - start;
            // loadDataFromFile never returns null, so onConfigData fires even when both files are
            // absent. The receiver must check canShow.
            notifyConfigData(callback, entryConfigData, cost);
            HeaderConfigLogger.info(getTag(callback), "cost:" + cost + ", getConfigData finish, " + entryConfigData);
          }
        });
      } else {
        notifyFailed(ConfigDataCallback.ERROR_REASON_ZIP_NOT_EXIST, callback);
      }
    } catch (Throwable e) {
      notifyFailed(ConfigDataCallback.ERROR_LOAD_CONFIG_EXCEPTION, callback);
      HeaderConfigLogger.error(getTag(callback), "getConfigData error: " + e.getMessage());
    }
  }

  /**
   * 从 asset 获取缓存数据
   */
  public static void getConfigDataFromAsset(final Context context,
      final ConfigDataCallback callback) {
    AndTools.createThread(TAG).start(new Runnable() {
      @Override
      public void run() {
        long start = SystemClock.elapsedRealtime();
        AIEntryConfigData entryConfigData = loadAssetData(context, callback);
        long end = SystemClock.elapsedRealtime();
        long cost = end - start;
        // A null result means loadAssetData has already sent onFailed. Skipping here keeps the
        // callback from receiving both onFailed and onConfigData.
        if (entryConfigData != null) {
          notifyConfigData(callback, entryConfigData, cost);
        }
        HeaderConfigLogger.info(getTag(callback), "cost:" + cost + ", "
            + "getConfigDataFromAsset finish, " + entryConfigData);
      }
    });
  }

  /**
   * A missing or empty asset leaves the defaults, so canShow is false. On an exception the
   * callback gets onFailed only, and null is returned.
   */
  private static AIEntryConfigData loadAssetData(Context context, ConfigDataCallback callback) {
    AIEntryConfigData data = new AIEntryConfigData();

    try {
      String configContent = loadStringFromAsset(context, "home_nav/config.json");
      if (!TextUtils.isEmpty(configContent)) {
        JSONObject jsonObject = new JSONObject(configContent);
        data.isShow = jsonObject.optBoolean("isShow");
        data.schema = jsonObject.optString("schema");
        data.height = jsonObject.optInt("height");
        data.width = jsonObject.optInt("width");
      }

      // The bundled animation path is set even when config.json is missing or empty. canShow then
      // still fails on the default empty schema.
      data.lottiePath = getInternalLottiePath();
      data.isInternal = true;
    } catch (Throwable e) {
      notifyFailed(ConfigDataCallback.ERROR_LOAD_CONFIG_EXCEPTION, callback);
      HeaderConfigLogger.error("loadAssetData error: " + e.getMessage());
      return null;
    }
    return data;
  }


  public static String getLottiePath(String resDir) {
    // Example: "/data/res" becomes "/data/res/lottie.json".
    return resDir + File.separator + "lottie.json";
  }

  @Nullable
  public static String getResDir(final String namespace) {
    // Returns null when the namespace has no info or its info is invalid; otherwise it returns the
    // info's data string.
    AguaInfo aguaInfo = AguaEntry.getInstance().getInfo(namespace);
    if (aguaInfo == null || !aguaInfo.isValid()) {
      return null;
    }
    return aguaInfo.getData();
  }

  public static String getTag(final ConfigDataCallback callback) {
    return callback != null ? callback.getTag() : TAG;
  }

  /**
   * Only the directory's top-level entries are scanned, with exact name matches. Fields not found
   * keep their defaults: false, "" and 0.
   */
  private static AIEntryConfigData loadDataFromFile(File zipDir) {
    String jsonFileName = "config.json";
    String lottieFileName = "lottie.json";

    AIEntryConfigData entryConfigData = new AIEntryConfigData();
    if (zipDir == null || !zipDir.exists()) {
      return entryConfigData;
    }

    File[] zipDirFiles = zipDir.listFiles();
    if (zipDirFiles != null && zipDirFiles.length > 0) {
      for (File zipDirFile : zipDirFiles) {
        if (zipDirFile != null) {
          HeaderConfigLogger.info("loadDataFromFile fileName:" + zipDirFile.getName() + ",length:" + zipDirFile.length());
          if (jsonFileName.equals(zipDirFile.getName())) {
            parseConfigFile(zipDirFile, entryConfigData);
          }

          if (lottieFileName.equals(zipDirFile.getName())) {
            entryConfigData.lottiePath = zipDirFile.getAbsolutePath();
          }
        }
      }
    } else {
      HeaderConfigLogger.error("some err, zipDir is null");
    }
    return entryConfigData;
  }

  /**
   * Missing keys fall back to optBoolean false, optString "" and optInt 0. A read failure yields
   * "", and new JSONObject("") throws JSONException, so the fields stay untouched and only a log
   * is written.
   */
  private static void parseConfigFile(File jsonFile, AIEntryConfigData entryConfigData) {
    try {
      if (jsonFile != null) {
        String jsonStr = loadStringFromFile(jsonFile);
        JSONObject jsonObject = new JSONObject(jsonStr);
        entryConfigData.isShow = jsonObject.optBoolean("isShow");
        entryConfigData.schema = jsonObject.optString("schema");
        entryConfigData.height = jsonObject.optInt("height");
        entryConfigData.width = jsonObject.optInt("width");
      }
    } catch (JSONException e) {
      HeaderConfigLogger.error("loadDataFromFile error: " + e.getMessage());
    }
  }


  /**
   * A missing asset raises IOException, which is logged and yields "". readLine drops line breaks,
   * so lines are joined directly; this does not change parsed JSON.
   */
  private static String loadStringFromAsset(Context context, String fileName) {
    StringBuilder s = new StringBuilder();
    BufferedReader br = null;
    try {
      InputStream assetInput = context.getAssets().open(fileName);
      br = new BufferedReader(new InputStreamReader(assetInput));

      String str;
      while ((str = br.readLine()) != null) {
        s.append(str);
      }
    } catch (IOException e) {
      HeaderConfigLogger.error("loadStringFromAsset error: " + e.getMessage());
    } finally {
      IOUtil.safeClose(br);
    }

    return s.toString();
  }

  private static String loadStringFromFile(File jsonFile) {
    StringBuilder s = new StringBuilder();
    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(jsonFile));

      String str;
      while ((str = br.readLine()) != null) {
        s.append(str);
      }
    } catch (Exception e) {
      HeaderConfigLogger.error("loadStringFromFile error: " + e.getMessage());
    } finally {
      IOUtil.safeClose(br);
    }

    return s.toString();
  }

  private static void notifyConfigData(final ConfigDataCallback callback, final AIEntryConfigData data,
      final long cost) {
    // The null check sits inside the runnable, so a null callback is accepted and simply ignored.
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onConfigData(data, cost);
        }
      }
    });
  }

  private static void notifyFailed(final String reason, final ConfigDataCallback callback) {
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onFailed(reason);
        }
      }
    });
  }


  /**
   * On the main thread the runnable runs inline, before the caller returns. From any other thread
   * it is posted and runs later.
   */
  private static void runOnMainThread(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      MainLooperHandler.instance().post(runnable);
    }
  }


  /**
   * When the dict entry is absent, the default TRUE applies.
   */
  public static boolean isLoadInternalRes() {
    return AguaEntry.getInstance().getDictValue("nav_load_internal_resource",
        "enable_home_load", Boolean.TRUE).booleanValue();
  }



  public static String getInternalLottiePath() {
    return "home_nav/lottie.json";
  }
}
