package com.alibaba.android.dingtalkui.actionsheet;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import com.alibaba.android.dingtalkui.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * The default iconFont attribute, font, and the default color values of three text control.
 * Default support included, customers can use this class as the parent class and add
 * their own configuration class.
 */
public abstract class AbstractDtActionSheetItemViewStyle implements DtActionSheetItemViewStyle {
    private static transient IpChange $ipChange;

    /**
     * Get the footnote text color.
     *
     * @return footnote text color resource id
     */
    @Override
    public int getFootnoteTextColorRes() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "964")) {
            return ((Integer) ipChange.ipc$dispatch("964", new Object[]{this})).intValue();
        }
        // The footnote and icon defaults here apply to every subclass that does not override them.
        return R.color.ui_common_level2_base_color;
    }

    /**
     * Get the footnote text size.
     *
     * @return footnote text size resource id
     */
    @Override
    public int getFootnoteTextSizeRes() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "974")) {
            return ((Integer) ipChange.ipc$dispatch("974", new Object[]{this})).intValue();
        }
        return R.dimen.ui_common_content_text_size;
    }

    /**
     * Get the iconFont color
     *
     * @return getFontColor
     */
    @Override
    public int getIconFontColorRes() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1062")) {
            return ((Integer) ipChange.ipc$dispatch("1062", new Object[]{this})).intValue();
        }
        return R.color.ui_common_level3_base_color;
    }

    /**
     * Return a color resource id. The adapter resolves it with Resources.getColor when a row
     * binds, so any other kind of id fails there.
     */
    @Override
    @ColorRes
    public abstract int getContentTextColorRes();

    /**
     * Return a dimension resource id. It is read with getDimensionPixelSize and applied in pixels.
     */
    @Override
    @DimenRes
    public abstract int getContentTextSizeRes();
}
