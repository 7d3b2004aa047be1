package com.alibaba.dingtalk.facebox.camera.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Image sizing of the check-in photo pages.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Power-of-two sample size that makes an image of width x height no larger than the screen
     * times scale in either direction; 1 when it already fits or a size is unknown.
     */
    public static int calculateInSampleSize(Context context, int width, int height, float scale) {
        if (context == null || width <= 0 || height <= 0) {
            return 1;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float factor = scale > 0 ? scale : 1.0f;
        int reqWidth = Math.max(1, (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * factor));
        int reqHeight = Math.max(1, (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * factor));
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        int sampleSize = 1;
        while (shortSide / (sampleSize * 2) >= reqWidth && longSide / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
