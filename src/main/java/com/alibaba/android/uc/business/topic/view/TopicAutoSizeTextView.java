/*
 * A single-line, end-ellipsized text view that shrinks its font before each measure so the current
 * text fits the width it is given. onMeasure passes the spec width to fitTextToWidth. That method
 * steps down from the size captured at construction in 1dp decrements and applies the first size
 * that fitsWidth accepts. fitsWidth measures the text with one reused TextPaint, copied from the
 * view's paint and set to the candidate size.
 */
package com.alibaba.android.uc.business.topic.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class TopicAutoSizeTextView extends AppCompatTextView {
    private static transient IpChange $ipChange;
    /**
     * Captured once in the constructor; setTextSize later shrinks only the current size. Each
     * measure therefore restarts from this value, so the text can grow back when the width
     * increases.
     */
    private int maxTextSize;
    private TextPaint textPaint;

    public TopicAutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        this.maxTextSize = (int) getTextSize();
    }

    private void fitTextToWidth(int widthSizeFromSpec) {
        if (AndroidInstantRuntime.support($ipChange, "90433")) {
            $ipChange.ipc$dispatch("90433", new Object[]{this, Integer.valueOf(widthSizeFromSpec)});
            return;
        }
        // Available width is the spec width minus the total left and right padding, which includes
        // compound drawables. For example, a spec of 300 with paddings of 10 and 10 leaves 280;
        // zero or less means nothing is tried.
        int totalPaddingLeft = widthSizeFromSpec - getTotalPaddingLeft();
        int totalPaddingRight = totalPaddingLeft - getTotalPaddingRight();
        if (totalPaddingRight <= 0) {
            return;
        }
        String charSequence = getText().toString();
        if (!StringUtil.isEmpty(charSequence)) {
            // shrink by 1dp steps until the text fits on one line
            int step = ResHelper.dpToPxI(1.0f);
            // For example, with a maximum of 48px and a 1dp step of 3px, the loop tries 48, 45, 42
            // and so on while the size stays above 0.
            for (int dpToPxI = this.maxTextSize; dpToPxI > 0; dpToPxI -= step) {
                if (fitsWidth(charSequence, dpToPxI, totalPaddingRight, 0)) {
                    // The unit matches the pixel sizes tried. If no
                    // size fits, the size is left unchanged and the end is ellipsized.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dpToPxI);
                    return;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "90435")) {
            $ipChange.ipc$dispatch("90435", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        // The resize runs before super.onMeasure so the measured size reflects the new text size.
        fitTextToWidth(View.MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean fitsWidth(String text, int size, int availableWidth, int start) {
        if (AndroidInstantRuntime.support($ipChange, "90434")) {
            return ((Boolean) $ipChange.ipc$dispatch("90434", new Object[]{this, text, Integer.valueOf(size), Integer.valueOf(availableWidth), Integer.valueOf(start)})).booleanValue();
        }
        // The paint is reused across measures; reset followed by set keeps no state from a
        // previous call.
        if (this.textPaint == null) {
            this.textPaint = new TextPaint();
        } else {
            this.textPaint.reset();
        }
        this.textPaint.set(getPaint());
        this.textPaint.setTextSize((float) size);
        // Truncated text width is compared to the available width. start is always 0 from
        // fitTextToWidth, so the prefix term adds nothing; a positive start would add the width of
        // the first start characters.
        return availableWidth >= ((int) this.textPaint.measureText(text)) + (start > 0 ? (int) this.textPaint.measureText(text, 0, start) : start);
    }
}
