/*
 * Static facade that holds the app-wide settings passed to init and forwards bundle loading to the
 * LegoBundles registry. init must run before any getter, addBundles or loadBundles, because
 * getters read the stored info and registry calls assert that an instance exists. freeIf tears
 * down the registry and clears the info, so init can be called again. One Handler, bound to the
 * looper of the thread that first loads this class, is shared with the registry for posting
 * preload work.
 */
package com.yunos.lego;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.io.Serializable;
import java.util.Locale;

@SuppressWarnings("unused")
public class LegoApp {

  private static Handler handler = new Handler();
  private static LegoAppInfo info;

  public static void addBundles(String assetFile) {
    LegoBundles.getInstance().loadFromAssets(assetFile);
  }

  public static @DrawableRes
  int appIcon() {
    return info.mAppIcon;
  }

  public static String appName() {
    return info.mAppName;
  }

  public static String appShortName() {
    return info.mAppShortName;
  }

  public static String channelId() {
    // An empty or invalid channel id falls back to "unknown", which also flows into the default
    // ttid.
    return StrUtil.isValidStr(info.mChannelId) ? info.mChannelId : "unknown";
  }

  public static @NonNull
  Application ctx() {
    return info.mAppCtx;
  }

  public static LegoPublic.LegoAppEnv env() {
    return info.mEnv;
  }

  public static Serializable ext(String key) {
    AssertEx.logic(StrUtil.isValidStr(key));
    // The key must already be present in the ext props map; a missing key fails the assertion
    // instead of returning null.
    AssertEx.logic("unrecognized ext prop: " + key, info.mExtProps.containsKey(key));
    return info.mExtProps.get(key);
  }

  public static void freeIf() {
    LogEx.i("", "hit");

    LegoBundles.destroy();
    info = null;
  }

  public static Handler handler() {
    return handler;
  }

  public static void init(LegoAppInfo appInfo) {
    AssertEx.logic(appInfo != null && appInfo.isValid());
    LogEx.i("", "hit, app info: " + appInfo.toString());

    info = appInfo;
    LegoBundles.init();
  }

  public static boolean isInited() {
    return info != null;
  }

  public static void loadBundles() {
    // Fetching the last listed bundle creates and starts every bundle listed before it as well.
    LegoBundles.getInstance().startLastBundle();
  }

  public static LegoPublic.LegoModStat mstat(String key) {
    AssertEx.logic(StrUtil.isValidStr(key));
    AssertEx.logic("unrecognized module: " + key, info.mModStats.containsKey(key));
    return info.mModStats.get(key);
  }

  public static String pid() {
    return StrUtil.isValidStr(info.mPid) ? info.mPid : "unknown";
  }

  public static String ttid() {
    return StrUtil.isValidStr(info.mTtid) ? info.mTtid : String.format(Locale.getDefault(), "%1$s@%2$s_android_%3$s",
        channelId(), appShortName(), verName());
  }

  public static int verCode() {
    return info.mVerCode;
  }

  public static String verName() {
    return info.mVerName;
  }
}
