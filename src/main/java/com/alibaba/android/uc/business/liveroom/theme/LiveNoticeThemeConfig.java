/*
 * Holds five colors for the live notice view: background, hint icon, content text, look-detail
 * text and close icon. The constructor fills them from the same resources as generateRedTheme.
 * generateLightTheme switches to the common_default_gold resources. Each generate method
 * overwrites all five fields through ResHelper.getColor, so callers must read the fields after the
 * call they want to take effect.
 */
package com.alibaba.android.uc.business.liveroom.theme;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * livenoticeView的相关样式，背景色，字色，图标色等
 */
public class LiveNoticeThemeConfig extends BaseThemeConfig {
    //live notice view
    public int backgroundColor;
    public int hintIconColor;
    public int contentFontColor;
    public int lookDetailFontColor;
    public int closeIconColor;

    public LiveNoticeThemeConfig() {
        // These defaults match generateRedTheme line for line, so a change to one set leaves the
        // two themes different unless the other is changed too.
        backgroundColor = ResHelper.getColor(R.color.color_F5C291_5);
        hintIconColor = ResHelper.getColor(R.color.color_F5C291);
        contentFontColor = ResHelper.getColor(R.color.color_F5C291);
        lookDetailFontColor = ResHelper.getColor(R.color.color_F5C291);
        closeIconColor = ResHelper.getColor(R.color.color_F5C291_50);
    }

    @Override
    public void generateLightTheme() {
        // The hint icon, content and look-detail colors share one gold resource. Only the
        // background (gold10) and the close icon (gold50) use different resources.
        backgroundColor = ResHelper.getColor(R.color.common_default_gold10_color);
        hintIconColor = ResHelper.getColor(R.color.common_default_gold_color);
        contentFontColor = ResHelper.getColor(R.color.common_default_gold_color);
        lookDetailFontColor = ResHelper.getColor(R.color.common_default_gold_color);
        closeIconColor = ResHelper.getColor(R.color.common_default_gold50_color);
    }

    @Override
    public void generateRedTheme() {
        backgroundColor = ResHelper.getColor(R.color.color_F5C291_5);
        hintIconColor = ResHelper.getColor(R.color.color_F5C291);
        contentFontColor = ResHelper.getColor(R.color.color_F5C291);
        lookDetailFontColor = ResHelper.getColor(R.color.color_F5C291);
        closeIconColor = ResHelper.getColor(R.color.color_F5C291_50);
    }
}
