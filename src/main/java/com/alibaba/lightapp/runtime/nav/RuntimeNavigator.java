/*
 * Routes an open request carried in a Bundle to the right runtime. open parses the bundle's url
 * with BaseUrlParser and, by urlType, starts a debug, review or normal mini app through
 * MiniAppRuntime, starts remote debugging, or falls back to a web page. Web pages go through
 * openWebPage, which picks launch flags from MultiTaskManager and makes sure startWebActivity runs
 * on the main looper. startWebActivity reports the open to H5PerformanceManager and navigates to
 * one common web-view URL, using an IntentRewriter that copies the bundle onto the intent.
 */
package com.alibaba.lightapp.runtime.nav;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.web.HsWebHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.nebula.MiniAppRuntime;
import com.alibaba.lightapp.runtime.core.U4Core;
import com.alibaba.lightapp.runtime.model.BaseUrlResult;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.parse.BaseUrlParser;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.webview.preload.H5PerformanceManager;
import com.calteno.open.video.util.VideoUtils;

public class RuntimeNavigator {

    /**
     * Every web page opens as the same common web-view URL; the real target travels in the
     * bundle's url extra, which the rewriter copies onto the intent.
     */
    private static void startWebActivity(final Context context, final Bundle bundle, final int flags) {
        H5PerformanceManager.INSTANCE.onWebOpen(context, bundle, flags);
        // Stays empty only when there is no bundle; a bundle without a url key yields whatever
        // getString returns.
        String str = "";
        if (bundle != null) {
            str = bundle.getString("url");
        }
        HsWebHelper.HsWebSchemeInfo handleHsWebScheme = HsWebHelper.getHsWebSchemeInfo(str);
        // Only an HsWeb URL with style half_web_inside tags the context with an ignore_on_pause
        // extra set to "true".
        if (handleHsWebScheme.isHsWeb && "half_web_inside".equals(handleHsWebScheme.hsStyle)) {
            VideoUtils.addTempExtraForContext(context, "ignore_on_pause", Boolean.TRUE.toString());
        }
        String commonWebViewScheme = "https://qr.runtime.example/common_webview.html";
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
            .to(commonWebViewScheme, new IntentRewriter() {

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtras(bundle);
                    // setFlags replaces every flag already on the intent, so it runs only for a
                    // positive value; 0 keeps what the navigator set.
                    int i = flags;
                    if (i > 0) {
                        intent.setFlags(i);
                    }
                    // Added after setFlags so CLEAR_TASK is not wiped.
                    // shouldKeepWebViewAlive is always true, so only the keep-alive setting
                    // decides.
                    if (RuntimeNavigator.shouldKeepWebViewAlive() && MultiTaskManager.isCommonWebViewKeepAlive(context)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    return intent;
                }
            });
    }

    private static void openDebugMiniApp(Context context, BaseUrlResult baseUrlResult) {
        // Only the one hard-coded appId may open in debug mode; any other id is logged and nothing
        // starts.
        if (!"20001101".equals(baseUrlResult.appId)) {
            MiniLogger.traceTask("RuntimeNavigator", "open debug mini app occurs error: appId Illegal");
            return;
        }
        MiniAppRuntime.getInstance().startDebugApp(context, baseUrlResult);
    }

    private static void openMiniApp(Context context, BaseUrlResult baseUrlResult) {
        if (TextUtils.isEmpty(baseUrlResult.appId)) {
            MiniLogger.traceTask("RuntimeNavigator", "open mini app occurs error: appId is Empty");
        } else {
            MiniAppRuntime.getInstance().startApp(context, baseUrlResult);
        }
    }

    private static void openReviewMiniApp(Context context, BaseUrlResult baseUrlResult) {
        if (TextUtils.isEmpty(baseUrlResult.appId)) {
            MiniLogger.traceTask("RuntimeNavigator", "open review mini app occurs error: appId is Empty");
        } else {
            MiniAppRuntime.getInstance().startReviewApp(context, baseUrlResult);
        }
    }

    /**
     * Dispatches on urlType: 1 debug, 2 review, 3 normal mini app, 4 remote debugging, any other
     * value a web page. A null bundle is logged and returns; an empty url does nothing after the
     * trace.
     */
    public static void open(Context context, Bundle bundle) {
        if (bundle == null) {
            MiniLogger.traceTask("RuntimeNavigator", "open", "bundle == null");
            return;
        }
        String string = bundle.getString("url");
        MiniLogger.traceTask("RuntimeNavigator", "RuntimeNavigator open", "url = ", string);
        if (!TextUtils.isEmpty(string)) {
            BaseUrlResult baseUrlResult = new BaseUrlParser().parse(string);
            int i = baseUrlResult.urlType;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            openWebPage(context, bundle);
                        } else {
                            // Remote debugging receives the raw url string, not the parsed result.
                            U4Core.startRemoteDebug(string);
                        }
                    } else {
                        openMiniApp(context, baseUrlResult);
                    }
                } else {
                    openReviewMiniApp(context, baseUrlResult);
                }
            } else {
                openDebugMiniApp(context, baseUrlResult);
            }
        }
    }

    public static void openWebPage(final Context context, final Bundle bundle) {
        final boolean enableRuntimeSingleTask = MultiTaskManager.enableRuntimeSingleTask(bundle);
        // Off the main thread the start is posted to the main looper and runs later; on it, the
        // start happens synchronously.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainLooperHandler.instance().post(new Runnable() {

                @Override
                public void run() {
                    // 0 means startWebActivity leaves the intent's flags unchanged.
                    RuntimeNavigator.startWebActivity(context, bundle, enableRuntimeSingleTask ? 268435456 : 0);
                }
            });
        } else {
            startWebActivity(context, bundle, enableRuntimeSingleTask ? 268435456 : 0);
        }
    }

    private static boolean shouldKeepWebViewAlive() {
        return true;
    }
}
