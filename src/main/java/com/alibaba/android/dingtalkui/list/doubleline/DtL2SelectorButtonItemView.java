/*
 * Variant of the two-line checkbox row whose right-side action is styled as a medium button. It
 * applies the same fixed text size, height and horizontal padding as the button action row, but on
 * top of the selector row's behaviour. This runs after the parent's attribute and click setup.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alibaba.android.dingtalkui.R;

/**
 * 带选择框的列表；右边操作为按钮样式
 */
public class DtL2SelectorButtonItemView extends DtL2SelectorItemView {
    public DtL2SelectorButtonItemView(Context context) {
        super(context);
    }

    public DtL2SelectorButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SelectorButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);
        // This runs after super, so the button metrics replace any action text size set through
        // XML.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ui_common_medium_button_text_size));
        // This changes the existing layout params in place, which depends on the inflated action
        // view already having params.
        rightActionView.getLayoutParams().height = (int) getResources().getDimension(R.dimen._ui_private_control_switch_height);
        // The padding is only horizontal and equal on both sides, so the button text stays centred
        // inside the fixed height.
        int padding = (int) getResources().getDimension(R.dimen._ui_private_button_padding_hor);
        rightActionView.setPadding(padding, 0, padding, 0);
    }
}
