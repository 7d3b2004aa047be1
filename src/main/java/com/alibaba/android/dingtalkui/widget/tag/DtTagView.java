/*
 * Tag text view whose whole look is rebuilt by setTagStyle from mColor, mStyle and mSize.
 * setTagColor stores the color and reapplies the stored style and size, so the two setters may be
 * called in either order. Each rebuild makes a new background and resets the text size, padding
 * and text color, replacing any set in XML or by hand.
 */
package com.alibaba.android.dingtalkui.widget.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small tag label. Style 0 is an outlined tag, 1 a filled one; size 0 is small, 1 normal.
 */
public class DtTagView extends TextView {

    public static final int STYLE_OUTLINE = 0;
    public static final int STYLE_FILL = 1;
    public static final int SIZE_SMALL = 0;
    public static final int SIZE_NORMAL = 1;

    private int mColor = 0xFF3296FA;
    private int mStyle = STYLE_OUTLINE;
    private int mSize = SIZE_SMALL;

    public DtTagView(Context context) {
        this(context, null);
    }

    public DtTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTagStyle(STYLE_OUTLINE, SIZE_SMALL);
    }

    public void setTagColor(int color) {
        mColor = color;
        setTagStyle(mStyle, mSize);
    }

    public void setTagStyle(int style, int size) {
        mStyle = style;
        mSize = size;
        float density = getResources().getDisplayMetrics().density;
        // Any size other than SIZE_SMALL is treated as normal, and any style other than STYLE_FILL
        // as outline.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size == SIZE_SMALL ? 10 : 12);
        // At density 2, small gives 8px horizontal and 2px vertical padding, and normal gives 12px
        // and 4px.
        int h = (int) ((size == SIZE_SMALL ? 4 : 6) * density);
        int v = (int) ((size == SIZE_SMALL ? 1 : 2) * density);
        setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(2 * density);
        if (style == STYLE_FILL) {
            bg.setColor(mColor);
            setTextColor(0xFFFFFFFF);
        } else {
            bg.setColor(0x00000000);
            // Half a dp, truncated but at least 1px. Density 1.5 gives 0, raised to 1; density 4
            // gives 2.
            bg.setStroke(Math.max(1, (int) (0.5f * density)), mColor);
            setTextColor(mColor);
        }
        setBackground(bg);
    }
}
