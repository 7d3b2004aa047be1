/*
 * Sets the status-bar color and whether its icons draw dark. At run time it chooses among an
 * Activity method named setStatusBarDarkIcon, the statusBarColor field of
 * WindowManager.LayoutParams, the SYSTEM_UI_FLAG_LIGHT_STATUS_BAR visibility flag, and a
 * meizuFlags bit below API 23. The static block resolves these members by reflection once. Any
 * member that is missing stays null or 0, and the paths that need it are skipped. Whether a color
 * counts as dark comes from a weighted grey value.
 */
package com.alibaba.android.dingtalkui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusbarColorUtils {
    /**
     * When this is null, setStatusBarDarkIcon(Activity, int) switches to the window and flag
     * paths.
     */
    private static Method statusBarDarkIconIntMethod = null;
    private static Method statusBarDarkIconBoolMethod = null;
    private static Field statusBarColorField = null;
    /**
     * Stays 0 if the constant cannot be read, so setting or clearing it in setLightStatusBarFlag
     * then changes nothing.
     */
    private static int lightStatusBarFlag;

    static {
        // Each member is resolved in its own try, so one missing member does not stop the others
        // from being found.
        try {
            statusBarDarkIconIntMethod = Activity.class.getMethod("setStatusBarDarkIcon", int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            statusBarDarkIconBoolMethod = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            Field field = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
            // Passing null works because the constant is static.
            lightStatusBarFlag = field.getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears the bit, read from the named int field, inside the meizuFlags mask of the
     * given params. It returns true only when the mask actually changed. It returns false if the
     * bit was already in the requested state or if any reflection step throws.
     */
    private static boolean setMeizuStatusBarFlag(WindowManager.LayoutParams params, String fieldName, boolean value) {
        try {
            Field field = params.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            int bit = field.getInt(params);
            Field mask = params.getClass().getDeclaredField("meizuFlags");
            mask.setAccessible(true);
            int meizuFlags = mask.getInt(params);
            int newFlags = meizuFlags;
            if (value) {
                newFlags |= bit;
            } else {
                newFlags &= ~bit;
            }

            if (meizuFlags != newFlags) {
                mask.setInt(params, newFlags);
                return true;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void setWindowStatusBarColor(Window window, int color) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (statusBarColorField != null) {
            try {
                // Comparing first means the window attributes are reapplied only when the color
                // really differs.
                if (statusBarColorField.getInt(layoutParams) != color) {
                    statusBarColorField.set(layoutParams, color);
                    window.setAttributes(layoutParams);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers the Activity's boolean method. Only when that method is missing and forceUseWindow
     * is true does it use the window path; otherwise it does nothing.
     */
    private static void setActivityDarkIcon(Activity activity, boolean dark, boolean forceUseWindow) {
        if (statusBarDarkIconBoolMethod != null) {
            try {
                statusBarDarkIconBoolMethod.invoke(activity, dark);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (forceUseWindow) {
            setStatusBarDarkIcon(activity.getWindow(), dark);
        }
    }

    /**
     * Visibility is written only if the requested state differs from the current one.
     */
    private static void setLightStatusBarFlag(View decorView, boolean flag) {
        int flags = decorView.getSystemUiVisibility();
        int newFlags = flags;
        if (flag) {
            newFlags |= lightStatusBarFlag;
        } else {
            newFlags &= ~lightStatusBarFlag;
        }

        if (flags != newFlags) {
            decorView.setSystemUiVisibility(newFlags);
        }
    }

    /**
     * With threshold 50, black (grey 0) counts as dark, while 0x808080 (grey 128) does not.
     */
    public static boolean isBlackColor(int color, int threshold) {
        return toGrey(color) < threshold;
    }


    /**
     * 设置状态栏的颜色
     *
     * @param activity activity
     * @param color    状态栏颜色,
     */
    public static void setStatusBarDarkIcon(Activity activity, int color) {
        if (statusBarDarkIconIntMethod != null) {
            try {
                statusBarDarkIconIntMethod.invoke(activity, color);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            // Dark means the grey value is below 50.
            boolean dark = isBlackColor(color, 50);

            // Order matters here. On API 23 and later, the window icon fallback sets the bar color
            // to transparent, so the requested color is applied afterwards. Because forceUseWindow
            // equals dark, a light color without the boolean Activity method leaves the icons
            // untouched.
            if (statusBarColorField != null) {
                setActivityDarkIcon(activity, dark, dark);
                setStatusBarDarkIcon(activity.getWindow(), color);
            } else {
                // The boolean argument selects the Activity, boolean overload.
                setStatusBarDarkIcon(activity, dark);
            }
        }
    }


    /**
     * 修改状态栏颜色
     *
     * @param color 状态栏颜色,
     */
    public static void setStatusBarDarkIcon(Window window, int color) {
        // Any exception from the color write or the view calls is printed and swallowed.
        try {
            setWindowStatusBarColor(window, color);
            // This means API 23 or later. The light-status-bar flag, which gives dark icons, is
            // set here whatever the color is.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                View decorView = window.getDecorView();
                setLightStatusBarFlag(decorView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置状态栏字体图标为深色
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        setActivityDarkIcon(activity, dark, true);
    }


    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        // Below API 23, only the meizuFlags bit is tried; its result is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setMeizuStatusBarFlag(window.getAttributes(), "MEIZU_FLAG_DARK_STATUS_BAR_ICON", dark);
        } else {
            View decorView = window.getDecorView();
            if (decorView != null) {
                setLightStatusBarFlag(decorView, dark);
                // The bar color is reset to transparent, overwriting any color set earlier.
                setWindowStatusBarColor(window, Color.TRANSPARENT);
            }
        }
    }

    /**
     * 将颜色值转换为灰度值，
     *
     * @return 灰度值
     */
    public static int toGrey(int rgb) {
        // The shift applies to the whole sum because + binds tighter than >>. The weights 38, 75
        // and 15 sum to 128, so shifting by 7 divides by 128 and keeps the result in 0..255; alpha
        // is masked off. For example, 0xFFFFFF gives 255·128 >> 7 = 255.
        return ((rgb & 0x00FF0000) >> 16) * 38 + ((rgb & 0x0000FF00) >> 8) * 75 + (rgb & 0x000000FF) * 15 >> 7;
    }
}
