/*
 * Center-crops a bitmap to a square and clips it to rounded corners, returning a new ARGB_8888
 * bitmap so the corners can be transparent. The rounded rectangle is drawn first as a mask, then
 * the cropped source is drawn with SRC_IN so it shows only where the mask is painted.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RectImageDecoder extends ImageDecoder {

    private static transient /* synthetic */ IpChange $ipChange;

    public static final int            DISPLAY_MODE = 30;

    /**
     * Corner radius in output canvas pixels, the same for every bitmap whatever its size.
     */
    private static int cornerRadius = 6;

    private static Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    @Override
    public Bitmap processBitmap(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29952")) {
            return (Bitmap) ipChange
                .ipc$dispatch("29952", new Object[] { this, bitmap });
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect mSrcRect = null;
        int mSquareBitmapSize = 0;
        if (width > height) {
            mSquareBitmapSize = height;
            // Keeps the middle of the longer side, e.g. 400x300 gives size 300 and source rect
            // (50, 0, 350, 300).
            mSrcRect = new Rect((width - height) >> 1, 0, (width + height) >> 1, height);
        } else {
            mSquareBitmapSize = width;
            mSrcRect = new Rect(0, (height - width) >> 1, width, (height + width) >> 1);
        }
        Bitmap output = null;
        // A zero-size side yields null rather than an empty bitmap.
        if (mSquareBitmapSize <= 0 || width <= 0 || height <= 0) {
            return output;
        }
        output = BitmapsFactory.createBitmap(mSquareBitmapSize, mSquareBitmapSize,
            Bitmap.Config.ARGB_8888);
        // If the output cannot be allocated, the source is returned uncropped and unrounded.
        if (output == null) {
            return bitmap;
        }
        Canvas mCanvas = new Canvas(output);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        RectF mRectF = new RectF(0, 0, mSquareBitmapSize, mSquareBitmapSize);
        mCanvas.drawRoundRect(mRectF, cornerRadius, cornerRadius, mPaint);
        mPaint.setXfermode(xfermode);
        mCanvas.drawBitmap(bitmap, mSrcRect, mRectF, mPaint);
        return output;
    }

}
