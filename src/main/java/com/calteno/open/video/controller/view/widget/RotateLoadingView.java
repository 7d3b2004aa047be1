/*
 * Draws a loading bitmap stretched to the view's size and rotated about its center. Each draw
 * advances the angle by 8 degrees and then requests another draw, so the spin continues frame by
 * frame while the view is visible and has a bitmap.
 */
package com.calteno.open.video.controller.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

/**
 * loading动画
 */
public class RotateLoadingView extends View {
    private Bitmap bitmap;
    /**
     * Current rotation in degrees. onDraw adds 8 before drawing, so the first frame is drawn at 16
     * and the angle wraps back below 360.
     */
    private float angle = 8;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public RotateLoadingView(Context context) {
        super(context);
        setLoadingRes(R.drawable.normal_loading);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int visibility = getVisibility();
        if (visibility == VISIBLE) {
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int selfWidth = getWidth();
                int selfHeight = getHeight();
                matrix.reset();
                // The bitmap is scaled first and then rotated about the view's center, so it turns
                // in place. For example, a 48x48 bitmap in a 96x96 view is scaled by 2 and rotated
                // about (48, 48).
                matrix.postScale((float) selfWidth / (float) bitmapWidth, (float) selfHeight / (float) bitmapHeight, 0, 0);
                angle = (angle + 8.0f) % 360.0f;
                matrix.postRotate(angle, (selfWidth) / 2, (selfHeight / 2));
                canvas.drawBitmap(bitmap, matrix, paint);
                // Schedules the next frame. When the view is not visible or has no bitmap, nothing
                // is drawn and no further frame is requested, which stops the animation.
                postInvalidate();
            }
        }
    }

    public void setLoadingRes(@DrawableRes int loadingId) {
        final Drawable drawable = ResHelper.getDrawable(loadingId);
        if (drawable != null) {
            // The resource must resolve to a BitmapDrawable, or this cast throws. A null drawable
            // leaves the previous bitmap in place.
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
    }
}
