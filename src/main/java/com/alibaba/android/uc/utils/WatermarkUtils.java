/*
 * Paints a watermark as a view's background. It builds a WaterDrawable from the current user's
 * mobile and nick and sets the given back color. It then picks a gray text color whose alpha
 * depends on dark-theme handling and installs the drawable on the container. The one-argument form
 * uses white and passes false for the dark-theme flag.
 */
package com.alibaba.android.uc.utils;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.NightModeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 水印工具类
 */
public class WatermarkUtils {

    public static final void attachWatermark(@NonNull View container) {
        attachWatermark(container, Color.WHITE, false);
    }

    public static final void attachWatermark(
            @NonNull View container, @ColorInt int backColor, boolean showInDarkTheme) {
        WaterDrawable waterDrawable = new WaterDrawable(container.getContext());
        waterDrawable.setMobile(UserEngine.getInstance().getCurrentMobile());
        waterDrawable.setBackColor(backColor);
        waterDrawable.setWaterText(UserEngine.getInstance().getCurrentNick());
        // When showInDarkTheme is false this is always true; when true it follows
        // closeSysDarkAdapt(). For example, showInDarkTheme=true with closeSysDarkAdapt()=false
        // gives false, so the container opts out of forced dark and needFix below is false.
        boolean isShowInDarkTheme = showInDarkTheme ? STFeedsConfigHelper.instance().closeSysDarkAdapt() : true;
        // 未关闭系统深色适配时，container忽略强制深色
        if (!isShowInDarkTheme) STFeedsUtils.ignoreItemViewForceDark(container);
        // needFix requires both the flag above and a remote dict switch, which counts as TRUE when
        // no value is configured.
        boolean needFix = isShowInDarkTheme && AguaEntry.getInstance().getDictValue(
                "watermark", "needs_fix_dark_theme_watermark", Boolean.TRUE).booleanValue();
        if (needFix) {
            // A night mode state equal to 1 counts as dark and selects alpha_3 instead of alpha_8
            // for the same gray color.
            boolean isDarkTheme = NightModeUtil.getNightModelState(container.getContext()) == 1;
            waterDrawable.setTextPaintColor(ResHelper.getColor(isDarkTheme ? R.integer.alpha_3 : R.integer.alpha_8, R.color.common_default_gray_color));
        } else waterDrawable.setTextPaintColor(ResHelper.getColor(R.integer.alpha_8, R.color.common_default_gray_color));
        container.setBackground(waterDrawable);
    }

}
