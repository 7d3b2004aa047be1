/*
 * Button that, on every construction path, uses the system default typeface from TypefaceManager
 * when one is returned. It also centers its text, replacing any gravity from XML, since this runs
 * after the superclass reads the attributes.
 */
package com.alibaba.android.livestream.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

public class LiveButton extends AppCompatButton {
    /**
     * The shorter constructors chain to the three-argument one, so the style is applied exactly
     * once.
     */
    public LiveButton(Context context) {
        this(context, null);
    }

    public LiveButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle(context, attrs);
    }

    // 使用系统默认字体并居中显示
    private void applyDefaultStyle(Context context, AttributeSet attrs) {
        // A null typeface keeps whatever the theme or XML set.
        Typeface typeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (null != typeface) {
            setTypeface(typeface);
        }

        setGravity(Gravity.CENTER);
    }
}
