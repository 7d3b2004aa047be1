/*
 * Holds the whole-page background and three shared drawable ids for the network-error,
 * empty-content and offline states. A new instance starts dark, with its background taken from
 * LiveRoomThemeUtil.darkModeColor. generateLightTheme and generateRedTheme each overwrite all four
 * fields.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveRoomCommonThemeConfig extends BaseThemeConfig {
    //其他通用区域配置，主要是整个背景，还有复用的一些资源图片
    public int backgroundColor; //整个背景色
    public int errorDrawable; //网络错误资源图
    public int noContentDrawable; //内容空缺资源图
    public int offlineDrawable; //内容下线资源图

    public LiveRoomCommonThemeConfig() {
        //默认是暗黑模式
        backgroundColor = LiveRoomThemeUtil.darkModeColor; //整个背景色
        // The dark error image is the same resource that LiveRoomCommentThemeConfig uses for its
        // dark network-error image.
        errorDrawable = R.drawable.st_liveroom_net_error_dark; //网络错误资源图
        noContentDrawable = R.drawable.st_content_empty_dark; //内容空缺资源图
        offlineDrawable = R.drawable.st_content_offline_dark; //内容下线资源图
    }

    @Override
    public void generateLightTheme() {
        backgroundColor = ResHelper.getColor(R.color.common_default_white_color); //整个背景色
        errorDrawable = R.drawable.st_net_error_bg; //网络错误资源图
        // The light theme's empty image is st_feeds_no_content. The dark and red themes use
        // st_content_empty images instead.
        noContentDrawable = R.drawable.st_feeds_no_content; //内容空缺资源图
        offlineDrawable = R.drawable.st_content_offline; //内容下线资源图
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_B8281C); //整个背景色
        errorDrawable = R.drawable.st_liveroom_net_error_red; //网络错误资源图
        noContentDrawable = R.drawable.st_content_empty_red; //内容空缺资源图
        offlineDrawable = R.drawable.st_content_offline_red; //内容下线资源图
    }
}
