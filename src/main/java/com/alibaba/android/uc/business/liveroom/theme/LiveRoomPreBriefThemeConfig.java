/*
 * Holds the colors and button background for the pre-broadcast brief card, one field per element.
 * The initial values form a white-on-dark palette, resolved through ResHelper when an instance is
 * built. Each of the two overrides reassigns all eight fields, so the palette reflects whichever
 * override ran last. Neither override restores the initial values.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import android.graphics.drawable.Drawable;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveRoomPreBriefThemeConfig extends BaseThemeConfig {
    public int backgroundColor = ResHelper.getColor(R.color.common_default_black10_color);
    /**
     * 开播时间字体颜色
     */
    public int startTimeFontColor = ResHelper.getColor(R.color.common_default_white_color);
    /**
     * 开播时间介绍字体颜色
     */
    public int startTimeDescFontColor = ResHelper.getColor(R.color.common_default_white80_color);
    /**
     * 主播概要字体颜色
     */
    public int titleFontColor = ResHelper.getColor(R.color.common_default_white_color);
    /**
     * 描述字体颜色
     */
    public int sourceFontColor = ResHelper.getColor(R.color.common_default_white60_color);
    /**
     * 简介卡片背景颜色
     */
    public int briefBackgroundColor = LiveRoomThemeUtil.darkModeColor;

    public int subscribeBtnFontColor = ResHelper.getColor(R.color.live_reservation_button_text_color);
    /**
     * Unlike the other fields this holds a Drawable, not an int color, and it is fetched once per
     * palette. Every reader gets the same Drawable instance until an override replaces it.
     */
    public Drawable subscribeBtnBackgroundColor = ResHelper.getDrawable(R.drawable.live_reservation_btn_bg);

    @Override
    public void generateLightTheme() {
        // Light palette: dark text on white, with the brief card using the same white as the page
        // background. The subscribe button values equal the initial ones, so switching from red
        // back to light restores them.
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        startTimeFontColor = ResHelper.getColor(R.color.common_default_gray_color);
        startTimeDescFontColor = ResHelper.getColor(R.color.common_default_gray75_color);
        titleFontColor = ResHelper.getColor(R.color.common_default_black_color);
        sourceFontColor = ResHelper.getColor(R.color.common_default_gray50_color);
        briefBackgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        subscribeBtnFontColor = ResHelper.getColor(R.color.live_reservation_button_text_color);
        subscribeBtnBackgroundColor = ResHelper.getDrawable(R.drawable.live_reservation_btn_bg);

    }

    @Override
    public void generateRedTheme() {
        // Red palette: page and brief card share one red, and the text goes back to the white
        // shades of the initial values. The subscribe button takes a red-theme text color and
        // background.
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);
        startTimeFontColor = ResHelper.getColor(R.color.common_default_white_color);
        startTimeDescFontColor = ResHelper.getColor(R.color.common_default_white80_color);
        titleFontColor = ResHelper.getColor(R.color.common_default_white_color);
        sourceFontColor = ResHelper.getColor(R.color.common_default_white60_color);
        briefBackgroundColor = ResHelper.getColor(R.color.color_B8281C);
        subscribeBtnFontColor = ResHelper.getColor(R.color.live_reservation_button_text_color_red_theme);
        subscribeBtnBackgroundColor = ResHelper.getDrawable(R.drawable.live_reservation_btn_bg_red_theme);

    }
}
