/*
 * Routes a URI to a Flutter page or action through PageRouter. openFlutterRoute strips the /page/
 * or /action/ prefix to get the page name, then applies the reader-already-open check and the page
 * switch. Next it may add reader splash extras, picks a launch mode from the two page arrays, and
 * merges query parameters and intent extras into the argument map. The quick-click filter then
 * runs before PageRouter is called. Every gate that stops the route returns true; a path with
 * neither prefix returns false.
 */
package com.alibaba.android.rimet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.alrebex.android.R;
import cn.alrebex.android.flutter.PageParams;
import cn.alrebex.android.flutter.PageRouter;
import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.audio.constant.FilterQuickClickOpenAudioDetailUtils;
import com.alibaba.android.uc.utils.CommonFunSwitch;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FlutterRouter {
    private static transient IpChange $ipChange;

    /**
     * Pages listed here get launch mode 1 from getLaunchMode.
     */
    private final static String[] singleTaskPages = new String[]{
            "book_reader", "user_center", "care_mode", "flutter_audio_detail"
    };

    /**
     * Empty, so getLaunchMode never returns 2.
     */
    private final static String[] singleTopPages = new String[]{
    };

    FlutterRouter() {
    }

    private static boolean isPageEnabled(String pageName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23177")) {
            return (boolean) ipChange.ipc$dispatch("23177", new Object[]{pageName});
        }
        // Only the two mooc pages can be switched off; every other page counts as enabled.
        if ("my_mooc_page".equals(pageName) || "mooc_record_page".equals(pageName)) {
            return CommonFunSwitch.getMoocFunctionEnable();
        }
        return true;
    }

    /**
     * 响应处理电子书已经打开的弹窗提示
     *
     * @return 拦截了true
     */
    private static boolean handleReaderAlreadyOpen(Activity activity, String uriHost) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23277")) {
            return (boolean) ipChange.ipc$dispatch("23277", new Object[]{activity, uriHost});
        }
        // Intercepts only in magic-window mode and only for book_reader, and only when the started
        // activity is a FlutterActivity already showing book_reader; then a toast shows for 3000
        // ms and routing stops.
        if (!FoldScreenUtil.isMagicWindow(activity)) {
            return false;
        }
        if (!"book_reader".equals(uriHost)) {
            return false;
        }
        Activity topActivity = AppLifeCycleMonitor.getStartedActivity();
        if (topActivity instanceof FlutterActivity) {
            FlutterActivity lifecycleActivity = (FlutterActivity) topActivity;
            if ("book_reader".equals(lifecycleActivity.getActivityUri())) {
                ToastManager.getInstance().showToast(topActivity.getString(R.string.epub_repeat_start_toast),
                        3000);
                return true;
            }
        }
        return false;
    }

    // 0: 默认，1: singleTaskPages 中的页面，2: singleTopPages 中的页面
    private static int getLaunchMode(String uriHost) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23435")) {
            return (int) ipChange.ipc$dispatch("23435", new Object[]{uriHost});
        }
        int launchMode = 0;
        // Example: "user_center" gives 1, and any name in neither array gives 0.
        if (Arrays.asList(singleTaskPages).contains(uriHost)) {
            launchMode = 1;
        }
        if (launchMode == 0) {
            if (Arrays.asList(singleTopPages).contains(uriHost)) {
                launchMode = 2;
            }
        }
        return launchMode;
    }

    private static void applyReaderSplashTheme(Intent eachIntent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23539")) {
            ipChange.ipc$dispatch("23539", new Object[]{eachIntent});
            return;
        }
        try {
            SharedPreferences mPref = Foundation.getApplication().getSharedPreferences("reader_config", Context.MODE_PRIVATE);
            long mBgColor = mPref.getLong("bg_color", 0);
            // 0 is the default for a missing key and means no saved reader colour, so the intent
            // gets no splash extras.
            if (mBgColor == 0) {
                return;
            }
            // If parseBackgroundColor throws, these two extras stay on the intent without the
            // custom colour, and the exception is only logged.
            eachIntent.putExtra("__flutter_splash_type__", 3);
            eachIntent.putExtra("reader_theme", mBgColor);
            eachIntent.putExtra("__flutter_custom_color_splash_type__",
                    parseBackgroundColor(mBgColor));
        } catch (Exception e) {
            Logger.e("Router", e);
        }
    }

    /**
     * 通过flutter页面路由显示页面
     *
     * @return 处理成功true，否则false
     */
    static boolean openFlutterRoute(Activity currentActivity, Uri templateUrl, Intent eachIntent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23600")) {
            return (boolean) ipChange.ipc$dispatch("23600", new Object[]{currentActivity, templateUrl, eachIntent});
        }
        String uriPath = templateUrl.getPath();
        boolean isAction = false;
        if (TextUtils.isEmpty(uriPath)) {
            return false;
        }
        String uriHost;

        if (uriPath.startsWith("/page/")) {
            // Example: "/page/book_reader" gives "book_reader", and "/action/foo" gives "foo" with
            // isAction true. The prefix has no regex metacharacters, so replaceFirst removes just
            // the leading prefix.
            uriHost = uriPath.replaceFirst("/page/", "");
        } else if (uriPath.startsWith("/action/")) {
            uriHost = uriPath.replaceFirst("/action/", "");
            isAction = true;
        } else {
            return false;
        }

        if (TextUtils.isEmpty(uriHost)) {
            return false;
        }

        if (handleReaderAlreadyOpen(currentActivity, uriHost)) {
            return true;
        }

        // A disabled page still returns true, so the caller treats the route as handled although
        // nothing opens.
        if (!isPageEnabled(uriHost)) {
            return true;
        }

        if ("book_reader".equals(uriHost)) {
            applyReaderSplashTheme(eachIntent);
        }
        int launchMode = getLaunchMode(uriHost);

        Map<String, Object> bundle = new HashMap<>(2);
        // 1. 解析url参数
        String query = templateUrl.getQuery();
        Map<String, String> map = URLUtil.getQueryParams(query);
        if (!CollectionUtil.isEmpty(map)) {
            // Query parameters go in first, so an intent extra with the same key overwrites them
            // in the loop below.
            bundle.putAll(map);
        }
        // 2. 解析Intent参数
        Bundle extras = eachIntent.getExtras();
        if (extras != null && extras.size() > 0) {
            for (String key : extras.keySet()) {
                // A stat_info Bundle is always dropped. Other Bundle values are dropped when
                // parma_filter_bundle is on; otherwise AssertUtil.mustOk gets false with a message
                // that the Flutter codec does not accept Bundle, and the value is still put.
                if ("stat_info".equals(key) && extras.get(key) instanceof Bundle) {
                    continue;
                }
                // The config flag is read again for every extra key.
                boolean ignoreKeyBundle = AguaEntry.getInstance().getDictValue(
                        "flutter_router_handler",
                        "parma_filter_bundle",
                        Boolean.FALSE);
                if (ignoreKeyBundle) {
                    if (extras.get(key) instanceof Bundle) {
                        continue;
                    }
                } else {
                    AssertUtil.mustOk(!(extras.get(key) instanceof Bundle),
                            "flutter MessageCodec 不支持 Bundle 类型");
                }
                bundle.put(key, extras.get(key));
            }
        }

        // Checked after the arguments are built; a blocked quick click on the single audio page
        // returns true without opening anything.
        if (isQuickClickBlocked(uriPath)) {
            return true;
        }
        boolean processResult = PageRouter.openPageByUrl(PageParams.newBuilder()
                .setContext(currentActivity)
                .setUrl(uriHost)
                .setBizArgs(bundle)
                .setLaunchMode(launchMode)
                .setAction(isAction)
                .build());

        return processResult;
    }

    private static boolean isQuickClickBlocked(String uriPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23622")) {
            return (boolean) ipChange.ipc$dispatch("23622", new Object[]{uriPath});
        }
        if (uriPath.startsWith("/page/") && uriPath.endsWith(AudioConstant.KEY_FLUTTER_SINGLE_AUDIO_PATH)) {
            return FilterQuickClickOpenAudioDetailUtils.isQuickClickOpen();
        }
        return false;
    }

    private static int parseBackgroundColor(long color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23721")) {
            return (int) ipChange.ipc$dispatch("23721", new Object[]{color});
        }
        // Example: 0xFF112233 gives "ff112233", the leading two digits are dropped, and "#112233"
        // parses to an opaque colour. A value with fewer hex digits is used as is, and
        // Color.parseColor throws for any length other than 6 or 8.
        String colorHex = Long.toHexString(color);
        if (colorHex != null && colorHex.length() == 8) {
            colorHex = colorHex.substring(2);
        }
        return Color.parseColor("#" + colorHex);
    }
}
