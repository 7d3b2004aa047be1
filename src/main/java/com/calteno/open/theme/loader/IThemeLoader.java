/*
 * A skin loading strategy. loadSkinInBackground prepares a skin by name. Each per-resource getter
 * takes the skin name and the app's resource id, so one strategy can serve several skins.
 */
package com.calteno.open.theme.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * 主题加载策略：负责在后台把皮肤准备好，并可以直接提供（或改名映射）某个资源。
 * 各 get 方法返回 null 表示不处理，交给皮肤包资源或应用自身资源
 */
public interface IThemeLoader {

    /**
     * 策略类型，同一类型只保留一个策略
     */
    int getStrategyType();

    /**
     * 在后台线程加载皮肤；返回实际生效的皮肤名，空表示恢复默认
     */
    @Nullable
    String loadSkinInBackground(Context context, String skinName) throws Exception;

    @Nullable
    Integer getColor(Context context, @Nullable String skinName, int resId);

    @Nullable
    ColorStateList getColorStateList(Context context, @Nullable String skinName, int resId);

    @Nullable
    Drawable getDrawable(Context context, @Nullable String skinName, int resId);

    /**
     * 皮肤包中与 resId 对应的资源名，null 表示与应用自身同名
     */
    @Nullable
    String getTargetResourceEntryName(Context context, @Nullable String skinName, int resId);
}
