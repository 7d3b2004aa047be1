package com.alibaba.selrovel.photokit.utils;

import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.doraemon.image.utils.JfifUtil;
import com.alibaba.selrovel.photokit.imageformat.ImageFormat;

/**
 * How much to shrink an image while decoding, from its size (outWidth/outHeight, after
 * readImageMetaData) and the requested target size (inTargetWidth/inTargetHeight; 0 or less
 * means no limit).
 */
public class DownsampleUtil {

    /**
     * JPEG transcoding scales by numerator / 8.
     */
    public static final int DEFAULT_SCALE_NUMERATOR = 8;

    /**
     * The largest power of two by which both sides can be divided and still cover the target.
     */
    public static int determineSampleSize(BitmapsFactory.Options options) {
        if (options == null) {
            return 1;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        if (isRotated(options.outOrientation)) {
            final int tmp = width;
            width = height;
            height = tmp;
        }
        final int targetW = options.inTargetWidth;
        final int targetH = options.inTargetHeight;
        if (width <= 0 || height <= 0 || (targetW <= 0 && targetH <= 0)) {
            return 1;
        }
        int sample = 1;
        while (fits(width / (sample * 2), targetW) && fits(height / (sample * 2), targetH)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Numerator (1-8, over 8) that brings the image down to the target, never up.
     */
    public static float getScaleNumerator(BitmapsFactory.Options options) {
        if (options == null) {
            return DEFAULT_SCALE_NUMERATOR;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        if (isRotated(options.outOrientation)) {
            final int tmp = width;
            width = height;
            height = tmp;
        }
        if (width <= 0 || height <= 0) {
            return DEFAULT_SCALE_NUMERATOR;
        }
        float ratio = 1f;
        if (options.inTargetWidth > 0) {
            ratio = Math.min(ratio, options.inTargetWidth / (float) width);
        }
        if (options.inTargetHeight > 0) {
            ratio = Math.min(ratio, options.inTargetHeight / (float) height);
        }
        final int numerator = (int) Math.ceil(ratio * DEFAULT_SCALE_NUMERATOR);
        return Math.max(1, Math.min(DEFAULT_SCALE_NUMERATOR, numerator));
    }

    /**
     * JPEGs that must be scaled down or rotated are transcoded before decoding.
     */
    public static TriState shouldTransformJpeg(BitmapsFactory.Options options) {
        if (options == null || options.outImageFormat == null || options.outImageFormat == ImageFormat.UNKNOWN) {
            return TriState.UNSET;
        }
        if (options.outImageFormat != ImageFormat.JPEG) {
            return TriState.NO;
        }
        final boolean rotate = JfifUtil.getAutoRotateAngleFromOrientation(options.outOrientation) != 0;
        return TriState.valueOf(rotate || getScaleNumerator(options) < DEFAULT_SCALE_NUMERATOR);
    }

    private static boolean fits(int size, int target) {
        return target <= 0 || size >= target;
    }

    private static boolean isRotated(int exifOrientation) {
        final int angle = JfifUtil.getAutoRotateAngleFromOrientation(exifOrientation);
        return angle == 90 || angle == 270;
    }
}
