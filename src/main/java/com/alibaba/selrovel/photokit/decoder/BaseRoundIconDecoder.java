/*
 * Crops the centred square of a decoded image and masks it with a rounded rectangle whose radius
 * the subclass supplies through getRoundRadius. processBitmap is final, so subclasses choose only
 * the radius.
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

import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.utils.AndTools;

public abstract class BaseRoundIconDecoder extends ImageDecoder {
    private static Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    protected abstract int getRoundRadius();

    @Override
    public final Bitmap processBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();

        Rect rect;
        if (w > h) {
            // For landscape input the crop is centred horizontally and the side becomes the
            // height; otherwise it is centred vertically.
            int padding = (w - h) >> 1;
            rect = new Rect(padding, 0, padding + h, h);
            w = h;
        } else {
            int padding = (h - w) >> 1;
            rect = new Rect(0, padding, w, padding + w);
        }

        // Checked after the crop rect is built; any zero dimension returns null.
        if (w <= 0 || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        Bitmap tmpBitmap = BitmapsFactory.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        if (tmpBitmap == null) {
            // On allocation failure the original, uncropped source is returned.
            return source;
        }

        Canvas canvas = new Canvas(tmpBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0, 0, w, w);
        int radius = getRoundRadius();
        // A radius of zero or less falls back to 2dp.
        if (radius <= 0) {
            radius = AndTools.dp2px(Doraemon.getContext(), 2);
        }
        // The rounded rect supplies the alpha mask that SRC_IN then fills with the cropped source.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(srcInXfermode);
        canvas.drawBitmap(source, rect, rectF, paint);

        return tmpBitmap;
    }
}
