/*
 * Picks a font size that lets the text fit the given width on one, two or three lines. onMeasure
 * hands the offered width to autoSizeText before the normal measure. autoSizeText runs three
 * descending searches: 26dp to 18dp against one width, 18dp to 15dp against twice the width, and
 * 15dp to 1dp against three times the width. The first size that fits is applied. fitsWithinWidth
 * compares the text's single-line width, plus a reserve of leading characters, against that
 * budget, reusing one TextPaint copied from the view's paint.
 */
package com.alibaba.android.uc.business.circle.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("AppCompatCustomView")
public class STFeedsSchoolNameView extends TextView {

    private static final int maxTextSizePx = ResHelper.dpToPxI(26);

    private static final int mediumTextSizePx = ResHelper.dpToPxI(18);

    private static final int minLargeTextSizePx = ResHelper.dpToPxI(15);

    private static final int minTextSizePx = ResHelper.dpToPxI(1);

    /**
     * Each step lowers the size by the pixel value of 1dp.
     */
    private static final int textSizeStep = minTextSizePx;

    private TextPaint measurePaint;

    public STFeedsSchoolNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If no size in any tier fits, the size is left unchanged. Example: with 300px available and
     * text measuring 500px at 18dp, the one-line tier fails, and the two-line tier accepts 18dp if
     * 500 plus the first character's width is at most 600.
     */
    private void autoSizeText(int maxWidthPx) {
        maxWidthPx = maxWidthPx - getTotalPaddingLeft() - getTotalPaddingRight();
        if (maxWidthPx <= 0) {
            return;
        }
        String content = getText().toString();
        if (StringUtil.isEmpty(content)) {
            return;
        }
        // Try one line first, then two and three lines at smaller sizes
        for (int sizePx = maxTextSizePx; sizePx >= mediumTextSizePx; sizePx -= textSizeStep) {
            if (fitsWithinWidth(content, sizePx, maxWidthPx, 0)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
                return;
            }
        }
        // Each tier starts where the previous one ended, so 18dp and 15dp are each tried twice,
        // the second time against a larger budget.
        for (int textSizePx = mediumTextSizePx; textSizePx >= minLargeTextSizePx; textSizePx -= textSizeStep) {
            // Shifting left by one doubles the width, and one leading character is reserved.
            if (fitsWithinWidth(content, textSizePx, maxWidthPx << 1, 1)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                return;
            }
        }
        for (int textSizePx = minLargeTextSizePx; textSizePx >= minTextSizePx; textSizePx -= textSizeStep) {
            // Three times the width, with the first two characters reserved.
            if (fitsWithinWidth(content, textSizePx, maxWidthPx * 3, 2)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                return;
            }
        }
    }

    /**
     * Returns whether the measured width, plus the width of the first numberMultiple characters
     * when that count is positive, is at most maxWidthPx; 0 means no reserve.
     */
    private boolean fitsWithinWidth(String content, int textSizePx, int maxWidthPx, int numberMultiple) {
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        } else {
            measurePaint.reset();
        }
        measurePaint.set(getPaint());
        measurePaint.setTextSize(textSizePx);
        // The text is measured as one line; line breaks are accounted for only through the
        // caller's multiplied budget.
        int measureWidth = (int) measurePaint.measureText(content);
        // Reserve extra room for the width of the first numberMultiple characters
        if (numberMultiple > 0) {
            measureWidth += (int) measurePaint.measureText(content, 0, numberMultiple);
        }
        return measureWidth <= maxWidthPx;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is read, and resizing runs before super.onMeasure so the new size is the
        // one measured.
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        autoSizeText(availableWidth);
        Logger.d("STFeedsSchoolNameView", "autoSizeText：" + ResHelper.pxToDpI(getTextSize()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
