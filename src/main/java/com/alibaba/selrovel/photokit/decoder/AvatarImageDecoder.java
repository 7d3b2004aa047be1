/*
 * Turns a decoded image into a circular avatar by taking the centred square of the source and
 * masking it with a circle of the same size.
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

public class AvatarImageDecoder extends ImageDecoder {
    public final static int DISPLAY_MODE = 1;

    /**
     * SRC_IN keeps source pixels only where the circle already drew alpha.
     */
    private static Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    @Override
    public Bitmap processBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // A zero-sized source yields null rather than an empty bitmap.
        if (w == 0 || h == 0) {
            return null;
        }

        float radius;
        Rect rect;
        // Example 300x200: radius 100, padding 50, source rect (50,0,250,200), output 200x200.
        if (w > h) {
            radius = h >> 1;
            int padding = (w - h) >> 1;
            rect = new Rect(padding, 0, padding + h, h);
            w = h;
        } else {
            radius = w >> 1;
            int padding = (h - w) >> 1;
            rect = new Rect(0, padding, w, padding + w);
        }

        Bitmap tmpBitmap = BitmapsFactory.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        // If allocation fails the uncropped, unmasked source is returned.
        if (tmpBitmap == null) {
            return source;
        }

        Canvas canvas = new Canvas(tmpBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(srcInXfermode);
        canvas.drawBitmap(source, rect, new RectF(0, 0, w, w), paint);
        return tmpBitmap;
    }
}
