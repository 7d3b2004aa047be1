/*
 * Shrinks a single-line, end-ellipsized text view so its text fits the measured width. Each
 * onMeasure restarts from the size captured at construction and steps down by 1dp until the text
 * fits the width minus padding; only then does the normal measure run.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Px;
import androidx.appcompat.widget.AppCompatTextView;

import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 文本大小自适应的TextView
 */
public class AutoSizeTextView extends AppCompatTextView {

    private int minTextSize;

    /**
     * Instantiates a new Auto size text view.
     */
    public AutoSizeTextView(Context context, @Px int textSize) {
        super(context);
        // Must run before initDefaults so minTextSize records this pixel size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        initDefaults();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void fitTextToWidth(int parentWidth) {
        int maxWidth = parentWidth - getTotalPaddingLeft() - getTotalPaddingRight();
        // A zero or negative width leaves the size unchanged.
        if (maxWidth <= 0) {
            return;
        }
        String text = getText().toString();
        if (StringUtil.isEmpty(text)) {
            return;
        }

        int textSize = minTextSize;
        int increment = ResHelper.dpToPxI(1.0f);
        // Example: start 48px, step 3px; if 48 and 45 are too wide but 42 fits, 42 is applied. If
        // nothing fits above zero, the size stays as it was.
        while (textSize > 0) {
            if (fitsWidth(text, textSize, maxWidth, 0)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                break;
            }
            textSize = textSize - increment;
        }
    }

    private android.text.TextPaint textPaint;

    /**
     * Works on a reused copy of the view's paint so only the size changes. With mEms 0, as passed
     * here, the width is just the measured text.
     */
    private boolean fitsWidth(String text, int textSize, int parentWidth, int mEms) {
        if (textPaint == null) {
            textPaint = new android.text.TextPaint();
        } else {
            textPaint.reset();
        }
        textPaint.set(getPaint());
        textPaint.setTextSize(textSize);
        int width;
        if (mEms > 0) {
            width = (int) textPaint.measureText(text) + (int) textPaint.measureText(text, 0, mEms);
        } else {
            width = (int) textPaint.measureText(text) + mEms;
        }
        return parentWidth >= width;
    }

    private void initDefaults() {
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        // Largest size tried, since sizes only go down from it.
        minTextSize = (int) getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        fitTextToWidth(parentWidth);
        // Runs after fitting so measurement uses the new text size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
