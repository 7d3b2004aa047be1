/*
 * Finds, by recursive binary search, a text size in the range low to high that lets text fill
 * targetWidth within maxLines. Each call tries the midpoint size on the paint and measures the
 * text, using a StaticLayout for multi-line or measureText for single-line. It then recurses into
 * the lower or upper half until the range is narrower than precision and returns its lower bound.
 * The passed paint is changed as a side effect and keeps the last size tried.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.alibaba.android.uc.framework.core.environment.STAppContext;

/**
 * 文字自适应最大放大和最小缩小逻辑计算，自适应容器边界
 */
public class AutofitHelper {

    /**
     * Search stops once the size range is narrower than this many pixels.
     */
    public static final float DEFAULT_PRECISION = .5f;

    /**
     * Example: low 7, high 14, precision 0.5 tries 10.5; if too wide it tries 8.75 in 7–10.5, and
     * so on, returning low once high minus low falls below 0.5.
     */
    public static float getAutofitTextSize(CharSequence text, TextPaint paint, float targetWidth, int maxLines, float low, float high, float precision) {
        final float mid = (low + high) / 2.0f;
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so mid is applied
        // directly as pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, STAppContext.getAppContext().getResources().getDisplayMetrics()));
        int lineCount = 1;
        StaticLayout layout = null;
        // For one line no layout is built, and lineCount stays 1, so the search always reaches the
        // width check below.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            lineCount = layout.getLineCount();
        }

        if (lineCount > maxLines) {

            // 文字放大到边界后
            // Too high
            if ((high - low) < precision) {
                return low;
            }
            return getAutofitTextSize(text, paint, targetWidth, maxLines, low, mid, precision);
        } else if (lineCount < maxLines) {

            // 文字缩小到边界
            // Too low
            return getAutofitTextSize(text, paint, targetWidth, maxLines, mid, high, precision);
        } else {

            // 是否单行
            //Check Max width
            float maxLineWidth = 0.0F;
            // Single-line mode measures the whole unwrapped string; multi-line mode takes the
            // widest wrapped line.
            if (maxLines == 1) {
                int count = text.length();
                maxLineWidth = paint.measureText(text, 0, count);
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            if ((high - low) < precision) {

                // 最大精度值
                // Precise enough reached
                return low;
            } else if (maxLineWidth > targetWidth) {

                // 超出范围, 尝试缩小字号
                // Too big
                return getAutofitTextSize(text, paint, targetWidth, maxLines, low, mid, precision);
            } else if (maxLineWidth < targetWidth) {

                // 范围内, 尝试扩大字号
                // Too small
                return getAutofitTextSize(text, paint, targetWidth, maxLines, mid, high, precision);
            } else {
                // Reached only when the measured width equals targetWidth exactly.
                return mid;
            }
        }
    }
}
