/*
 * Performs one-time setup of the screen-casting SDK: it stores the application context in the
 * share library, builds an app description, and initialises the module framework with it. The
 * entry point must run on the main thread with a non-null context. Once a run has started, later
 * calls return at once.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PkgUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.multiscreen.MultiscreenInitHelper;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppInfo;
import com.yunos.lego.LegoPublic;

public class MultiScreenManager {

    private static final String TAG = MultiScreenManager.class.getSimpleName();

    /**
     * Fallback version reported when this app's package info cannot be read.
     */
    public static final int DEFAULT_VERSION_CODE = 2900;
    public static final String DEFAULT_VERSION_NAME = "2.9.0";

    //业务短名
    public static final String APP_SHORT_NAME = "xuexi";
    // 客户端日志模块名
    public static final String MULTI_SCREEN_MODULE = "multi_screen_log";
    public static final String MULTI_SCREEN_TAG_INIT = "multi_screen_init";
    // Lego 模块状态参数
    public static final String LEGO_BUNDLES_MULTISCREEN_KEY = "lego_bundles_multiscreen.json";
    public static final String OK_HTTP_3_KEY = "okhttp3";
    public static final String MTOP_KEY = "mtop";
    public static final String SECGUARD_KEY = "secguard";
    public static final String ASYNSOCK_KEY = "asynsock";
    public static final String ORANGE_KEY = "orange";
    public static final String UT_KEY = "ut";

    /**
     * Read and written only after the main-thread check passes, so it needs no synchronisation.
     */
    private static boolean initialized;

    public static void initMultiScreen(Context appCtx) {
        if (appCtx == null) {
            Logger.e(MultiScreenManager.TAG, "multi_screen_service context is null");
            return;
        }

        if (!ThreadUtil.isMainThread()) {
            Logger.e(MultiScreenManager.TAG, "multi_screen_service not in main thread");
            return;
        }

        if (initialized) {
            return;
        }

        // Set before any of the work runs, so an exception below still leaves it true and later
        // calls do not retry.
        initialized = true;

        // Step1: SharelibCtx.setCtx
        SharelibCtx.setCtx(appCtx);

        // Step2: LegoApp.init
        LegoAppInfo legoAppInfo = new LegoAppInfo();

        // mAppCtx
        Application app = (Application) appCtx.getApplicationContext();
        legoAppInfo.mAppCtx = app;

        // mAppName
        if (appCtx.getPackageManager() != null) {
            legoAppInfo.mAppName = appCtx.getPackageManager().getApplicationLabel(appCtx.getApplicationInfo()).toString();
        }

        // mAppShortName
        legoAppInfo.mAppShortName = MultiScreenManager.APP_SHORT_NAME;

        // mAppIcon
        legoAppInfo.mAppIcon = appCtx.getApplicationInfo().icon;

        // mVerCode / mVerName
        PackageInfo pkgInfo = PkgUtil.getPkgInfo(appCtx.getPackageName());
        // A null package info falls back to version 2900 / "2.9.0".
        if (pkgInfo != null) {
            legoAppInfo.mVerCode = pkgInfo.versionCode;
            legoAppInfo.mVerName = pkgInfo.versionName;
        } else {
            legoAppInfo.mVerCode = MultiScreenManager.DEFAULT_VERSION_CODE;
            legoAppInfo.mVerName = MultiScreenManager.DEFAULT_VERSION_NAME;
        }

        // environment
        legoAppInfo.mEnv = LegoPublic.LegoAppEnv.ONLINE;

        // mModStats 模块状态参数
        legoAppInfo.mModStats.put(OK_HTTP_3_KEY, LegoPublic.LegoModStat.NONE);
        // All six module keys are given status NONE.
        legoAppInfo.mModStats.put(MTOP_KEY, LegoPublic.LegoModStat.NONE);
        legoAppInfo.mModStats.put(SECGUARD_KEY, LegoPublic.LegoModStat.NONE);
        legoAppInfo.mModStats.put(ASYNSOCK_KEY, LegoPublic.LegoModStat.NONE);
        legoAppInfo.mModStats.put(ORANGE_KEY, LegoPublic.LegoModStat.NONE);
        legoAppInfo.mModStats.put(UT_KEY, LegoPublic.LegoModStat.NONE);

        try {
            // An already-initialised framework is freed first, so init starts from the description
            // built here.
            if (LegoApp.isInited()) {
                LegoApp.freeIf();
            }

            LegoApp.init(legoAppInfo);

            // 投屏SDK延迟初始化，此处不 LegoApp.addBundles
            if (!MultiscreenInitHelper.getInstance().enableDelayInitMultiscreen()) {
                // Bundles are added and loaded here only when delayed start is off; otherwise this
                // step is skipped here.
                LegoApp.addBundles(LEGO_BUNDLES_MULTISCREEN_KEY);
                LegoApp.loadBundles();
            }
        } catch (Exception e) {
            // Failures go to the trace log and then to AssertUtil.fail, and the initialized flag
            // stays set.
            TraceUtilsV2.mediaError(TAG, TOCTrackerMsgBean.builder().setInvokeInfo("initMultiScreen").setMsg(
                    e.toString()).build());
            AssertUtil.fail(e);
        }
    }

}
