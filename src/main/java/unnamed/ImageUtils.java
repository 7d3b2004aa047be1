package unnamed;

import android.graphics.Bitmap;

/**
 * Image helpers of the photo pages.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** Frees the bitmap's pixels; null or an already recycled bitmap is left. */
    public static void release(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
