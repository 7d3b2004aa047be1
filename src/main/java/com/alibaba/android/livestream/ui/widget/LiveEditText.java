/*
 * Edit text that, like LiveButton, applies the system default typeface from TypefaceManager after
 * its attributes are read, but leaves gravity alone.
 */
package com.alibaba.android.livestream.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

public class LiveEditText extends AppCompatEditText {
    /**
     * Every constructor chains to the three-argument one, so the typeface is set once.
     */
    public LiveEditText(Context context) {
        this(context, null);
    }

    public LiveEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle(context, attrs);
    }

    // 使用系统默认字体
    private void applyDefaultStyle(Context context, AttributeSet attrs) {
        // When no typeface is returned, the one from theme or XML is kept.
        Typeface typeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (null != typeface) {
            setTypeface(typeface);
        }

    }
}
