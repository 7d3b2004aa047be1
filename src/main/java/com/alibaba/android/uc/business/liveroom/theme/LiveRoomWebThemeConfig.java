/*
 * Holds the web page theme for the live room: a background colour, a dark flag and the theme
 * string. Defaults are the dark theme; generateLightTheme and generateRedTheme overwrite all three
 * fields, and both set isDark to false.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 直播间Web主题配置
 */
public class LiveRoomWebThemeConfig extends BaseThemeConfig {

    public int backgroundColor = LiveRoomThemeUtil.darkModeColor;
    public boolean isDark = true;
    public String themeType = LiveRoomThemeType.DARK;

    @Override
    public void generateLightTheme() {
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        isDark = false;
        themeType = LiveRoomThemeType.LIGHT;
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);
        isDark = false;
        themeType = LiveRoomThemeType.RED;
    }
}
