/*
 * Reports screen and window sizes, dp/sp-to-pixel conversions, refresh rate, physical diagonal,
 * status bar height, brightness and gesture-navigation state. Most accessors read the
 * application's resource DisplayMetrics through Foundation.getApplication(). The Context-taking
 * variants query that context's WindowManager instead, and fall back to the application metrics
 * when the context or window manager is absent. The "real" size methods choose by API level
 * between current window bounds read by reflection, the display's real metrics, and the
 * application metrics. The only shared state is the cached diagonal, computed on first request and
 * reused afterward.
 */
package com.calteno.open.foundation.utils.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * function:屏幕相关工具类
 */

public final class DisplayUtil {
    /**
     * Diagonal in inches set by getScreenInchSize. It is meaningful only once hasCachedInchSize is
     * true, and it is then never recomputed for the life of the process.
     */
    private static double cachedInchSize;
    private static boolean hasCachedInchSize = false;

    /**
     * Full display height in pixels from real metrics, which include system decoration areas.
     * Falls back to the application metrics height when no window manager or display can be
     * obtained.
     */
    private static int getPointHeight(@NonNull Context context) {
        Point point = getRealScreenSize(context);
        if (point == null) return getScreenHeight();
        return point.y;
    }

    /**
     * Picks the settings key that the running ROM uses to flag gesture navigation. The Huawei key
     * also serves as the default for unrecognized ROMs. navigationGestureEnabled decides which
     * settings table this key is read from.
     */
    private static String getNavigationBarKey() {
        if (RomUtils.isHuaweiRom()) return "navigationbar_is_min";
        if (RomUtils.isXiaomiRom() || RomUtils.isRedmiRom()) return "force_fsg_nav_bar";
        if (RomUtils.isOppoRom() || RomUtils.isRealmeRom())
            return "hide_navigationbar_enable";
        if (RomUtils.isVivoRom()) return "navigation_gesture_on";
        if (RomUtils.isSamsungRom()) return "navigationbar_hide_bar_enabled";
        return "navigationbar_is_min";
    }

    /**
     * Returns null when no window manager or display is available, so the getPoint* callers can
     * fall back to application metrics. Real metrics can exceed the application metrics by the
     * size of system bars.
     */
    @Nullable
    private static Point getRealScreenSize(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) return null;

        Display display = null;
        try {
            display = windowManager.getDefaultDisplay();
        } catch (Exception e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }

        if (display == null) return null;

        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        return new Point(realMetrics.widthPixels, realMetrics.heightPixels);
    }

    /**
     * Rounds by adding 0.5 before truncating. For example, 10dp at density 2.625 gives 26.25 + 0.5
     * = 26.75, which truncates to 26.
     */
    public static int convertDipToPixels(float dipValue) {
        final float scale = getDensity();
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * Unlike the dip conversion, the result is not rounded. For example, 14sp at scaledDensity
     * 2.625 returns 36.75f.
     */
    public static float convertSpToPixels(float spValue) {
        final float scale = getScaleDensity();
        return spValue * scale;
    }

    /**
     * Calls getCurrentWindowMetrics().getBounds() by reflection, so this code needs no
     * compile-time reference to that API; only the API 30+ branches call it. Returns null when the
     * context has no activity, the window manager is missing, or the reflective calls yield
     * nothing or a non-Rect.
     */
    @Nullable
    private static Rect getWindowBounds(@NonNull Context context) {
        Activity activity = ViewUtils.findActivity(context);
        if (activity == null) return null;

        WindowManager wm = activity.getWindowManager();
        if (wm == null) return null;

        Object windowMetrics = null;
        try {
            windowMetrics = ReflectionHelper.invokeMethod(wm, "getCurrentWindowMetrics");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (windowMetrics == null) return null;

        Object bounds = ReflectionHelper.invokeMethod(windowMetrics, "getBounds");
        if (bounds instanceof Rect) return (Rect) bounds;
        return null;
    }

    public static int dip2px(float dpValue) {
        final float scale = Foundation.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static int getPointWidth(@NonNull Context context) {
        Point point = getRealScreenSize(context);
        if (point == null) return getScreenWidth();
        return point.x;
    }

    /**
     * Foldable devices delegate to FoldScreenUtil so the current window size is reported; other
     * devices use the application metrics height.
     */
    public static int getCurrentWindowHeight(Context context) {
        if(FoldScreenUtil.isFoldingScreenDevice()) return FoldScreenUtil.getWindowHeight(context);

        return getScreenHeight();
    }

    public static int getCurrentWindowWidth(Context context) {
        if(FoldScreenUtil.isFoldingScreenDevice()) return FoldScreenUtil.getWindowWidth(context);

        return getScreenWidth();
    }

    public static float getDensity() {
        return Foundation.getApplication().getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi() {
        return Foundation.getApplication().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns the longer side whatever the orientation, so a 2400x1080 landscape reading still
     * gives 2400. getDeviceWidth returns the shorter side.
     */
    public static int getDeviceHeight() {
        DisplayMetrics displayMetrics = Foundation.getApplication().getResources().getDisplayMetrics();
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static int getDeviceWidth() {
        DisplayMetrics displayMetrics = Foundation.getApplication().getResources().getDisplayMetrics();
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static float getRefreshRate() {
        WindowManager wm = (WindowManager) Foundation.getApplication().getSystemService(Context.WINDOW_SERVICE);
        float refreshRate = wm.getDefaultDisplay().getRefreshRate();
        // Any value within 0.1 of zero counts as unreported, not just an exact zero.
        if (Math.abs(refreshRate - 0) < 0.1f) {
            // 返回 0 时按 60 处理
            refreshRate = 60;
        }
        return refreshRate;
    }

    public static float getScaleDensity() {
        return Foundation.getApplication().getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenHeight() {
        return Foundation.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts each side to inches with its own axis dpi and combines them by Pythagoras. For
     * example, 1080px at 420 xdpi gives 2.571 and 2340px at 420 ydpi gives 5.571, for a diagonal
     * of about 6.14.
     */
    public static double getScreenInchSize() {
        if (hasCachedInchSize) return cachedInchSize;

        WindowManager windowManager = ((WindowManager) Foundation.getApplication().getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // API 17+ calls getRealMetrics directly, and API 14–16 reach it by reflection. Older
        // versions use getMetrics, which excludes decoration areas.
        if (Build.VERSION.SDK_INT >= 17) display.getRealMetrics(displayMetrics);
        else if (Build.VERSION.SDK_INT >= 14)
            ReflectionHelper.invokeMethod(display, "getRealMetrics", new Class<?>[]{DisplayMetrics.class}, new Object[]{displayMetrics});
        else display.getMetrics(displayMetrics);

        double x = (double) (displayMetrics.widthPixels) / displayMetrics.xdpi;
        double y = (double) (displayMetrics.heightPixels) / displayMetrics.ydpi;
        cachedInchSize = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        hasCachedInchSize = true;
        return cachedInchSize;
    }

    public static int getScreenOrientation() {
        return Foundation.getApplication().getResources().getConfiguration().orientation;
    }

    /**
     * With navigationBarEnable true, returns a height that includes system bars: current window
     * bounds on API 30+, real display metrics on API 17+, otherwise application metrics. With
     * false, returns the context display's getMetrics height. A null context uses application
     * metrics.
     */
    public static int getScreenRealHeight(@Nullable Context context, boolean navigationBarEnable) {
        if (context == null) return getScreenHeight();

        if (navigationBarEnable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect windowBounds = getWindowBounds(context);
                if (windowBounds != null) return windowBounds.height();
                return getPointHeight(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return getPointHeight(context);
            } else return getScreenHeight();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return getScreenHeight();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Width counterpart of getScreenRealHeight with the same branch order and fallbacks.
     */
    public static int getScreenRealWidth(@Nullable Context context, boolean navigationBarEnable) {
        if (context == null) return getScreenWidth();

        if (navigationBarEnable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Rect windowBounds = getWindowBounds(context);
                if (windowBounds != null) return windowBounds.width();
                return getPointWidth(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return getPointWidth(context);
            } else return getScreenWidth();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return getScreenWidth();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            windowManager.getDefaultDisplay().getMetrics(dm);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return dm.widthPixels;
    }

    public static int getScreenWidth() {
        return Foundation.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, so the result stays 0 in
        // that case.
        int resourceId = Foundation.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = Foundation.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the SCREEN_BRIGHTNESS system setting. The result is -1 when the setting is absent
     * and 0 if reading it throws.
     */
    public static int getSystemBrightness() {
        ContentResolver contentResolver = Foundation.getApplication().getContentResolver();
        int defVal = 0;
        try {
            defVal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1);
        } catch (Exception e) {}
        return defVal;
    }

    public static float getXdpi() {
        return Foundation.getApplication().getResources().getDisplayMetrics().xdpi;
    }

    public static float getYdpi() {
        return Foundation.getApplication().getResources().getDisplayMetrics().ydpi;
    }

    public static boolean isAspectRatioGreaterOrEqual_16_9() {
        float ratio16To9 = 16.0F / 9F;
        // Uses height over width from application metrics, so in landscape the ratio is below 1
        // and the method returns false. A 2400x1080 portrait screen gives 2.22, which is true;
        // 1920x1080 equals 16/9 exactly and passes because of the >= 0 comparison.
        float aspectRatio = (float) getScreenHeight() / getScreenWidth();
        return Float.valueOf(aspectRatio).compareTo(ratio16To9) >= 0;
    }

    /**
     * 判断系统是否开启了手势导航
     */
    public static boolean navigationGestureEnabled(@NonNull Context context) {
        // On Nokia ROMs, either the secure swipe-up flag or the system navigation_bar_can_hiden
        // flag counts as gestures on. Oppo, Vivo and Realme read their key from Settings.Secure,
        // and every other ROM reads from Settings.Global. Any nonzero value means enabled, and a
        // missing key reads as 0 (disabled).
        boolean result;
        if (RomUtils.isNokiaRom()) {
            int val = Settings.Secure.getInt(context.getContentResolver(), "swipe_up_to_switch_apps_enabled", 0);
            result = val != 0 || Settings.System.getInt(context.getContentResolver(), "navigation_bar_can_hiden", 0) != 0;
        } else {
            int val;
            if (RomUtils.isOppoRom() || RomUtils.isVivoRom() || RomUtils.isRealmeRom()) {
                val = Settings.Secure.getInt(context.getContentResolver(), getNavigationBarKey(), 0);
            } else {
                val = Settings.Global.getInt(context.getContentResolver(), getNavigationBarKey(), 0);
            }
            result = val != 0;
        }

        return result;
    }

    /**
     * Height from the given context's display via getMetrics. Falls back to application metrics
     * when the context or its WindowManager is null.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = null;
        int heightPixels;
        if (null != context) {
            dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null == windowManager) {
                return getScreenHeight();
            }

            windowManager.getDefaultDisplay().getMetrics(dm);
            heightPixels = dm.heightPixels;
        } else {
            heightPixels = getScreenHeight();
        }

        return heightPixels;
    }

    /**
     * Width counterpart of getScreenHeight(Context). A getMetrics failure is reported to
     * AssertUtil.fail and is not rethrown.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = null;
        int widthPixels;
        if (null != context) {
            dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null == windowManager) {
                return getScreenWidth();
            }

            try {
                windowManager.getDefaultDisplay().getMetrics(dm);
            } catch (Exception e) {
                AssertUtil.fail(e);
            }

            widthPixels = dm.widthPixels;
        } else {
            widthPixels = getScreenWidth();
        }

        return widthPixels;
    }
}
