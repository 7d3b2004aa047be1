/*
 * Sets up the Lego runtime once per process for multi-screen features. The only entry point is
 * initMultiScreen, which must be called on the main thread with a non-null context. It caches the
 * context, fills a LegoAppInfo with the app's name, icon and version, marks six base modules as
 * NONE, then initializes Lego and loads the multi-screen bundle file. If Lego was already
 * initialized, it is freed and started again with this configuration.
 */
package com.calteno.open.video.multiscreen;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PkgUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppInfo;
import com.yunos.lego.LegoPublic;

public class MultiScreenManager {
    private static transient IpChange $ipChange;
    private static final String LOG_TAG = "MultiScreenManager";

    /**
     * Read and written only after the main-thread check, so no two threads race on it.
     */
    private static boolean sInitialized = false;

    public static final String APP_SHORT_NAME = "xuexi";
    public static final String LEGO_BUNDLES_MULTISCREEN_KEY = "lego_bundles_multiscreen.json";

    public static final String MULTI_SCREEN_MODULE = "multi_screen_log"; //统一log
    public static final String MULTI_SCREEN_TAG_INIT = "multi_screen_init";

    // Lego mod key, 都放这里定义
    public static final String OK_HTTP_3_KEY = "okhttp3";
    public static final String MTOP_KEY = "mtop";
    public static final String ASYNSOCK_KEY = "asynsock";
    public static final String SECGUARD_KEY = "secguard";
    public static final String ORANGE_KEY = "orange";
    public static final String UT_KEY = "ut";

    // 默认用于 app build 信息获取失败时
    public static final int DEFAULT_VERSION_CODE = 2900;
    public static final String DEFAULT_VERSION_NAME = "2.9.0";


    public static void initMultiScreen(final Context ctx) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "44252")) {
            change.ipc$dispatch("44252", new Object[]{ctx});
            return;
        }

        // The null-context and wrong-thread cases only log and return, leaving sInitialized false,
        // so a later valid call can still initialize.
        if (null == ctx) {
            Logger.e(LOG_TAG, "multi_screen_service context is null");
            return;
        }

        if (!ThreadUtil.isMainThread()) {
            Logger.e(LOG_TAG, "multi_screen_service not in main thread");
            return;
        }

        if (sInitialized) {
            return;
        }
        // The flag is set before any Lego work, so if that work throws, later calls return early
        // and never retry.
        sInitialized = true;

        // 缓存 App 上下文
        SharelibCtx.setCtx(ctx);

        // 创建应用配置信息实例对象
        LegoAppInfo appInfo = new LegoAppInfo();

        // 应用级别上下文
        appInfo.mAppCtx = (Application) ctx.getApplicationContext();

        // 应用名
        if (null != ctx.getPackageManager()) {
            // The app name is left at LegoAppInfo's default when there is no package manager.
            appInfo.mAppName = ctx.getPackageManager()
                    .getApplicationLabel(ctx.getApplicationInfo()).
                            toString();
        }

        // 应用短名 (英文)
        appInfo.mAppShortName = APP_SHORT_NAME;

        // 应用图标
        appInfo.mAppIcon = ctx.getApplicationInfo().icon;

        // 版本号
        final PackageInfo pkgInfo = PkgUtil.getPkgInfo(ctx.getPackageName());
        // If PkgUtil returns no package info, the fallback 2900 / "2.9.0" is used, so the version
        // fields are never left unset.
        if (null != pkgInfo) {
            appInfo.mVerCode = pkgInfo.versionCode;
            appInfo.mVerName = pkgInfo.versionName;
        } else {
            appInfo.mVerCode = DEFAULT_VERSION_CODE; // 兜底
            appInfo.mVerName = DEFAULT_VERSION_NAME;
        }

        // 环境信息
        appInfo.mEnv = LegoPublic.LegoAppEnv.ONLINE;

        // 使用的基础 mod
        appInfo.mModStats.put(OK_HTTP_3_KEY, LegoPublic.LegoModStat.NONE);

        // All six base module keys are registered with the stat NONE, including okhttp3 two lines
        // above.
        appInfo.mModStats.put(MTOP_KEY, LegoPublic.LegoModStat.NONE);

        appInfo.mModStats.put(SECGUARD_KEY, LegoPublic.LegoModStat.NONE);

        appInfo.mModStats.put(ASYNSOCK_KEY, LegoPublic.LegoModStat.NONE);

        appInfo.mModStats.put(ORANGE_KEY, LegoPublic.LegoModStat.NONE);

        appInfo.mModStats.put(UT_KEY, LegoPublic.LegoModStat.NONE);

        // 初始化 Lego 环境
        try {
            // An earlier Lego setup is freed first so that init runs against this appInfo. Bundles
            // are added only after init and loaded last.
            if (LegoApp.isInited()) {
                LegoApp.freeIf();
            }

            LegoApp.init(appInfo);
            LegoApp.addBundles(LEGO_BUNDLES_MULTISCREEN_KEY);
            LegoApp.loadBundles();
        } catch (final Exception e) {
            // Any exception in the Lego steps is reported with its text under this tag, then
            // passed to AssertUtil.fail.
            TraceUtilsV2.mediaError(LOG_TAG, TOCTrackerMsgBean.builder().setInvokeInfo("initMultiScreen").setMsg(e.toString()).build());
            AssertUtil.fail(e);
        }

    }
}
