package com.calteno.open.theme.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.ThemeStrategyType;
import com.calteno.open.theme.resource.IThemeResource;

/**
 * Skins built into the app's own resources: resource "name" of skin "night" is the app's
 * resource "name_night" of the same type. Entries a skin does not define fall back to the
 * plain resource.
 */
public class ThemeBuildInLoader implements IThemeLoader {

    @Override
    public int getStrategyType() {
        return ThemeStrategyType.TYPE_LOCAL_RES;
    }

    @Nullable
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if (themeResource != null) {
            // An empty name drops this skin and leaves the app's own resources.
            themeResource.setupSkin(context.getResources(), context.getPackageName(), skinName, this);
        }
        return skinName;
    }

    @Nullable
    @Override
    public Integer getColor(Context context, @Nullable String skinName, int resId) {
        return null;
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(Context context, @Nullable String skinName, int resId) {
        return null;
    }

    @Nullable
    @Override
    public Drawable getDrawable(Context context, @Nullable String skinName, int resId) {
        return null;
    }

    @Nullable
    @Override
    public String getTargetResourceEntryName(Context context, @Nullable String skinName, int resId) {
        if (TextUtils.isEmpty(skinName)) {
            return null;
        }
        try {
            return context.getResources().getResourceEntryName(resId) + "_" + skinName;
        } catch (Exception e) {
            return null;
        }
    }
}
