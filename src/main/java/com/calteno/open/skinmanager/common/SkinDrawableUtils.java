/*
 * Deprecated static helper that resolves a drawable through SkinThemeManager's current theme
 * resource, which is ThemeManager's resource or the built-in SkinResource fallback.
 */
package com.calteno.open.skinmanager.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.calteno.open.skinmanager.SkinThemeManager;

/**
 * 老系统Skin管理器, 不建议使用
 *
 * @see SkinThemeManager
 */
@Deprecated
public class SkinDrawableUtils {

    public static Drawable getDrawables(Context context, @DrawableRes int resource) {
        return SkinThemeManager.instance().getThemeResource().getDrawable(context, resource);
    }
}
