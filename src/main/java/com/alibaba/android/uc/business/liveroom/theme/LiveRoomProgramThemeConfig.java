/*
 * Holds the palette for the program schedule list: text colors for past, current and upcoming
 * items, the empty-state picture and color, and the tint for the running-item animation. The
 * initial values form a white-on-dark palette. Each override reassigns all eight fields, so the
 * last one called decides every value.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveRoomProgramThemeConfig extends BaseThemeConfig{
    /**
     * Starts at LiveRoomThemeUtil.darkModeColor, the same static value the tab and speech configs
     * use for their initial backgrounds.
     */
    public int backgroundColor = LiveRoomThemeUtil.darkModeColor;
    /**
     * 日期文字颜色 日期提示文字颜色
     */
    public int dayColor = ResHelper.getColor(R.color.common_default_white80_color);
    /**
     * 已经过去的节目文字
     */
    public int passedFontColor = ResHelper.getColor(R.color.common_default_white50_color);
    /**
     * 当前节目文字颜色
     */
    public int currentFontColor = ResHelper.getColor(R.color.common_default_white_color);
    /**
     * 即将上映的节目颜色
     */
    public int futureFontColor = ResHelper.getColor(R.color.common_default_white80_color);
    /**
     * 空内容图片
     */
    public int noContentDrawable = R.drawable.st_content_empty_dark;
    /**
     * 空内容文字颜色
     */
    public int noContentColor = ResHelper.getColor(R.color.common_default_white80_color);
    /**
     * 进行中提示Lottie动画颜色修改
     */
    public int itemStatusLottieColor = ResHelper.getColor(R.color.common_default_red_color);


    @Override
    public void generateLightTheme() {
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        dayColor = ResHelper.getColor(R.color.common_default_gray75_color);
        passedFontColor = ResHelper.getColor(R.color.common_default_gray75_60_color);
        // Light palette: the current item uses the red that also tints the running-item animation,
        // setting it apart from the gray past and upcoming items.
        currentFontColor = ResHelper.getColor(R.color.common_default_red_color);
        futureFontColor = ResHelper.getColor(R.color.common_default_gray_color);
        noContentColor = ResHelper.getColor(R.color.common_default_gray50_color);

        // This field stores a drawable resource id, not a resolved color, so whoever applies it
        // must still resolve the id. Light uses st_feeds_no_content, while the initial and red
        // values use the st_content_empty variants.
        noContentDrawable = R.drawable.st_feeds_no_content;
        itemStatusLottieColor = ResHelper.getColor(R.color.common_default_red_color);
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);
        dayColor = ResHelper.getColor(R.color.common_default_white80_color);
        passedFontColor = ResHelper.getColor(R.color.common_default_white50_color);
        currentFontColor = ResHelper.getColor(R.color.common_default_white_color);
        futureFontColor = ResHelper.getColor(R.color.common_default_white80_color);
        noContentColor = ResHelper.getColor(R.color.common_default_white80_color);

        noContentDrawable = R.drawable.st_content_empty_red;
        // The red palette swaps the animation tint from red to white, the same value as
        // currentFontColor here.
        itemStatusLottieColor = ResHelper.getColor(R.color.common_default_white_color);
    }
}
