/*
 * A compat text view that applies the shared default font through TypefaceManager; both shorter
 * constructors chain to the three-argument one with the platform textViewStyle, so every
 * constructor applies the font.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

public class TeleTextView extends AppCompatTextView {

    public TeleTextView(Context context) {
        this(context, null);
    }

    public TeleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TeleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceManager.setTextViewDefaultFont(this);
    }
}
