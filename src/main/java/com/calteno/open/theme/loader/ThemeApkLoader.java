/*
 * Loads a skin from an apk file at a path the subclass gives. It checks that the file exists,
 * reads the apk's package name and Resources, and hands them to the current theme resource
 * together with the skin name and this loader. Every getter returns null, so this loader supplies
 * no value itself and maps no entry name.
 */
package com.calteno.open.theme.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.ThemeStrategyType;
import com.calteno.open.theme.error.ThemeException;
import com.calteno.open.theme.resource.IThemeResource;
import com.calteno.open.theme.utils.ThemeCommonUtils;
import com.calteno.open.theme.utils.ThemeFileManager;

/**
 * Loads a skin packed as an apk file: its resources are opened from the file and looked up by the
 * app's own entry names. Subclasses say where the file of a skin name lies.
 */
public abstract class ThemeApkLoader implements IThemeLoader {

    /**
     * Path of the skin apk for this skin name.
     */
    public abstract String getSkinPath(Context context, String skinName);

    @Override
    public int getStrategyType() {
        return ThemeStrategyType.TYPE_APK;
    }

    @Nullable
    @Override
    public String loadSkinInBackground(Context context, String skinName) throws Exception {
        String skinPath = getSkinPath(context, skinName);
        // A missing file, or one that yields no Resources or no package name, throws
        // ThemeException, so the load fails before setupSkin is reached.
        if (!ThemeFileManager.INSTANCE.isFileExists(skinPath)) {
            throw new ThemeException("skin file not found: " + skinPath);
        }
        String packageName = ThemeCommonUtils.INSTANCE.getSkinPackageName(skinPath);
        Resources resources = ThemeCommonUtils.INSTANCE.getSkinResources(skinPath);
        if (resources == null || TextUtils.isEmpty(packageName)) {
            throw new ThemeException("skin file can not be parsed: " + skinPath);
        }
        // When there is no theme resource, setupSkin is skipped and the skin name is still
        // returned.
        IThemeResource themeResource = ThemeManager.INSTANCE.getThemeResource();
        if (themeResource != null) {
            themeResource.setupSkin(resources, packageName, skinName, this);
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
        return null;
    }
}
