/*
 * Every constructor applies the system typeface the manager returns for "DEFAULT" and removes
 * extra font padding. When no typeface is returned, the typeface from XML or style is kept.
 */
package com.alibaba.android.livestream.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

public class LiveTextView extends AppCompatTextView {

    public LiveTextView(Context context) {
        this(context, null);
    }

    public LiveTextView(Context context, AttributeSet attrs) {
        // Passing the platform textViewStyle as the default attribute keeps normal TextView
        // styling for views built from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultTypeface(context, attrs);
    }

    private void applyDefaultTypeface(Context context, AttributeSet attrs) {
        Typeface defaultTypeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (defaultTypeface != null) {
            setTypeface(defaultTypeface);
            setIncludeFontPadding(false);
        }
    }
}
