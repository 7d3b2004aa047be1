/*
 * Drawable that paints a fixed region of a bitmap into a fixed destination rectangle, and
 * otherwise fills the canvas with a solid color. It fills when there is no bitmap, when the source
 * region is empty, or when an earlier draw threw. Both rectangles are fixed at construction, and
 * draw does not read the drawable's bounds.
 */
package com.mpaas.mriver.integration.view.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class TinyMenuBgDrawable extends Drawable {
    private static final String TAG = "TinyMenuBgDrawable";

    private Bitmap bitmap;
    private Rect srcRect;
    private Rect dstRect;
    private Paint paint;
    /**
     * Set to true after any draw throws, so later draws use the fill color instead of retrying the
     * bitmap.
     */
    private boolean drawFailed = false;

    public TinyMenuBgDrawable(Bitmap bitmap, int srcLeft, int srcTop, int srcRight, int srcBottom, int dstLeft, int dstTop, int dstRight, int dstBottom) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        // Without a bitmap the source stays empty; draw takes the fill path anyway.
        if (this.bitmap != null) {
            srcRect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
        } else{
            srcRect = new Rect(0, 0, 0, 0);
        }

        dstRect = new Rect(dstLeft, dstTop, dstRight, dstBottom);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        try {
            if (bitmap != null && !drawFailed) {
                if (srcRect == null || srcRect.width() <= 0 || srcRect.height() <= 0) {
                    // canvas.drawColor does not use paint, so the fill ignores setAlpha and
                    // setColorFilter, which only affect the bitmap path.
                    canvas.drawColor(0xEEF8F8F8);
                    return;
                }
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            }else {
                canvas.drawColor(0xEEF8F8F8);
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            drawFailed = true;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {

        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (paint != null) {
            paint.setColorFilter(colorFilter);
        }
    }
}
