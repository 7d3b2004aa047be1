/*
 * Holds the tab bar palette: the background, text colors for the normal, selected and pressed
 * states, the selected-tab underline and the separator line. The initial values are a
 * white-on-dark set, and each override reassigns all six fields.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveRoomTabThemeConfig extends BaseThemeConfig {
    /**
     * 背景色
     */
    public int backgroundColor = LiveRoomThemeUtil.darkModeColor;
    /**
     * 普通状态下的字体颜色
     */
    public int normalTextColor = ResHelper.getColor(R.color.constant_white60);
    /**
     * 选中状态下的字体颜色
     */
    public int stateSelectTextColor = ResHelper.getColor(R.color.constant_white);
    /**
     * 按下状态下的字体颜色
     */
    public int statePressedTextColor = ResHelper.getColor(R.color.constant_white);
    /**
     * 选中tab下划线颜色
     */
    public int selectedIndicatorColor = ResHelper.getColor(R.color.common_default_red_color);
    /**
     * 分割线颜色
     */
    public int separatorLineColor = LiveRoomThemeUtil.darkModeColor;

    @Override
    public void generateLightTheme() {
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        normalTextColor = ResHelper.getColor(R.color.common_default_gray75_60_color);
        // In the light palette, selected text, pressed text and the underline share one red value.
        stateSelectTextColor = ResHelper.getColor(R.color.common_default_red_color);
        statePressedTextColor = ResHelper.getColor(R.color.common_default_red_color);
        selectedIndicatorColor = ResHelper.getColor(R.color.common_default_red_color);
        // Only the light palette gives the separator its own gray. Initially and in the red
        // palette it has the same value as the background, so it does not stand out.
        separatorLineColor = ResHelper.getColor(R.color.common_default_gray50_15_color);
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);
        normalTextColor = ResHelper.getColor(R.color.constant_white60);
        stateSelectTextColor = ResHelper.getColor(R.color.constant_white);
        statePressedTextColor = ResHelper.getColor(R.color.constant_white);
        // In the red palette the underline turns white, matching the selected and pressed text.
        selectedIndicatorColor = ResHelper.getColor(R.color.constant_white);
        separatorLineColor = ResHelper.getColor(R.color.color_B8281C);
    }
}
