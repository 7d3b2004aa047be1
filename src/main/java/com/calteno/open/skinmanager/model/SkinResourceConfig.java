/*
 * Configuration model mapped from the JSON keys theme_enable and skin; isThemeEnable simply
 * returns the theme_enable flag.
 */
package com.calteno.open.skinmanager.model;

import com.alibaba.android.eason.JsonField;

/**
 * 下发配置数据model
 */
public class SkinResourceConfig {

    @JsonField(name = "theme_enable")
    public boolean themeEnable;

    @JsonField(name = "skin")
    public String skin;

    public boolean isThemeEnable() {
        return themeEnable;
    }
}
