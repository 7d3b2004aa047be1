/*
 * Holds the palette for the live speech feed: item text and divider colors, pull-refresh and
 * footer tips, empty and network-error states, the picture-area paint and the pinned-item flag.
 * The initial values form a white-on-dark palette, resolved through ResHelper at construction. The
 * three drawable fields hold resource ids that the caller must resolve. Both overrides reassign
 * all seventeen fields, so calling one fully replaces the effect of the other, and neither
 * restores the initial values.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveRoomSpeechThemeConfig extends BaseThemeConfig {
    /**
     * Starts at LiveRoomThemeUtil.darkModeColor, shared with the tab and program configs.
     */
    public int backgroundColor = LiveRoomThemeUtil.darkModeColor;

    /**
     * 头部上面分割线的颜色
     */
    public int topLineColor = ResHelper.getColor(R.color.common_default_white10_color);
    /**
     * 用户名字
     */
    public int useNameColor = ResHelper.getColor(R.color.common_default_white60_color);
    /**
     * 发布的时间
     */
    public int publishTimeColor = ResHelper.getColor(R.color.common_default_white60_color);
    /**
     * 底部分割线的颜色
     */
    public int bottomLineColor = ResHelper.getColor(R.color.common_default_white10_color);
    /**
     * 图文内容的颜色
     */
    public int contentColor = ResHelper.getColor(R.color.common_default_white80_color);
    /**
     * 加载中图片的背景颜色
     */
    public int imageRoundFillColor = ResHelper.getColor(R.color.common_default_gray_10_color);

    /**
     * 刷新提示背景颜色
     */
    public int refreshTipTextBackgroundColor = ResHelper.getColor(R.color.color_222222);
    /**
     * 刷新完成的颜色文字
     */
    public int refreshCompleteTipTextColor = ResHelper.getColor(R.color.common_default_white80_color);

    /**
     * 底部提示刷新文案的颜色
     */
    public int footerTipColor = ResHelper.getColor(R.color.common_default_white80_color);
    /**
     * 无内容提示文字的颜色
     */
    public int noContentColor = ResHelper.getColor(R.color.common_default_white80_color);
    /**
     * 网络异常文字的颜色
     */
    public int errorTipColor = ResHelper.getColor(R.color.common_default_white80_color);

    /**
     * 图方内容区域背景颜色的修改 paint的颜色
     */
    public int picturePaintColor = ResHelper.getColor(R.color.common_default_white7_color);

    /**
     * 空内容占位图
     */
    public int noContentDrawable = R.drawable.st_content_empty_dark;
    /**
     * 网络异常图
     */
    public int errorDrawable = R.drawable.st_liveroom_net_error_dark;

    /**
     * 置顶字体颜色
     */
    public int topFlagFontColor = ResHelper.getColor(R.color.common_default_red_color);
    /**
     * 置顶图标
     */
    public int topFlagDrawable = R.drawable.live_speech_item_top;

    @Override
    public void generateLightTheme() {
        // Light palette: white page, gray text shades and gray dividers. The footer, empty-state
        // and error tip texts all share one gray value.
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color);
        topLineColor = ResHelper.getColor(R.color.common_default_gray10_color);
        useNameColor = ResHelper.getColor(R.color.common_default_gray75_color);
        publishTimeColor = ResHelper.getColor(R.color.common_default_gray50_color);
        bottomLineColor = ResHelper.getColor(R.color.common_default_gray10_color);

        contentColor = ResHelper.getColor(R.color.common_default_gray_color);
        // imageRoundFillColor gets the same gray_10 value here, in the red palette and initially,
        // so the loading-image fill never changes with the theme.
        imageRoundFillColor = ResHelper.getColor(R.color.common_default_gray_10_color);

        // The refresh tip background becomes the same light gray as the dividers.
        refreshTipTextBackgroundColor = ResHelper.getColor(R.color.common_default_gray10_color);
        refreshCompleteTipTextColor = ResHelper.getColor(R.color.common_default_gray75_color);

        footerTipColor = ResHelper.getColor(R.color.common_default_gray50_color);
        noContentColor = ResHelper.getColor(R.color.common_default_gray50_color);
        errorTipColor = ResHelper.getColor(R.color.common_default_gray50_color);

        // The picture-area paint, the empty-state image and the error image all switch to light
        // variants. The error image is st_net_error_bg rather than one of the
        // st_liveroom_net_error images.
        picturePaintColor = ResHelper.getColor(R.color.common_default_gray03_color);
        noContentDrawable = R.drawable.st_feeds_no_content;
        errorDrawable = R.drawable.st_net_error_bg;

        // The pinned flag keeps the initial red text and the plain icon in the light palette.
        topFlagFontColor = ResHelper.getColor(R.color.common_default_red_color);
        topFlagDrawable = R.drawable.live_speech_item_top;
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_B8281C);
        topLineColor = ResHelper.getColor(R.color.common_default_white10_color);
        useNameColor = ResHelper.getColor(R.color.common_default_white60_color);
        publishTimeColor = ResHelper.getColor(R.color.common_default_white60_color);
        bottomLineColor = ResHelper.getColor(R.color.common_default_white10_color);

        contentColor = ResHelper.getColor(R.color.common_default_white80_color);
        imageRoundFillColor = ResHelper.getColor(R.color.common_default_gray_10_color);

        // In the red palette the refresh tip background is the same color_B8281C as the page. In
        // the initial palette, color_222222 differs from the dark background.
        refreshTipTextBackgroundColor = ResHelper.getColor(R.color.color_B8281C);
        refreshCompleteTipTextColor = ResHelper.getColor(R.color.common_default_white80_color);

        footerTipColor = ResHelper.getColor(R.color.common_default_white80_color);
        noContentColor = ResHelper.getColor(R.color.common_default_white80_color);
        errorTipColor = ResHelper.getColor(R.color.common_default_white80_color);
        picturePaintColor = ResHelper.getColor(R.color.common_default_white7_color);
        noContentDrawable = R.drawable.st_content_empty_red;
        errorDrawable = R.drawable.st_liveroom_net_error_red;
        // The pinned flag switches from red to white text and takes the red-theme icon.
        topFlagFontColor = ResHelper.getColor(R.color.common_default_white_color);
        topFlagDrawable = R.drawable.live_speech_item_top_red;
    }
}
