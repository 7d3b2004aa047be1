/*
 * Supplies the colors for the NORMAL_WHITE style. Body text and the H3, H5 and H6 headings all use
 * the white text color, while links use the theme background color. Both colors are resolved once,
 * when the class is loaded, and every instance shares them.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WhiteTextColorProvider implements TextColorProvider {
    private static transient IpChange $ipChange;
    /**
     * Read from the application's resources during static initialization, so a resource change
     * made after the class loads is not picked up.
     */
    private static final int whiteColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.text_color_white);
    private static final int themeBgColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_theme_bg_color);

    @Override
    public int getH3Color() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75127")) {
            return ((Integer) ipChange.ipc$dispatch("75127", new Object[]{this})).intValue();
        }
        return whiteColor;
    }

    @Override
    public int getH5Color() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75130")) {
            return ((Integer) ipChange.ipc$dispatch("75130", new Object[]{this})).intValue();
        }
        return whiteColor;
    }

    @Override
    public int getH6Color() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75131")) {
            return ((Integer) ipChange.ipc$dispatch("75131", new Object[]{this})).intValue();
        }
        return whiteColor;
    }

    @Override
    public int getLinkColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75133")) {
            return ((Integer) ipChange.ipc$dispatch("75133", new Object[]{this})).intValue();
        }
        // Links are the only element this provider does not draw white; they take the theme
        // background color instead.
        return themeBgColor;
    }

    @Override
    public int getTextColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75135")) {
            return ((Integer) ipChange.ipc$dispatch("75135", new Object[]{this})).intValue();
        }
        return whiteColor;
    }
}
