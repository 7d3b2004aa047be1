/*
 * Holds process-wide mPaaS startup state in static fields: the init parameters, the component
 * names listed in the APK's service file, and a cached mode flag. initParams and initSpi each do
 * their work once. A flag set in finally makes later calls return at once, even after a failure.
 * hasComponent answers only from names loaded by initSpi, so it returns false for every name until
 * initSpi has run.
 */
package com.mpaas.core.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.MPInitParamManifest;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.spi.MpaasComponentSpi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MPInfo {

  /**
   * Keys are raw lines from the service file and values are always stored as null, so only key
   * presence matters.
   */
  private static final HashMap<String, MpaasComponentSpi> componentMap = new HashMap<>();
  private static boolean spiLoaded = false;

  private static MPInitParam initParam;
  private static boolean paramsInitialized = false;

  public static MPInitParam getParameters() {
    return initParam;
  }

  public static boolean hasComponent(String name) {
    return componentMap.containsKey(name);
  }

  /**
   * An explicit param wins. Otherwise the class named by the mpaas.init.param meta-data is loaded,
   * built through its no-arg constructor and asked for params. Any exception, including one from a
   * null appContext, falls back to MPInitParam.obtain(). A second call is ignored even when it
   * passes a different param.
   */
  public static void initParams(MPInitParam param, Context appContext) {
    if (paramsInitialized) {
      return;
    }
    try {
      if (param != null) {
        initParam = param;
        return;
      }
      ApplicationInfo applicationInfo = null;
      PackageManager packageManager = appContext.getPackageManager();
      String packageName = appContext.getPackageName();
      applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      Bundle bundle = applicationInfo.metaData;
      if (bundle != null) {
        String initParamStr = bundle.getString("mpaas.init.param");
        if (!TextUtils.isEmpty(initParamStr)) {
          Class<?> myClass = Class.forName(initParamStr, false, appContext.getClassLoader());
          MPInitParamManifest paramManifest = (MPInitParamManifest) myClass.newInstance();
          initParam = paramManifest.initParam(appContext);
        }
      }
      if (initParam == null) {
        initParam = MPInitParam.obtain();
      }
    } catch (Exception e) {
      if (initParam == null) {
        initParam = MPInitParam.obtain();
      }
    } finally {
      paramsInitialized = true;
    }
  }

  /**
   * The service entry is read straight out of the installed APK (sourceDir) opened as a zip. Each
   * line, blank ones included, becomes a map key, so duplicate lines collapse into one entry.
   */
  public static void initSpi(Context appContext) {
    if (spiLoaded) {
      return;
    }

    BufferedReader reader = null;
    ZipFile zipFile = null;
    try {
      String sourceDir = null;

      ApplicationInfo applicationInfo = appContext.getApplicationInfo();
      sourceDir = applicationInfo.sourceDir;
      zipFile = new ZipFile(sourceDir);
      ZipEntry zipEntry = zipFile.getEntry("META-INF/services/com.mpaas.core.spi.MpaasComponentSpi");
      // A missing or empty entry returns early, but finally still marks loading done, so the read
      // is never retried.
      if (zipEntry == null || zipEntry.getSize() <= 0) {
        return;
      }
      reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
      String line;
      while ((line = reader.readLine()) != null) {
        componentMap.put(line, null);
      }
      reader.close();
    } catch (Exception e) {
      Log.e("MPInfo", "init spi exception: " + e.getMessage());
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      spiLoaded = true;
    }
  }

  private static boolean aarChecked = false;
  private static boolean aarMode = false;

  /**
   * The first call sets aarMode to true and marks it checked, so every call returns true.
   */
  public static boolean isAarMode() {
    if (aarChecked) {
      return aarMode;
    }

    try {
      aarMode = true;
    } finally {
      aarChecked = true;
    }

    return aarMode;
  }

  public static boolean isQuinoxlessMode() {
    return QuinoxlessFramework.isQuinoxlessMode();
  }
}
