/*
 * Static helpers that fetch the image loader stored under "IMAGE" in Doraemon and hand it an
 * ImageView with either a URL or a local resource id plus a fallback resource.
 */
package com.alibaba.android.qgsport.utils;

import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

public class ImageUtils {

    public static void display(ImageView target, String url) {
        getImageMagician().setImageDrawable(target, url, 1, null, null, null);
    }

    public static void displayLocal(ImageView imageView,int resId, int defaultRes) {
        getImageMagician().setImageDrawable(imageView, resId, defaultRes);
    }

    public static ImageMagician getImageMagician() {
        // The cast throws ClassCastException if the stored artifact is not an ImageMagician.
        return (ImageMagician) Doraemon.getArtifact("IMAGE");
    }
}
