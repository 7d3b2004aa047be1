/*
 * Reads screen metrics and settings through the Context in KnifeEnv.sContext, which must be set
 * before any call, and converts dp and sp to pixels. Most getters read the resources'
 * DisplayMetrics directly. The real-size method and the Context overloads query the
 * WindowManager's default display instead. They fall back to the resource metrics when no Context
 * or WindowManager is available. The physical screen size in inches is computed once and kept in
 * static fields.
 */
package com.calteno.open.imageknife.glide.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.imageknife.KnifeEnv;

/**
 * 关于屏幕包含的功能有：密度dpi，密度像素，屏幕尺寸，屏幕方向，刷新频率等
 */
public final class DisplayUtils {

    /**
     * 根据手机的分辨率从dip的单位转成px(像素)
     */
    public static int convertDipToPixels(final float dpValue) {
        final float scale = getDensity();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将sp值转换为px值
     */
    public static float convertSpToPixels(final float spValue) {
        final float scale = getScaleDensity();
        // No rounding is applied; the caller gets the exact float.
        return spValue * scale;
    }

    public static float getDensity() {
        return KnifeEnv.sContext.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi() {
        return KnifeEnv.sContext.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getDeviceHeight() {
        final DisplayMetrics dimension = KnifeEnv.sContext.getResources()
                .getDisplayMetrics();
        // Height here means the longer side whatever the orientation. For example, landscape
        // metrics of 1920×1080 give 1920.
        return Math.max(dimension.widthPixels, dimension.heightPixels);
    }

    public static int getDeviceWidth() {
        final DisplayMetrics dimension = KnifeEnv.sContext.getResources()
                .getDisplayMetrics();
        // Takes the shorter side, so portrait and landscape give the same value.
        return Math.min(dimension.widthPixels, dimension.heightPixels);
    }

    /**
     * 获得屏幕刷新频率，取不到时返回60
     */
    public static float getRefreshRate() {
        float result = ((WindowManager) KnifeEnv.sContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRefreshRate();
        // A rate within 0.1 of zero is treated as unavailable and replaced by 60.
        if (Math.abs(result - 0f) < 0.1f) {
            result = 60.f;
        }
        return result;
    }

    public static float getScaleDensity() {
        return KnifeEnv.sContext.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 屏幕绝对高度
     */
    public static int getScreenHeight() {
        final DisplayMetrics dimension = KnifeEnv.sContext.getResources()
                .getDisplayMetrics();
        return dimension.heightPixels;
    }

    /**
     * Filled on the first getScreenInchSize call and marked valid by inchSizeCached, so later
     * display changes are not reflected.
     */
    private static double screenInchSize;
    private static boolean inchSizeCached;

    /**
     * 屏幕尺寸（英寸），计算后缓存
     */
    public static double getScreenInchSize() {
        if (inchSizeCached) {
            return screenInchSize;
        }
        // 通过WindowManager的一个实例来获得Display显示类的像素密度值
        final WindowManager windowManager = (WindowManager) KnifeEnv.sContext.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics dm = new DisplayMetrics();
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // API 17 and up call the public getRealMetrics, which includes the system bar area. API 14
        // to 16 reach the same method through reflection. Older versions get the app-visible
        // metrics.
        if (currentapiVersion >= 17) {
            display.getRealMetrics(dm);
        } else if (currentapiVersion >= 14) {
            ReflectionHelper.invokeMethod(display, "getRealMetrics", new Class<?>[]{
                            DisplayMetrics.class},
                    new Object[]{dm});
        } else {
            display.getMetrics(dm);
        }
        final int widthPixels = dm.widthPixels;
        final int heightPixels = dm.heightPixels;
        // Each axis in inches is its pixels divided by that axis's dpi. For example, 1080px at 400
        // xdpi is 2.7 in and 1920px at 400 ydpi is 4.8 in, so the diagonal is sqrt(7.29 + 23.04),
        // about 5.51.
        final double x1 = (double) widthPixels / dm.xdpi;
        final double y1 = (double) heightPixels / dm.ydpi;
        // 计算屏幕大小
        final double screenInches = Math.sqrt(Math.pow(x1, 2)
                + Math.pow(y1, 2));
        screenInchSize = screenInches;
        inchSizeCached = true;
        return screenInches;
    }

    /**
     * 屏幕方向
     *
     * @return Configuration.ORIENTATION_LANDSCAPE 为横屏；
     * Configuration.ORIENTATION_PORTRAIT 为竖屏；
     */
    public static int getScreenOrientation() {
        // Returns a Configuration orientation constant for the app's current configuration.
        return KnifeEnv.sContext.getResources()
                .getConfiguration().orientation;
    }

    /**
     * 将相对于某些屏幕可能虚拟按键的照成一些屏幕比自身短一些，所以加上虚拟按键而形成的高度
     *
     * @param hasMenuOrBackkey 屏幕是否满足虚拟按键的条件
     */
    public static int getScreenRealHeight(final Context activity,
                                          final boolean hasMenuOrBackkey) {
        // With hasMenuOrBackkey on API 17 and up, real metrics include the navigation key area.
        // Without the flag, getMetrics gives the usable height. A null Context, a missing
        // WindowManager or an API below 17 falls back to the resource height.
        int realHeight;
        if (activity != null) {
            if (hasMenuOrBackkey) {
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    final DisplayMetrics dm = new DisplayMetrics();
                    final WindowManager windowManager = (android.view.WindowManager) activity
                            .getSystemService(Context.WINDOW_SERVICE);
					if (windowManager == null) {
						realHeight = getScreenHeight();
					} else {
						windowManager.getDefaultDisplay().getRealMetrics(dm);
						realHeight = dm.heightPixels;
					}
                } else {
                    realHeight = getScreenHeight();
                }
            } else {
                final DisplayMetrics dm = new DisplayMetrics();
                final WindowManager windowManager = (android.view.WindowManager) activity
                        .getSystemService(Context.WINDOW_SERVICE);
				if (windowManager == null) {
					realHeight = getScreenHeight();
				} else {
					windowManager.getDefaultDisplay().getMetrics(dm);
					realHeight = dm.heightPixels;
				}
            }
        } else {
            realHeight = getScreenHeight();
        }
        return realHeight;
    }

    /**
     * 屏幕绝对宽度
     */
    public static int getScreenWidth() {
        final DisplayMetrics dimension = KnifeEnv.sContext.getResources()
                .getDisplayMetrics();
        return dimension.widthPixels;
    }

    /**
     * 通过Resource获取statusBar的高度
     *
     * @return status_bar_height 状态条的高度
     */
    public static int getStatusBarHeight() {
        int result = 0;
        final int resourceId = KnifeEnv.sContext.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimen is not found, leaving the result at 0.
        if (resourceId > 0) {
            result = KnifeEnv.sContext.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获得系统亮度设置，读取失败时返回0
     */
    public static int getSystemBrightness() {
        final ContentResolver localContentResolver = KnifeEnv.sContext
                .getContentResolver();
        // Stays 0 if reading throws. If the setting is absent, getInt returns its -1 default
        // instead.
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(localContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, -1);
        } catch (final Exception localException) {
        }
        return brightness;
    }

    public static float getXdpi() {
        return KnifeEnv.sContext.getResources().getDisplayMetrics().xdpi;
    }

    public static float getYdpi() {
        return KnifeEnv.sContext.getResources().getDisplayMetrics().ydpi;
    }

    /**
     * 屏幕绝对高度
     */
    public static int getScreenHeight(final Context activity) {
        // Uses the given Context's window display. A null Context or missing WindowManager falls
        // back to the KnifeEnv resource metrics.
        if (activity != null) {
            final DisplayMetrics dm = new DisplayMetrics();
            final WindowManager windowManager = (android.view.WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
			if (windowManager == null) {
				return getScreenHeight();
			} else {
				windowManager.getDefaultDisplay().getMetrics(dm);

				return dm.heightPixels;
			}
        } else {
            return getScreenHeight();
        }
    }

    /**
     * 屏幕绝对宽度
     */
    public static int getScreenWidth(final Context activity) {
        // Same lookup and fallbacks as the height overload, returning the width.
        if (activity != null) {
            final DisplayMetrics dm = new DisplayMetrics();
         final WindowManager windowManager = (android.view.WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
			if (windowManager == null) {
				return getScreenWidth();
			} else {
				windowManager.getDefaultDisplay().getMetrics(dm);
				return dm.widthPixels;
			}
        } else {
            return getScreenWidth();
        }
    }
}
