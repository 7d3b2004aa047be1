/*
 * Screen and launch helpers for the splash screen: they decide whether an activity is on a
 * hot-launch whitelist, read screen sizes, and detect landscape and tablet devices.
 * isAppointSplashPath builds a key from the activity, either its class name or, for Flutter pages,
 * a URI obtained by reflection. It checks that key against a whitelist read from the
 * splash_screen_config namespace, which has a built-in default. isLandScreen relies on the top
 * activity from AppLifeCycleMonitor, and on getDeviceScreenPoint for older API levels.
 */
package com.calteno.open.splashscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.window.layout.WindowMetrics;

import com.alibaba.android.agua.export.AguaEntry;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.os.SystemProperties;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import unnamed.WindowMetricsProvider;

public class SplashScreenUtils {

    private static final String[] DEFAULT_HOT_LAUNCH_WHITELIST = {
        "user_center",
        "com.alibaba.android.rimet.biz.home.activity.HomeActivity"
    };

    public static final String SPLASH_SCREEN_NAME_SPACE = "splash_screen_config";

    public static final String SPLASH_HOT_LAUNCH_WHITELIST = "hot_launch_whitelist";

    /**
     * 热启动白名单
     * @return 页面类/path
     */
    private static List<String> getHotLaunchWhitelist() {
        List<String> list = null;
        // The whitelist is stored as a JSON array string under hot_launch_whitelist inside the
        // namespace's object, so it is parsed a second time with Gson into a string list.
        JSONObject jsonObject = AguaEntry.getInstance().getValue(SPLASH_SCREEN_NAME_SPACE, JSONObject.class);
        if (jsonObject != null) {
            String whitelistJsonString = jsonObject.optString(SPLASH_HOT_LAUNCH_WHITELIST);
            Type type = new TypeToken<List<String>>() {}.getType();
            list = GsonUtil.parse(whitelistJsonString, type);
        }
        // A missing config object or a null parse result falls back to the two default entries, so
        // the caller never receives null.
        return list == null ? Arrays.asList(DEFAULT_HOT_LAUNCH_WHITELIST) : list;
    }

    private static boolean isInWhitelist(String key, List<String> whitelist) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // A failure in contains is reported through AssertUtil and treated as not whitelisted.
        try {
            return whitelist.contains(key);
        } catch (Exception e) {
            AssertUtil.fail("getClassPath fail");
            return false;
        }
    }

    public static Point getDeviceScreenPoint() {
        try {
            WindowManager window = (WindowManager) Foundation.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);

            if (window == null) {
                return null;
            }

            Display display = window.getDefaultDisplay();
            // 屏幕高度,包括nav bar
            Point ps = new Point();
            // getRealSize is used so the result covers the whole display, unlike getScreenPoint.
            display.getRealSize(ps);
            return ps;
        } catch (Exception e) {
            // Any failure while reading the display yields null, which callers must handle.
            return null;
        }
    }

    public static Point getScreenPoint(Activity activity) {
        if (activity == null) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point ps = new Point();
        // getSize gives the area available to the app, which may leave out system bars and so be
        // smaller than the real size.
        display.getSize(ps);
        return ps;
    }

    /**
     * 判断是否在白名单内
     * @param activity 待判定的activity
     * @return bool
     */
    public static boolean isAppointSplashPath(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        String className = activity.getClass().getName();
        // 首先判断是否是Flutter Page
        if (FlutterUtil.isFlutterActivity(activity.getClass())) {
            // Flutter pages are matched by their URI, which is why the defaults mix a path-like
            // entry with a class name; a null or empty URI makes the check return false.
            className = (String)ReflectionHelper.invokeMethod(activity, "getActivityUri");
        }

        return isInWhitelist(className, getHotLaunchWhitelist());
    }

    /**
     * 通过顶部的activity判断当前设备屏幕是否是横屏模式
     * @return bool-屏幕模式
     */
    public static boolean isLandScreen() {
        //当前屏幕是否采用横屏适配模式
        boolean isScreenLandscape = false;

        //具体适配逻辑:获取屏幕尺寸直接进行判断
        Activity topActivity = AppLifeCycleMonitor.getTopActivity();
        if (topActivity == null) {
            return false;
        }

        //API30及以上时候使用窗口尺寸来判断
        WindowMetrics windowMetrics = WindowMetricsProvider.getInstance()
            .computeMaximumWindowMetrics(topActivity);
        // The metrics are computed on every API level but only read from R onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 使用当前窗口的大小来确定是否是横屏
            Rect windowBounds = windowMetrics.getBounds();
            if (windowBounds != null) {
                // 当前屏幕宽度大于屏幕高度算作横屏状态
                isScreenLandscape = windowBounds.width() > windowBounds.height();
            }
        } else {
            // Below R the full physical display size decides, so the current window size plays no
            // part.
            Point point = SplashScreenUtils.getDeviceScreenPoint();
            if (point != null) {
                isScreenLandscape = point.x > point.y;
            }
        }

        return isScreenLandscape;
    }

    /**
     * 当前设备是否是Pad设备
     * @return bool-是Pad
     */
    public static boolean isTabletDevices() {
        String characteristics = SystemProperties.get("ro.build.characteristics");
        // Both the enablePadCheck switch and a build characteristics value containing tablet are
        // required; the property is read even when the switch is off.
        return AguaUtil.enablePadCheck() && (characteristics != null && characteristics.contains("tablet"));
    }

}
