/*
 * Unrelated static helpers that share no state. They pick an uppercase initial letter, parse "#"
 * or "0x" colour strings, check API and target-SDK levels, test for the main thread, scale or
 * blend colour channels, and insert into a sorted list.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.util.List;

/**
 * 一些方法工具类，存上一些不容易归类的方法
 */
public class Utils {
    /**
     * Returns the first character, uppercased, only if it is an ASCII letter. For example, "abc"
     * gives 'A', while "1x", null or "" give defValue.
     */
    public static char getAlpha(final String str, final char defValue) {
        if (str == null) {
            return defValue;
        } else if (str.length() == 0) {
            return defValue;
        }

        final char c = str.charAt(0);
        if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
            return c >= 'a' ? Character.toUpperCase(c) : c;
        }
        return defValue;
    }

    /**
     * 把0x或者#开始的值改为颜色值
     */
    public static int getColorFromString(String text) {
        // Stays 0 when the text is empty, has another prefix, or fails to parse. For example,
        // "0xFF0000" is rewritten as "#FF0000" before parsing.
        int color = 0;

        try {
            if (!TextUtils.isEmpty(text)) {
                if (text.startsWith("#")) {
                    color = Color.parseColor(text);
                } else if (text.startsWith("0x")) {
                    color = Color.parseColor(text.replaceFirst("0x", "#"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;

    }

    /**
     * 是否适配安卓8.0
     */
    public static boolean isAdapterAndroidO() {
        int targetVersion = CommonUtils.getTargetSdkVersion(DingtalkBase.getInstance().getApplication());
        // True only when the device runs API 26 or later and the app targets 26 or later.
        return isCompatibleApiLevel(Build.VERSION_CODES.O) && targetVersion >= Build.VERSION_CODES.O;
    }

    /**
     * 判断系统版本
     */
    public static boolean isCompatibleApiLevel(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isMainThread() {
        // Compares thread ids instead of Looper instances.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread()
                .getId();
    }

    /**
     * 判断限制系统类型依据
     */
    public static boolean limitedOS() {
        // Same two-sided test as isAdapterAndroidO, at API level 28.
        return CommonUtils.getTargetSdkVersion(DingtalkBase.getInstance().getApplication()) >= 28
                && isCompatibleApiLevel(28);
    }

    /**
     * 给color设置alpha
     */
    public static int setAlpha(int color, float alpha) {
        // Multiplies the existing alpha and truncates. For example, alpha 255 with 0.5 gives 127.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * Assumes the list is already ascending. The scan walks back from the end and inserts after
     * the last element that e strictly exceeds, so ties go before equal elements. For example,
     * adding 4 to [1,3,5] gives [1,3,4,5], and adding 0 gives [0,1,3,5].
     */
    public static <E extends Comparable<E>> void sortAdd(final List<E> list, final E e) {
        if (list == null || e == null) return;
        if (list.isEmpty()) {
            list.add(e);
            return;
        }

        int index = list.size() - 1;
        // Stops at index 1; the first element gets its own comparison below.
        while (index > 0) {
            E t = list.get(index);
            if (e.compareTo(t) > 0) {
                list.add(index + 1, e);
                return;
            }
            index -= 1;
        }

        if (e.compareTo(list.get(0)) > 0) {
            list.add(1, e);
        } else {
            list.add(0, e);
        }

    }

    private static int blendChannel(int x, int y, float f) {
        float inv_f = 1.0f - f;
        // Linear interpolation: f=0 gives x and f=1 gives y. For example, x=0, y=200, f=0.25 gives
        // 50.
        return (int) (x * inv_f + y * f);
    }

    public static int mixColor(int start, int end, float ratio) {
        // Despite their names, these hold red, green and blue. Each channel is blended separately,
        // and start's alpha is kept. For example, red 255 to 0 at ratio 0.5 gives 127.
        int s_a = Color.red(start);
        int s_r = Color.green(start);
        int s_g = Color.blue(start);

        int e_a = Color.red(end);
        int e_r = Color.green(end);
        int e_g = Color.blue(end);

        int a = blendChannel(s_a, e_a, ratio);
        int r = blendChannel(s_r, e_r, ratio);
        int b = blendChannel(s_g, e_g, ratio);

        return Color.argb(Color.alpha(start), a, r, b);
    }
}
