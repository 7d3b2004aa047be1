/*
 * An ImageSpan that places its drawable vertically within the line box, shifts it right by a left
 * margin, and reports its width including both margins. getSize also rewrites the line's font
 * metrics so the line is sized around the image. draw then positions the drawable using the
 * alignment mode: centered, centered and lifted by the font descent, or bottom-aligned. Margins
 * are given in dp and stored in pixels.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 用于控制图片在span中的对齐方式
 * 默认居中，为2
 */

public class ImageCenterSpan extends ImageSpan {

    /**
     * 图片对齐文字方式
     * 2代表居中（默认），1代表居中后再上移一个 descent，0代表底部对齐
     */
    private int alignment = 2;
    /**
     * 图片左间距
     */
    private int leftMargin = 0;
    /**
     * 图片右间距
     */
    private int rightMargin = 0;

    public ImageCenterSpan(@NonNull Drawable drawable) {
        super(drawable);
    }


    /**
     * Truncates rather than rounds: 3 dp at density 2.75 gives 8.25, stored as 8.
     */
    private int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // The save/restore pair keeps the translation from leaking into later drawing on the same
        // canvas. The centered offset uses bounds.bottom as the image height, which assumes bounds
        // start at 0: top=0, bottom=60, bounds.bottom=40 gives (60-0-40)/2+0 = 10.
        canvas.save();
        // 把所有行都垂直居中
        int transY = ((bottom - top - drawable.getBounds().bottom) / 2 + top);

        if (alignment == 1) {
            //居中后上移 descent
            transY -= paint.getFontMetricsInt().descent;
        } else if (alignment == 0) {
            //底部
            transY = bottom - drawable.getBounds().bottom;
        }
        // Only the left margin shifts the drawing; the right margin is just extra advance reported
        // by getSize.
        canvas.translate(x + leftMargin, transY);
        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return 0;
        }
        Rect rect = drawable.getBounds();
        //加上左边间距和右边间距
        int totalSize = rect.width() + leftMargin + rightMargin;
        // fm is null when the caller only wants the width, so the metrics are rewritten only when
        // they are supplied.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.height();

            // The line extent becomes the image height, lifted above the baseline by a quarter of
            // the font height. With drHeight=40 and fontHeight=32: top=20-8=12 and bottom=20+8=28,
            // so ascent=-28 and descent=12, which spans 40 pixels.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return totalSize;
    }

    /**
     * Values are dp and converted with the given context's density.
     */
    public void setLeftMargin(int leftMargin, Context context) {
        this.leftMargin = dpToPx(leftMargin, context);
    }

    public void setRightMargin(int rightMargin, Context context) {
        this.rightMargin = dpToPx(rightMargin, context);
    }

    public void setMargins(int leftMargin, int rightMargin, Context context) {
        this.leftMargin = dpToPx(leftMargin, context);
        this.rightMargin = dpToPx(rightMargin, context);
    }
}
