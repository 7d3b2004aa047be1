/*
 * Sets every instance's typeface from a process-wide static typeface, applied at construction and
 * whenever onTypefaceChange runs. Changing the static value does not update paints that already
 * exist; each one must call onTypefaceChange itself.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.graphics.Typeface;

/**
 * 支持字体
 */
public class TextPaint extends android.text.TextPaint {

    protected boolean mEnableApplicationTypeface = true; //是否开启字体全局设置功能

    /**
     * Stays null until setApplicationTypeface is called, so paints created before then get a null
     * typeface.
     */
    private static Typeface applicationTypeface = null;

    public TextPaint() {
        super();
        init();
    }

    public TextPaint(int flags) {
        super(flags);
        init();
    }

    public TextPaint(android.graphics.Paint p) {
        super(p);
        init();
    }

    protected void init() {
        onTypefaceChange();
    }

    public void onTypefaceChange() {
        if (mEnableApplicationTypeface) {
            setTypeface(applicationTypeface);
        } else {
            setTypeface(null);
        }
    }

    /**
     * Re-applies the typeface at once, so disabling the global typeface sets it to null.
     */
    public void setEnableApplicationTypeface(boolean mEnableApplicationTypeface) {
        this.mEnableApplicationTypeface = mEnableApplicationTypeface;
        onTypefaceChange();
    }

    public static void setApplicationTypeface(Typeface applicationTypeface) {
        TextPaint.applicationTypeface = applicationTypeface;
    }
}
