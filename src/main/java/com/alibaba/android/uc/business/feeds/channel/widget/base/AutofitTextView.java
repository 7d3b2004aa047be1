/*
 * Text view that shrinks its text to fit on one line when autofit is enabled. After normal
 * measuring, onMeasure checks whether the whole text is wider than the content width. If it is, it
 * applies a size that AutofitHelper finds between minTextSizeRatio times maxTextSize and
 * maxTextSize. Each text change first restores maxTextSize, so every new text starts from full
 * size.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;

import com.alibaba.android.uc.framework.ui.widget.TextView;

/**
 * 自适应文字大小文字控件
 */
public class AutofitTextView extends TextView {

    /**
     * Upper bound of the search in pixels; replaced by the paint's size whenever the
     * three-argument setTextSize runs.
     */
    private float maxTextSize = 14;                 // 最大文字
    /**
     * False by default; only the three-argument setTextSize changes it, and onTextChanged passes
     * the current value back through.
     */
    private boolean autofitEnabled;

    /**
     * Example: maxTextSize 28 px gives a search range of 14 to 28 px.
     */
    private float minTextSizeRatio = 0.5f;          // 最小文字比例

    public AutofitTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 文字自适应开关
        if (!autofitEnabled) {
            return;
        }
        TextPaint paint = getPaint();
        if (paint == null) {
            return;
        }
        if (getMeasuredWidth() <= 0) {
            return;
        }
        CharSequence text = getText();
        if (text == null || text.length() <= 0) {
            return;
        }
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Text that already fits on one line keeps its current size.
        if (paint.measureText(text, 0, text.length()) > available) {

            // 文字超出控件宽度，进行文字大小计算
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AutofitHelper.getAutofitTextSize(text, paint, available, 1, maxTextSize * minTextSizeRatio, maxTextSize, AutofitHelper.DEFAULT_PRECISION));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // 恢复原始大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize, autofitEnabled);
    }

    /**
     * Stores the paint's resulting pixel size, so a size given in sp or dp becomes the pixel upper
     * bound for later autofit.
     */
    public void setTextSize(int unit, float size, boolean autofitEnabled) {
        setTextSize(unit, size);
        this.autofitEnabled = autofitEnabled;

        TextPaint paint = getPaint();
        if (paint != null) {
            maxTextSize = paint.getTextSize();
        }
    }
}
