/*
 * Wraps Switch so that listeners receive the DtSwitchView itself rather than a CompoundButton.
 * setOnCheckedChangeListener(OnCheckedChangeListener) overloads the inherited setter, so both
 * remain callable. Each one replaces the single platform listener that the other set.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * On/off switch of the dingtalk ui kit, with its own checked-change listener type.
 */
public class DtSwitchView extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(DtSwitchView view, boolean isChecked);
    }

    public DtSwitchView(Context context) {
        super(context);
    }

    public DtSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            // A null listener clears the platform listener instead of wrapping null, so no call
            // can reach a null listener.
            super.setOnCheckedChangeListener(null);
            return;
        }
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(DtSwitchView.this, isChecked);
            }
        });
    }
}
