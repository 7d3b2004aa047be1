/*
 * Glide transformation that scales a bitmap uniformly to fit inside a fixed target size and
 * centers it on a transparent bitmap of exactly that size, ignoring the outWidth and outHeight
 * Glide passes in. equals, hashCode and updateDiskCacheKey depend only on the two target
 * dimensions, so Glide's caches treat instances with equal bounds as the same transformation.
 */
package io.noties.markwon.image.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FitCenterInBounds extends BitmapTransformation {

    private final int targetWidth;
    private final int targetHeight;
    private static final byte[] cacheKeyBytes = "io.noties.markwon.image.glide.FitCenterInBounds".getBytes(Charset.forName("UTF-8"));

    public FitCenterInBounds(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FitCenterInBounds)) {
            return false;
        } else {
            FitCenterInBounds bounds = (FitCenterInBounds) other;
            return this.targetWidth == bounds.targetWidth && this.targetHeight == bounds.targetHeight;
        }
    }

    @Override
    public int hashCode() {
        return -1143457699 + this.targetWidth * 31 + this.targetHeight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int sourceWidth = toTransform.getWidth();
        int sourceHeight = toTransform.getHeight();
        float scaleX = (float) this.targetWidth / (float) sourceWidth;
        float scaleY = (float) this.targetHeight / (float) sourceHeight;
        // The smaller factor keeps the whole image inside the bounds: a 200x100 source into
        // 100x100 gives 0.5 and 1.0, so scale is 0.5 and the scaled size is 100x50.
        float scale = Math.min(scaleX, scaleY);
        int scaledWidth = Math.round((float) sourceWidth * scale);
        int scaledHeight = Math.round((float) sourceHeight * scale);

        Bitmap result = pool.get(this.targetWidth, this.targetHeight, Bitmap.Config.ARGB_8888);
        // A pooled bitmap can still hold old pixels, so it is cleared to transparent before
        // drawing.
        result.eraseColor(0);

        Canvas canvas = new Canvas(result);
        Paint paint = null;
        // Centering offsets; in the 100x50 example dx is 0 and dy is 25.
        float dx = (float) (this.targetWidth - scaledWidth) / 2f;
        float dy = (float) (this.targetHeight - scaledHeight) / 2f;
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, scaledWidth, scaledHeight, true);
        canvas.drawBitmap(scaled, dx, dy, paint);
        // Only a separate scaled copy is recycled, because toTransform belongs to the caller.
        if (scaled != toTransform) {
            scaled.recycle();
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        messageDigest.update(String.valueOf(this.targetWidth).getBytes(Charset.forName("UTF-8")));
        messageDigest.update(String.valueOf(this.targetHeight).getBytes(Charset.forName("UTF-8")));
    }
}
