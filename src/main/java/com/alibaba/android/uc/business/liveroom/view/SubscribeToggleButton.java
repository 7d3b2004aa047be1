/*
 * A check box whose toggle does nothing, so a tap never flips its state; it changes only when code
 * sets it, for example with setChecked.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class SubscribeToggleButton extends AppCompatCheckBox {

    public SubscribeToggleButton(Context context) {
        super(context);
    }

    public SubscribeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // 阻止自己改变状态
    }
}
