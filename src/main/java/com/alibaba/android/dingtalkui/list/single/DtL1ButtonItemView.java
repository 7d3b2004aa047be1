/*
 * Reuses the DtL1ActionItemView row and, after the inherited attribute handling, restyles the
 * right action text view as a medium button, with its text size, height and horizontal padding
 * taken from dimension resources.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkui.R;

/**
 * L1 带有按钮的列表项目
 *
 */
public class DtL1ButtonItemView extends DtL1ActionItemView {

    public DtL1ButtonItemView(Context context) {
        super(context);
    }

    public DtL1ButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        // getDimension already returns pixels for the current density, so the size is passed as
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.ui_common_medium_button_text_size));

        ViewGroup.LayoutParams lp = rightActionView.getLayoutParams();
        // The height comes from the switch height dimension, truncated to int; the existing params
        // object is edited in place.
        lp.height = (int) getResources().getDimension(R.dimen._ui_private_control_switch_height);

        int padding = (int) getResources().getDimension(R.dimen._ui_private_button_padding_hor);
        // Equal left and right padding with zero top and bottom, so the fixed height alone sets
        // the vertical size.
        rightActionView.setPadding(padding, 0, padding, 0);
    }
}
