/*
 * Sets up the multi-screen library once per process. It fills a LegoAppInfo header from the
 * application context and package info, then calls LegoApp.init, addBundles and loadBundles in
 * that order. A call with no context, or one made off the main thread, only logs an error and
 * returns without setting the flag, so a later valid call can still set things up. When $ipChange
 * is set, the call goes to ipc$dispatch instead.
 */
package com.alibaba.android.rimet.video.multiscreen;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.IpChange;
import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PkgUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.yunos.lego.LegoApp;
import com.yunos.lego.LegoAppInfo;
import com.yunos.lego.LegoPublic;

public class MultiScreenManager {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = MultiScreenManager.class.getSimpleName();
    /**
     * Set before any setup runs, so a failed init is never retried by later calls.
     */
    private static boolean mInitialized = false;

    public static void initMultiScreen(Context context) {
        IpChange i = $ipChange;
        String appShortName = "xuexi";
        String exceptionLog;
        if (i == null || !(i instanceof IpChange)) {
            if (context == null) {
                Logger.e(TAG, "multi_screen_service context is null");
                return;
            } else if (!ThreadUtil.isMainThread()) {
                Logger.e(TAG, "multi_screen_service not in main thread");
                return;
            } else if (!mInitialized) {
                // Setting the flag first means an exception from LegoApp leaves it true.
                mInitialized = true;
                SharelibCtx.setCtx(context);
                LegoAppInfo header = new LegoAppInfo();
                header.mAppCtx = (Application) context.getApplicationContext();
                // If the package manager is null, mAppName is left unset.
                if (context.getPackageManager() != null) {
                    header.mAppName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
                }
                header.mAppShortName = appShortName;
                header.mAppIcon = context.getApplicationInfo().icon;
                PackageInfo info = PkgUtil.getPkgInfo(context.getPackageName());
                if (info != null) {
                    header.mVerCode = info.versionCode;
                    header.mVerName = info.versionName;
                } else {
                    // Fallback version when the package info is unavailable
                    header.mVerCode = 2900;
                    header.mVerName = "2.9.0";
                }
                header.mEnv = LegoPublic.LegoAppEnv.ONLINE;
                // Each of these modules is registered with LegoModStat.NONE in the header before
                // LegoApp.init receives it.
                header.mModStats.put("okhttp3", LegoPublic.LegoModStat.NONE);
                header.mModStats.put("mtop", LegoPublic.LegoModStat.NONE);
                header.mModStats.put("secguard", LegoPublic.LegoModStat.NONE);
                header.mModStats.put("asynsock", LegoPublic.LegoModStat.NONE);
                header.mModStats.put("orange", LegoPublic.LegoModStat.NONE);
                header.mModStats.put("ut", LegoPublic.LegoModStat.NONE);
                try {
                    // Bundles are added only after init, and are loaded only after they are added.
                    LegoApp.init(header);
                    LegoApp.addBundles("lego_bundles_multiscreen.json");
                    LegoApp.loadBundles();
                    return;
                } catch (Exception e) {
                    // Produces text such as "[multi_screen_init] multi screen init
                    // exception:<exception>", which is traced and then passed on through
                    // AssertUtil.fail.
                    exceptionLog = StringUtil.merge(new CharSequence[]{"[", "multi_screen_init", "] ", "multi screen init exception:" + e.toString()});
                    TraceUtils.trace("multi_screen_log", null, exceptionLog);
                    AssertUtil.fail(e);
                    return;
                }
            } else {
                return;
            }
        }
        i.ipc$dispatch("initMultiScreen.(Landroid/content/Context;)V", new Object[]{context});
    }
}
