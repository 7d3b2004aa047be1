/*
 * Holds the colours for the live-room header as public int fields that callers read directly. The
 * field initializers give the dark palette, and generateLightTheme or generateRedTheme overwrite
 * all seven fields with the light or red palette. Because each generate method assigns every
 * field, calling one after another leaves only the last palette in place, and nothing here puts
 * the dark values back on an existing instance.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 直播间头部HeaderView的主题配置
 */
public class LiveRoomThemeHeaderConfig extends BaseThemeConfig {
    /**
     * Each initializer resolves its colour through ResHelper when the object is constructed, so a
     * fresh instance already holds the dark palette.
     */
    public int backgroundColor = ResHelper.getColor(R.color.color_121212);
    public int translateBgColor = ResHelper.getColor(R.color.color_121212_70);
    public int backBtnColor = ResHelper.getColor(R.color.common_default_white_color);
    public int titleFontColor = ResHelper.getColor(R.color.constant_white);
    public int visitCountFontColor = ResHelper.getColor(R.color.constant_white80);
    public int expandIconColor = ResHelper.getColor(R.color.common_default_white_color);
    public int subscribeViewTextColor = ResHelper.getColor(R.color.common_default_white80_color);

    @Override
    public void generateLightTheme() {
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        translateBgColor = ResHelper.getColor(R.color.common_default_white70_color);
        backBtnColor = ResHelper.getColor(R.color.common_default_gray_color);
        titleFontColor = ResHelper.getColor(R.color.common_default_gray_color);
        visitCountFontColor = ResHelper.getColor(R.color.common_default_gray75_color);
        expandIconColor = ResHelper.getColor(R.color.common_default_gray_color);
        subscribeViewTextColor = ResHelper.getColor(R.color.common_default_gray_75_color);
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);
        translateBgColor = ResHelper.getColor(R.color.color_B8281C_70);
        backBtnColor = ResHelper.getColor(R.color.common_default_white_color);
        titleFontColor = ResHelper.getColor(R.color.constant_white);
        visitCountFontColor = ResHelper.getColor(R.color.common_default_white80_color);
        expandIconColor = ResHelper.getColor(R.color.common_default_white_color);
        subscribeViewTextColor = ResHelper.getColor(R.color.common_default_white80_color);
    }
}
