/*
 * Deprecated static helpers that repeat SkinThemeManager's color and integer lookups. Colors go
 * through SkinThemeManager.instance().getThemeResource(), and the alpha variant combines that
 * color with an integer read from the context's own resources.
 */
package com.calteno.open.skinmanager.common;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.IntegerRes;

import com.alibaba.android.agua.util.AssertUtil;
import com.calteno.open.skinmanager.SkinThemeManager;

/**
 * 老系统Skin管理器, 不建议使用
 *
 * @see SkinThemeManager
 */
@Deprecated
public class SkinColorUtils {


    /**
     * A null exception is ignored. Nothing is rethrown, so getInteger still returns its default.
     */
    private static void reportNotFound(Resources.NotFoundException  e) throws Resources.NotFoundException {
        if (e != null){
            e.printStackTrace();
            AssertUtil.fail();
        }
    }

    public static int getColor(Context context, @ColorRes int resource) {
        return SkinThemeManager.instance().getThemeResource().getColor(context, resource);
    }

    public static int getInteger(Context context, int defaultInteger, @IntegerRes int resource) {
        int integer = defaultInteger;
        try {
            // Integers come from the context's Resources, not the skin. On any failure the default
            // is kept.
            integer = context.getResources().getInteger(resource);
        } catch (Resources.NotFoundException e) {
            reportNotFound(e);
        } catch (Throwable e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
        return integer;
    }

    public static int getColor(Context context, @ColorRes int resource, @IntegerRes int alphaResId) {
        int color = SkinThemeManager.instance().getThemeResource().getColor(context, resource);
        // Keeps the RGB bits and sets the alpha from alphaResId, defaulting to 255. For example,
        // 0xFF00FF00 with an alpha of 128 becomes 0x8000FF00.
        color = color & 0xFFFFFF;
        int a = getInteger(context, 255, alphaResId);
        color = (a << 24) | color;
        return color;
    }
}
