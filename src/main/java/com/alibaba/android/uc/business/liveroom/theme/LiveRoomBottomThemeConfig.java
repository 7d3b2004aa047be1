/*
 * Holds the colors for the area below the live room: the placeholder background, input hint text,
 * share and input box backgrounds, and the share icon. A new instance starts in the dark theme.
 * generateLightTheme and generateRedTheme each overwrite all five fields, so the last call decides
 * what callers read. Only the background comes from LiveRoomThemeUtil.darkModeColor; every other
 * value is resolved through ResHelper.getColor.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveRoomBottomThemeConfig extends BaseThemeConfig {
    //live room 页面下方区域
    // liveroom bottom view
    public int backgroundColor; //底部占位view的背景色
    public int hintInputTextColor; //输入框字色
    public int shareBackgroundColor; //分享框背景色
    public int inputBackgroundColor; //输入框背景色
    public int  shareIconColor;

    public LiveRoomBottomThemeConfig() {
        //默认是暗黑模式
        backgroundColor = LiveRoomThemeUtil.darkModeColor;
        hintInputTextColor = ResHelper.getColor(R.color.common_default_white50_color);
        shareBackgroundColor = ResHelper.getColor(R.color.common_default_white7_color);
        inputBackgroundColor = ResHelper.getColor(R.color.common_default_white7_color);
        shareIconColor = ResHelper.getColor(R.color.common_default_white80_color);
    }

    @Override
    public void generateLightTheme() {
        // The light theme is the only one that gives the input box (gray10) a different background
        // from the share box (white).
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        hintInputTextColor = ResHelper.getColor(R.color.common_default_gray75_color);
        shareBackgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        inputBackgroundColor = ResHelper.getColor(R.color.common_default_gray10_color);
        shareIconColor = ResHelper.getColor(R.color.common_default_gray75_color);
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);
        hintInputTextColor = ResHelper.getColor(R.color.common_default_white50_color);
        shareBackgroundColor = ResHelper.getColor(R.color.common_default_white10_color);
        inputBackgroundColor = ResHelper.getColor(R.color.common_default_white10_color);
        shareIconColor = ResHelper.getColor(R.color.common_default_white80_color);
    }

}
