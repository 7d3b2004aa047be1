/*
 * Image button that sets its look only after the base constructor has read any XML attributes.
 */
package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Small "clear" button shown inside input fields.
 */
public class DtDeleteImageButton extends ImageButton {

    public DtDeleteImageButton(Context context) {
        this(context, null);
    }

    public DtDeleteImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtDeleteImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The platform close icon is used only when the XML gave no src, so a layout's own
        // drawable is kept.
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Replaces any background from the XML or the theme.
        setBackground(null);
        setContentDescription("clear");
    }
}
