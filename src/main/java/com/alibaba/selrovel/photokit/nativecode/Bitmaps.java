package com.alibaba.selrovel.photokit.nativecode;

import android.graphics.Bitmap;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * Bitmap helpers. Pinning purgeable bitmaps needs the photo kit's native library, which this
 * build does not ship: isSOLoadSucess() answers false so decoders take their plain Java path,
 * and pinBitmap only checks its argument.
 */
public class Bitmaps {

    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public static final int BYTES_PER_PIXEL = 4;

    public static boolean isSOLoadSucess() {
        return false;
    }

    public static void pinBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap is null");
        }
    }

    /**
     * Copies src's pixels into dest; both must have the same size and config.
     */
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        if (dest == null || src == null) {
            throw new NullPointerException("bitmap is null");
        }
        if (dest.getConfig() != src.getConfig() || dest.getWidth() != src.getWidth()
                || dest.getHeight() != src.getHeight()) {
            throw new IllegalArgumentException("bitmaps differ in size or config");
        }
        final ByteBuffer buffer = ByteBuffer.allocate(src.getRowBytes() * src.getHeight());
        src.copyPixelsToBuffer(buffer);
        buffer.rewind();
        dest.copyPixelsFromBuffer(buffer);
    }

    public static void reconfigureBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        if (bitmap == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            bitmap.reconfigure(width, height, config);
        }
    }
}
