/*
 * Keeps the user's text scale factor in private SharedPreferences and caches it in a static field.
 * It also converts between the factor and its index in FONT_SCALE_VALUES. Reads go through
 * getFontScale, which loads the stored value once and then serves the cache. Writes go through the
 * three-argument setFontScale, which updates the cache, saves it and posts a local broadcast. The
 * level and size helpers pass the application from Foundation as the context.
 */
package com.calteno.open.commonui.base.ui.text.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class FontSizeUtil {
    /**
     * 默认字体放大比例 1.0F
     */
    public static final float DEFAULT_FONT_SCALE = 1.0F;

    /**
     * 字体切档时的等级对应实际值:   [0.8 1.0 1.2 1.4 1.6 1.8]
     */
    public static final float[] FONT_SCALE_VALUES = {
            0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f
    };
    /**
     * 字体大小切换action
     */
    public static final String TEXT_SIZE_CHANGED_ACTION = "text_size_changed_action";

    /**
     * A negative value means the factor is not loaded yet. getFontScale reads the preferences only
     * while this is not positive, and setFontScale never stores a non-positive value.
     */
    private static float cachedFontScale = -1;

    // 发出字体改变广播
    private static void sendFontSizeChangedBroadcast(Context context) {
        if (null != context) {
            // 发出通知
            Intent intent = new Intent(TEXT_SIZE_CHANGED_ACTION);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static float getFontScale(Context context) {
        // A null context gets 1.0 and leaves the cache as it is.
        if (null == context) {
            return DEFAULT_FONT_SCALE;
        }
        if (cachedFontScale <= 0) {
            SharedPreferences prefs = context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE);
            cachedFontScale = prefs.getFloat("pref_font_scale", DEFAULT_FONT_SCALE);
        }
        return cachedFontScale;
    }

    /**
     * 读取用户字体放大等级,对应 FONT_SCALE_VALUES 的下标
     *
     * @return 字体放大倍率对应的等级
     */
    public static int getFontScaleLever() {
        float fontScale = getFontScaleSize();
        return parseSizeToLever(fontScale);
    }

    public static float getFontScaleSize() {
        return getFontScale(Foundation.getApplication());
    }

    /**
     * Out-of-range levels are clamped rather than rejected: -3 becomes 0 and gives 0.8, and 9
     * becomes 5 and gives 1.8.
     */
    public static float parseLeverToSize(int fontScaleLever) {
        if (fontScaleLever < 0) {
            fontScaleLever = 0;
        } else if (fontScaleLever >= FONT_SCALE_VALUES.length) {
            fontScaleLever = FONT_SCALE_VALUES.length - 1;
        }
        return FONT_SCALE_VALUES[fontScaleLever];
    }

    public static int parseSizeToLever(float fontScale) {
        // Values at or past either end snap to that end's level, so 0.5 gives 0 and 2.0 gives 5.
        // Only interior values need an exact match.
        if (fontScale <= FONT_SCALE_VALUES[0]) {
            return 0;
        }
        if (fontScale >= FONT_SCALE_VALUES[FONT_SCALE_VALUES.length - 1]) {
            return FONT_SCALE_VALUES.length - 1;
        }
        //i 从 1 开始，也就排除了最小和最大值.
        for (int i = 1; i < FONT_SCALE_VALUES.length - 1; i++) {
            // A value such as 1.25 equals no entry, so it falls through to the failure below.
            if (Float.compare(FONT_SCALE_VALUES[i], fontScale) == 0) {
                return i;
            }
        }
        AssertUtil.fail("parse font Size to Lever is fail");
        // After the failure is reported, level 1 (factor 1.0) is returned.
        return 1;
    }

    /**
     * 将尺寸与缩放倍率相乘
     */
    public static float scaleDime(final float dime) {
        // A dimension of 16 at factor 1.4 gives 22.4.
        return getFontScaleSize() * dime;
    }

    public static void setFontScale(Context context, float fontScale) {
        setFontScale(context, fontScale, true);
    }

    public static void setFontScaleLever(int level) {
        setFontScaleSize(parseLeverToSize(level));
    }

    public static void setFontScaleSize(float fontSize) {
        setFontScale(Foundation.getApplication(), fontSize);
    }

    /**
     * 字号选择
     *
     * @param fontScale 字号倍率，需大于 0
     * @param isSync    是否同步写入（否则延迟落盘）
     */
    public static void setFontScale(Context context, float fontScale, boolean isSync) {
        if (null == context) {
            return;
        }
        if (fontScale <= 0) {
            return;
        }

        // Setting the value already cached writes nothing and sends no broadcast. If the cache was
        // never loaded it holds -1, so the write goes ahead.
        if (Float.compare(cachedFontScale, fontScale) == 0) {
            return;
        }
        cachedFontScale = fontScale;

        SharedPreferences prefs = context.getSharedPreferences("PreferenceUtils", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("pref_font_scale", cachedFontScale);
        if (isSync) {
            // commit writes before returning, while apply updates memory now and writes to disk
            // later.
            editor.commit();
        } else {
            editor.apply();
        }
        // The broadcast is sent after the cache holds the new value, so a receiver that calls
        // getFontScale sees it.
        sendFontSizeChangedBroadcast(context);
    }
}
