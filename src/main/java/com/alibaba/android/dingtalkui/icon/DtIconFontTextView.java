/*
 * Adds nothing to IconFontTextView. Its three constructors forward their arguments unchanged, so
 * every behaviour, including how glyphs are drawn, comes from the base class.
 */
package com.alibaba.android.dingtalkui.icon;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

/**
 * Text view that draws iconfont glyphs (the app's icon font).
 */
public class DtIconFontTextView extends IconFontTextView {

    public DtIconFontTextView(Context context) {
        super(context);
    }

    public DtIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
