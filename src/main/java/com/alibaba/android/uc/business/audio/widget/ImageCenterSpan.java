/*
 * An ImageSpan that centres its drawable on the middle of the text line and shifts it right by a
 * fixed offset. getSize reports the width and, when font metrics are requested, rewrites them to
 * the drawable's height around the text centre. draw translates the canvas to that same centre and
 * paints the drawable, which it fetches through a weakly held cache.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;

/**
 * 用于在文本行中垂直居中一个小图标。
 */
public class ImageCenterSpan extends ImageSpan {


    private static transient IpChange $ipChange;
    /**
     * Pixels added both to the width reported by getSize and to the x position used in draw, so
     * layout and drawing stay in step.
     */
    private int horizontalOffset;
    /**
     * Held weakly, so the drawable can be collected between draws; getCachedDrawable fetches it
     * again when that happens.
     */
    private WeakReference<Drawable> cachedDrawable;

    public ImageCenterSpan(@NonNull Context context, int resourceId, int verticalAlignment, int horizontalOffset) {
        super(context, resourceId, verticalAlignment);
        this.horizontalOffset = horizontalOffset;
    }

    public ImageCenterSpan(@NonNull Drawable drawable, int verticalAlignment, int horizontalOffset) {
        super(drawable, verticalAlignment);
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * Returns the cached drawable. If nothing is cached yet or the reference was cleared, it calls
     * getDrawable and caches the result.
     */
    private Drawable getCachedDrawable() {
        if (AndroidInstantRuntime.support($ipChange, "52157")) {
            return (Drawable) $ipChange.ipc$dispatch("52157", new Object[]{this});
        }

        Drawable d = null;
        if (cachedDrawable != null) {
            d = cachedDrawable.get();
        }

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }

    /**
     * 将图片绘制在当前行文字的垂直居中位置
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (AndroidInstantRuntime.support($ipChange, "52133")) {
            $ipChange.ipc$dispatch("52133", new Object[]{this, canvas, text, start, end, x, top, y, bottom, paint});
            return;
        }

        Drawable d = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // The text line's centre lies at baseline + descent − lineHeight/2.
        int lineHeight = fm.descent - fm.ascent;                    // 文字高度
        int drawableHeight = d.getBounds().bottom - d.getBounds().top;
        //垂直上移当前行的 中心点 到 textView行中心点距离 + 图标高度的一半
        float translationX = horizontalOffset + x;
        // With baseline y = 100, ascent −20, descent 5 and a drawable 10 high: lineHeight 25,
        // translationY = 100 + 5 − 12 − 5 = 88, so the drawable spans 88 to 98, around the line
        // centre 92.5.
        int translationY = y + (fm.descent) - (lineHeight / 2) - (drawableHeight / 2);
        // The save/restore pair keeps this translation from shifting anything drawn after the
        // span.
        canvas.translate(translationX, translationY);
        d.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsIntOuter) {
        if (AndroidInstantRuntime.support($ipChange, "52162")) {
            return (Integer) $ipChange.ipc$dispatch("52162", new Object[]{this, paint, text, start, end, fontMetricsIntOuter});
        }

        // getSize reads getDrawable directly rather than the weak cache.
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fontMetricsIntOuter != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int lineHeight = fmPaint.descent - fmPaint.ascent;      // 文字高度
            int drawableHeight = rect.bottom - rect.top;            // 图片高度
            // 适配当前Drawable的高度
            int centralY = fmPaint.ascent + lineHeight / 2; // 当前绘制区域的中心点 相对于当前行的Y坐标
            // The metrics are always overwritten. With centralY −8, a drawable 30 high gives
            // top/ascent −23 and bottom/descent 7, which enlarges the line. A drawable shorter
            // than the text shrinks the metrics to its own height.
            fontMetricsIntOuter.top = fontMetricsIntOuter.ascent = centralY - drawableHeight / 2;
            fontMetricsIntOuter.bottom = fontMetricsIntOuter.descent = centralY + drawableHeight / 2;
        }

        // The width uses the right bound rather than the width of the bounds, so a nonzero left
        // bound counts as leading space.
        return rect.right + horizontalOffset;
    }

}
