/*
 * Picks the text size for a single-line, end-ellipsized label so that it fits the width it is
 * measured at. Each onMeasure pass calls fitTextSize with the offered width, and fitTextSize then
 * tries sizes from the maximum down to the minimum, checking each with textFits. The first size
 * that fits is applied before the superclass measures, so the measure uses it. One TextPaint is
 * kept and reused across calls for the width checks.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 自动计算textSize大小
 */
public class AutoSizeTextView extends TextView {

    private static transient IpChange $ipChange;

    /**
     * Bounds of the search, in pixels, converted from 16dp and 10dp; fitTextSize never sets a size
     * outside this range.
     */
    private int maxTextSize = ResHelper.dpToPxI(16);
    private int minTextSize = ResHelper.dpToPxI(10);

    /**
     * Created lazily on the first textFits call, then reset and refilled from getPaint() on each
     * later call.
     */
    private TextPaint measurePaint;

    public AutoSizeTextView(Context context) {
        super(context);
        initDefaults();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void fitTextSize(int viewContentWidth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84200")) {
            ipChange.ipc$dispatch("84200", new Object[]{this, viewContentWidth});
            return;
        }

        // Uses the total padding, so the space left for the text also excludes any compound
        // drawables.
        int availableWidth = viewContentWidth - getTotalPaddingLeft() - getTotalPaddingRight();
        // Return if the text view has not been measured or instantiated
        if (availableWidth <= 0) {
            return;
        }

        String rawString = getText().toString();
        if (StringUtil.isEmpty(rawString)) {
            return;
        }

        // 通过递减的方式找到一个合适的textSize
        int step = ResHelper.dpToPxI(1);
        // Example at a density where 1dp is 2px: sizes 32, 30, … 20 are tried; if the text
        // measures 110px at 32 and 98px at 30 in a 100px space, 30 is set.
        for (int size = maxTextSize; size >= minTextSize; size -= step) {
            if (textFits(rawString, size, availableWidth, 0)) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                return;
            }
        }

        // No size in the range fits, so the minimum is used and the END ellipsize set in
        // initDefaults truncates the rest.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    private boolean textFits(String text, int textSize, int availableWidth, int ellipsisLeft) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84201")) {
            return (Boolean) ipChange.ipc$dispatch("84201", new Object[]{this, text, textSize, availableWidth, ellipsisLeft});
        }

        if (measurePaint == null) {
            measurePaint = new TextPaint();
        } else {
            measurePaint.reset();
        }

        // Copying the view's own paint first keeps typeface and style the same, so only the size
        // differs from what will be drawn.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(textSize);

        final int textWidth = (int) measurePaint.measureText(text);
        // A positive ellipsisLeft is replaced by the width of the text up to that index
        if (ellipsisLeft > 0) {
            ellipsisLeft = (int) measurePaint.measureText(text, 0, ellipsisLeft);
        }

        final int ellipsisWidth = ellipsisLeft;
        // The text fits when its width plus ellipsisWidth is no more than availableWidth; both
        // widths are truncated to whole pixels.
        return !(availableWidth < textWidth + ellipsisWidth);
    }

    private void initDefaults() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84202")) {
            ipChange.ipc$dispatch("84202", new Object[]{this});
            return;
        }

        // TextView Line Length
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84203")) {
            ipChange.ipc$dispatch("84203", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }

        // Only the size part of the spec is used, whatever its mode; a size of 0 makes fitTextSize
        // return early and leaves the text size as it was.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        fitTextSize(width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
