/*
 * String constants for theme selection: a key name and the three theme names red, light and dark.
 */
package com.alibaba.android.uc.business.liveroom.theme;

public class LiveRoomThemeConstants {
    public static final String QUERY_THEME_KEY = "theme";

    public static final String THEME_RED = "red";
    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
}
