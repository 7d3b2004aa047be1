/*
 * Shows a row of counts, each a bold number followed by its label, separated by a dimmed bar, and
 * shrinks its font so the row fits the width. setText builds the spanned text from CountBean items
 * and hides the view when no positive count remains. onMeasure passes the offered width to
 * autoSizeText before the normal measure, and autoSizeText lowers the size one step at a time from
 * 14dp, asking fitsWithinWidth each time. fitsWithinWidth reuses one TextPaint field, copied from
 * the view's paint on every call, so each trial uses the current typeface.
 */
package com.alibaba.android.uc.business.circle.home.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.uc.business.circle.util.CircleCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CountPanelView extends AppCompatTextView {

    private static final int maxTextSizePx = ResHelper.dpToPxI(14);

    private static final int minTextSizePx = ResHelper.dpToPxI(1);

    /**
     * Each step lowers the size by the pixel value of 1dp, so the search runs from 14dp down to
     * 1dp.
     */
    private static final int textSizeStep = minTextSizePx;

    /**
     * Created on the first measurement and reused for every later trial size.
     */
    private TextPaint measurePaint;

    public CountPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    private void autoSizeText(int availableWidth) {
        // Padding is subtracted so only the text area counts; a result of zero or less, as with a
        // spec size of 0, leaves the size unchanged.
        availableWidth = availableWidth - getTotalPaddingLeft() - getTotalPaddingRight();
        if (availableWidth <= 0) {
            return;
        }
        // toString() drops the spans, so the bold numbers are measured with the plain paint's
        // typeface.
        String content = getText().toString();
        if (StringUtil.isEmpty(content)) {
            return;
        }
        // Largest size first, and the first size that fits is applied; if even the smallest fails,
        // the loop ends without changing the size.
        int textSize = maxTextSizePx;
        while (textSize >= minTextSizePx) {
            // Passing 1 reserves the width of the first character: with 200px available, text
            // measuring 185px whose first character is 20px totals 205px and fails, so the next
            // smaller size is tried.
            if (fitsWithinWidth(content, textSize, availableWidth, 1)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                break;
            }
            textSize -= textSizeStep;
        }
    }

    /**
     * Returns whether the text at textSize, plus the width of its first numberMultiple characters,
     * is no wider than availableWidth.
     */
    private boolean fitsWithinWidth(String content, int textSize, int availableWidth, int numberMultiple) {
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        } else {
            measurePaint.reset();
        }
        measurePaint.set(getPaint());
        measurePaint.setTextSize(textSize);
        // Each measured width is cut to an int, so fractions of a pixel are dropped.
        int contentWidth = (int) measurePaint.measureText(content);
        // Reserve extra room for the width of the first numberMultiple characters
        if (numberMultiple > 0) {
            contentWidth += (int) measurePaint.measureText(content, 0, numberMultiple);
        }
        return availableWidth >= contentWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is read, so EXACTLY and AT_MOST specs are handled alike.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Resizing runs before super.onMeasure so the chosen size is the one measured.
        autoSizeText(widthSize);
        Logger.d("CountPanelView", "autoSizeText：" + ResHelper.pxToDpI(getTextSize()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(CountBean... counts) {
        setText(false, counts);
    }

    /**
     * Counts of zero or below are skipped, and the view is hidden if the array is empty or every
     * count is skipped. With fullNumber true, (12, "posts"), (0, "likes"), (3, "fans") give
     * "12posts  |  3fans": the number is bold and the label follows with no space. Otherwise
     * numbers go through CircleCountUtil.format.
     */
    public void setText(boolean fullNumber, CountBean... counts) {
        if (CollectionUtil.isEmpty(counts)) {
            setVisibility(GONE);
            return;
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CountBean count : counts) {
            if (count.count <= 0) {
                continue;
            }
            // A separator comes before every shown item except the first, so skipped counts never
            // leave a doubled bar.
            if (builder.length() > 0) {
                builder
                    .append("  ")
                    .append("|", new ForegroundColorSpan(ResHelper.getColor(R.color.common_default_white50_color)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("  ");
            }
            builder
                .append(fullNumber ? String.valueOf(count.count) : CircleCountUtil.format(count.count),
                    new CustomTypefaceSpan(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD")),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append(count.label);
        }
        if (builder.length() > 0) {
            setText(builder);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Holder whose fields setText reads directly; the constructor checks that the label is not
     * empty.
     */
    public static class CountBean {
        long   count;
        String label;

        public CountBean(long count, String label) {
            AssertUtil.mustNotEmpty(label);
            this.count = count;
            this.label = label;
        }
    }

    /**
     * Applies a typeface to a span both when drawing and when measuring, so the layout width
     * matches the drawn bold glyphs; a null typeface leaves the paint unchanged.
     */
    public static class CustomTypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        private void applyTypeface(@NonNull Paint paint) {
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            applyTypeface(ds);
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint paint) {
            applyTypeface(paint);
        }
    }
}
