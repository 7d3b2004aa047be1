/*
 * A TextView for icon glyphs. It starts with the shared icon typeface from IconFontUtils, which a
 * font file named in XML can replace, and takes its text from the value attribute. The chosen
 * typeface is applied again on every attach, and the view is hidden from accessibility unless it
 * has a content description.
 */
package com.calteno.open.video.widget.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.R;

/**
 * 图标字体显示组件
 */
public class IconFontTextView extends TextView {
    private Typeface iconTypeface;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is set before attributes are read so that a fontFile attribute can override
        // it. When attrs is null it is not applied until attach.
        iconTypeface = IconFontUtils.get();
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.IconFontTextView_value) {
                String value = typedArray.getString(index);
                setText(value);
            } else if (index == R.styleable.IconFontTextView_fontFile) {
                try {
                    String fontFile = typedArray.getString(index);
                    iconTypeface = Typeface.createFromAsset(context.getAssets(), fontFile);
                    setTypeface(iconTypeface);
                } catch (Throwable throwable) {
                    AssertUtil.fail(throwable);
                }
            }
        }
        typedArray.recycle();
    }

    /**
     * Returns the icon typeface, which may differ from one set later through setTypeface.
     */
    @Override
    public Typeface getTypeface() {
        return iconTypeface;
    }

    @Override
    public boolean isImportantForAccessibility() {
        if (TextUtils.isEmpty(getContentDescription())) {
            return false;
        }
        return super.isImportantForAccessibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(iconTypeface);
        setIncludeFontPadding(false);
    }
}
