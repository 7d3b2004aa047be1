/*
 * Gives memory sizes of bitmaps, in pixels times bytes per pixel or as the bitmap reports, and
 * reads the encoded size of an image from its header alone. Every method returns a neutral value
 * (0, the default pixel size or null) rather than throwing on a null input.
 */
package com.alibaba.doraemon.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.InputStream;

/**
 * Bitmap size helpers.
 */
public class BitmapUtil {

    /**
     * Returns the bytes the bitmap holds, 0 for null.
     */
    public static int getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // getAllocationByteCount can be larger than getByteCount when a bitmap reuses a bigger
        // buffer; any RuntimeException from it falls back to getByteCount.
        try {
            return bitmap.getAllocationByteCount();
        } catch (RuntimeException e) {
            return bitmap.getByteCount();
        }
    }

    /**
     * Bytes per pixel: 1 for ALPHA_8, 2 for RGB_565 and ARGB_4444, 8 for RGBA_F16, and 4 for null
     * and every other config.
     */
    public static int getPixelSizeForBitmapConfig(Bitmap.Config config) {
        if (config == null) {
            return 4;
        }
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            default:
                return 4;
        }
    }

    /**
     * For example, 100 x 50 in RGB_565 gives 100 * 50 * 2 = 10000. The product is an int, so very
     * large sizes overflow.
     */
    public static int getSizeInByteForBitmap(int width, int height, Bitmap.Config config) {
        return width * height * getPixelSizeForBitmapConfig(config);
    }

    /**
     * Width and height of the encoded image, or null when they can not be read.
     */
    public static Pair<Integer, Integer> decodeDimensions(InputStream is) {
        if (is == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is decoded and no pixels are allocated; outWidth
        // and outHeight stay -1 when decoding fails. The stream is still consumed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        return options.outWidth == -1 || options.outHeight == -1 ? null
                : new Pair<Integer, Integer>(options.outWidth, options.outHeight);
    }
}
