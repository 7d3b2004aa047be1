/*
 * Tells whether an activity's theme is translucent or floating. It reads the platform's internal
 * Window styleable attributes through reflection and calls ActivityInfo's hidden
 * isTranslucentOrFloating on them. Answers are cached per activity class, and any failure yields
 * false.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.alibaba.android.agua.util.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity 透明主题判断工具
 */
public class HookHelper {

    private static final String TAG = "HookHelper";

    /**
     * 是否为 Android 8.0 上的透明或悬浮主题
     *
     * @param activity
     * @return
     */
    public static boolean isAndroid8TranslucentTheme(Activity activity) {

        // True only on SDK 26 exactly; on other versions this returns false without running the
        // theme check.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating(activity)) {
            return true;
        }

        return false;
    }


    /**
     * Keyed by canonical class name; anonymous and local classes have none, so they all share the
     * null key.
     */
    private static volatile Map<String, Boolean> themeCache = new HashMap<>();

    /**
     * 是否透明主题
     *
     * @param activity
     * @return
     */
    public  static boolean isTranslucentOrFloating(Activity activity) {
        if (activity == null) {
            return false;
        }
        Boolean result = null;

        String activityName = activity.getClass().getCanonicalName();
        result = themeCache.get(activityName);
        if (result != null) {
            return result;
        }

        try {
            // This early return skips the cache, so on SDK 30 and above every call reaches this
            // point again and answers false.
            if (Build.VERSION.SDK_INT >= 30) {
                return false;
            }

            int[] styleableRes = null;
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");

            Field windowField = styleableClass.getDeclaredField("Window");
            windowField.setAccessible(true);
            // The resulting int array lists the attribute ids that are passed to
            // obtainStyledAttributes against the activity's theme.
            styleableRes = (int[]) windowField.get(styleableClass.newInstance());

            TypedArray typedArray = activity.obtainStyledAttributes(styleableRes);

            try {
                Method m = ActivityInfo.class.getDeclaredMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                result = (Boolean) m.invoke(ActivityInfo.class.newInstance(), typedArray);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
            Logger.e(TAG, "isTranslucentOrFloating = " + result);
        } catch (Throwable throwable) {
            // The failure is reported and result stays null, so it is cached as false below.
            AssertUtil.fail(throwable.toString());
        }

        result = (result == null ? false : result);
        themeCache.put(activityName, result);
        return result;
    }
}
