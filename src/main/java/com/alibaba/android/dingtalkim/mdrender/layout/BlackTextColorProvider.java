/*
 * Supplies fixed colors for markdown text, read once from the application's resources when the
 * class is loaded. Each getter first asks AndroidInstantRuntime whether its string key is
 * supported; if so, the call goes to $ipChange.ipc$dispatch with this as the only argument and the
 * returned Integer is unboxed, otherwise the cached static value is returned.
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BlackTextColorProvider implements TextColorProvider {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * These initializers run at class load, so DingtalkBase must already hold its application
     * before the class is first touched. The colors come from application resources, not from any
     * activity theme.
     */
    private static final int defaultTextColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_level1_text_color);
    /**
     * h3, h5 and the default text color all resolve the same level-1 resource, so they are always
     * equal.
     */
    private static final int h3Color = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_level1_text_color);
    private static final int h5Color = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_level1_text_color);
    /**
     * Headings at level 6 use the dimmer level-2 resource, unlike h3 and h5.
     */
    private static final int h6Color = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_level2_text_color);
    /**
     * Link and theme background colors are read from the same resource and so hold the same value.
     */
    private static final int linkColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_theme_bg_color);
    private static final int themeBackgroundColor = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.ui_common_theme_bg_color);

    @Override // com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider
    public int getH3Color() {
        if (AndroidInstantRuntime.support($ipChange, "74668")) {
            return ((Integer) $ipChange.ipc$dispatch("74668", new Object[]{this})).intValue();
        } else {
            return h3Color;
        }
    }

    @Override // com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider
    public int getH5Color() {
        if (AndroidInstantRuntime.support($ipChange, "74674")) {
            return ((Integer) $ipChange.ipc$dispatch("74674", new Object[]{this})).intValue();
        } else {
            return h5Color;
        }
    }

    @Override // com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider
    public int getH6Color() {
        if (AndroidInstantRuntime.support($ipChange, "74677")) {
            return ((Integer) $ipChange.ipc$dispatch("74677", new Object[]{this})).intValue();
        } else {
            return h6Color;
        }
    }

    @Override // com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider
    public int getLinkColor() {
        if (AndroidInstantRuntime.support($ipChange, "74678")) {
            return ((Integer) $ipChange.ipc$dispatch("74678", new Object[]{this})).intValue();
        } else {
            return linkColor;
        }
    }

    @Override // com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider
    public int getTextColor() {
        if (AndroidInstantRuntime.support($ipChange, "74680")) {
            return ((Integer) $ipChange.ipc$dispatch("74680", new Object[]{this})).intValue();
        } else {
            return defaultTextColor;
        }
    }
}
