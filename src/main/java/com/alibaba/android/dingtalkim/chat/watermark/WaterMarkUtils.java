/*
 * Builds the WaterDrawable used for chat watermarks. It fills the drawable with the org user name,
 * the current mobile from UserEngine and a caller-given background color. The text color is chosen
 * by a remote switch and by the device's night-mode state.
 */
package com.alibaba.android.dingtalkim.chat.watermark;

import android.content.Context;

import androidx.annotation.ColorInt;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.dingtalkim.R;
import com.calteno.open.foundation.utils.device.NightModeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 水印展示相关工具类
 */

public class WaterMarkUtils {
    /**
     * 因为存在夜间模式, 导致底色变深, 字体颜色和底色混在一起识别不出来, 由配置决定是否按夜间模式调整水印颜色
     */
    private static boolean needsDarkThemeFix() {
        // The default is TRUE, so the night-mode adjustment stays on whenever the config has no
        // "needs_fix_dark_theme_watermark" entry under "watermark".
        return AguaEntry.getInstance().getDictValue("watermark", "needs_fix_dark_theme_watermark", Boolean.TRUE)
                .booleanValue();
    }

    /**
     * The background argument is a color int, not a resource id. WaterMarkPresenter passes an
     * already resolved chat_bg_color.
     */
    public static WaterDrawable buildWaterMark(Context context, String name, @ColorInt int background) {
        WaterDrawable waterDrawable = new WaterDrawable(context);
        waterDrawable.setMobile(UserEngine.getInstance().getCurrentMobile());
        waterDrawable.setBackColor(background);
        waterDrawable.setWaterText(name);
        if (needsDarkThemeFix()) {
            // Only a night-mode state equal to 1 selects im_alpha_3. Every other state uses
            // im_alpha_8, which is the same pairing used when the fix is switched off.
            boolean nightModeEnabled = NightModeUtil.getNightModelState(context) == 1;
            waterDrawable.setTextPaintColor(ResHelper.getColor(
                    nightModeEnabled ? R.integer.im_alpha_3 : R.integer.im_alpha_8, R.color.chat_bg_water_color));
        } else {
            waterDrawable.setTextPaintColor(ResHelper.getColor(R.integer.im_alpha_8, R.color.chat_bg_water_color));
        }
        return waterDrawable;
    }
}
