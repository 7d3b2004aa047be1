/*
 * Puts an AsyncDrawable into text as a replacement span. The span's width and line height come
 * from the drawable's current bounds, and the drawable is drawn with its bottom on the line's
 * bottom.
 */
package io.noties.markwon.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 在文本中占据一个字符位置显示 {@link AsyncDrawable}，底部对齐到行底
 */
public class AsyncDrawableSpan extends ReplacementSpan {

    private final AsyncDrawable drawable;

    public AsyncDrawableSpan(@NonNull AsyncDrawable drawable) {
        this.drawable = drawable;
    }

    public AsyncDrawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            // Ascent is the full image height and descent zero, so the line is exactly as tall as
            // the picture.
            fm.ascent = -bounds.height();
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return bounds.width();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        int save = canvas.save();
        // Moves the drawable's top-left corner, at 0,0 in its bounds, to x and one image height
        // above the line bottom.
        canvas.translate(x, bottom - drawable.getBounds().height());
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
