/*
 * Builds a drawable for an icon. The bitmap from AvatarImageDecoder.decodeBitmap is redrawn with
 * its four corners cut to a 32-pixel radius. The result is then wrapped in a BitmapDrawable using
 * the resources of Doraemon's context, and a null decode yields a null drawable.
 */
package com.alibaba.selrovel.photokit.graphics.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IconImageDecoder {

    public static final int DISPLAY_MODE = 9;

    private static transient IpChange $ipChange;

    /**
     * Returns a new ARGB_8888 bitmap and recycles the original, so the caller gives up ownership
     * of the input.
     */
    private static Bitmap roundCorners(Bitmap original) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31058")) {
            return (Bitmap) ipChange.ipc$dispatch("31058", new Object[]{original});
        } else if (original == null) {
            return null;
        } else {
            Bitmap output = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            // The opaque color matters: DST_OUT scales the destination by one minus the paint's
            // alpha, so full alpha clears the corners completely, while anti-aliasing softens
            // their edge.
            paint.setColor(-16777216);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // DST_OUT turns pixels under the painted area transparent, which clears the
            // corners once the inverse path is drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // paints over everything outside the rounded rectangle
            Path clipPath = new Path();
            // The corner radius is 32 pixels on both axes whatever the bitmap size.
            clipPath.addRoundRect(new RectF(0.0f, 0.0f, (float) original.getWidth(), (float) original.getHeight()), 32.0f, 32.0f, Path.Direction.CW);
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
            // The original is drawn first with no paint, so the masking pass has pixels to erase.
            canvas.drawBitmap(original, 0.0f, 0.0f, (Paint) null);
            canvas.drawPath(clipPath, paint);
            paint.setXfermode(null);
            if (original != output) {
                original.recycle();
            }
            if (output.isRecycled()) {
                return null;
            }
            return output;
        }
    }

    public static BitmapDrawable decode(ImageInputStream mIn, String uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31028")) {
            return (BitmapDrawable) ipChange.ipc$dispatch("31028", new Object[]{mIn, uri});
        }
        BitmapDrawable bitmapDrawable = null;
        Bitmap bitmap = roundCorners(AvatarImageDecoder.decodeBitmap(mIn, uri));
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
        }
        return bitmapDrawable;
    }
}
