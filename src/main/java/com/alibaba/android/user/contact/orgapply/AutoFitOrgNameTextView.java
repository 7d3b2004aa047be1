/*
 * Sizes an organization-name text view so the name sits on one line at normalTextSize when it
 * fits, and otherwise switches to the smaller dp17 size and lets the text wrap. fitText runs
 * whenever the text or the view size changes. It measures with a separate Paint, so trying a size
 * does not touch the view's own paint before the chosen size is applied.
 */
package com.alibaba.android.user.contact.orgapply;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import unnamed.ResourceIds4;
import unnamed.ResourceUtils;

/**
 * 自动缩放字号的组织名称
 */
public class AutoFitOrgNameTextView extends AppCompatTextView {
    private static final int maxTextSize = ResourceUtils.getDimensionPixelSize(ResourceIds4.dimen.dp22);
    private static final int minTextSize = ResourceUtils.getDimensionPixelSize(ResourceIds4.dimen.dp17);

    /**
     * Starts at the dp22 maximum; setNormalTextSize takes pixels and only affects the next fitText
     * call.
     */
    private int normalTextSize = maxTextSize;
    private Paint measurePaint;

    public AutoFitOrgNameTextView(Context context) {
        this(context, null);
    }

    public AutoFitOrgNameTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitOrgNameTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measurePaint = new Paint();
        // Copies the view's paint so measureText uses its typeface, while setting the size on the
        // copy leaves the view unchanged.
        measurePaint.set(getPaint());
    }

    public void setNormalTextSize(int size) {
        normalTextSize = size;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
        final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(getText().toString(), getWidth());
    }

    private void fitText(String text, int textWidth) {
        // Before layout the width is 0, so nothing is fitted; onSizeChanged runs fitText again
        // once the real width is known.
        if (textWidth <= 0) {
            return;
        }
        final int availableTextWidth = textWidth - getPaddingLeft() - getPaddingRight();
        float tsTextSize = normalTextSize;
        measurePaint.setTextSize(tsTextSize);
        setMaxLines(1);
        float length = measurePaint.measureText(text);
        // Example: with 300 px of room, a name that measures 340 px at the normal size drops to
        // the minimum size and may wrap onto several lines.
        if (length > availableTextWidth) {
            tsTextSize = minTextSize;
            setMaxLines(Integer.MAX_VALUE);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, tsTextSize);
        invalidate();
    }
}
