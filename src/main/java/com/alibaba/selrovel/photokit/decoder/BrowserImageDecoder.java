/*
 * Downscales images for full-screen browsing so that neither side exceeds three quarters of the
 * matching screen dimension; processing after decode is the base class's.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.alibaba.doraemon.Doraemon;

public class BrowserImageDecoder extends ImageDecoder {
    public final static int DISPLAY_MODE = 6;

    /**
     * Each axis ratio is min(0.75 * screen, size) / size, so it never exceeds 1, and the smaller
     * ratio keeps the aspect. Example on a 1080x1920 screen with a 2160x1000 image: 810/2160 =
     * 0.375 and 1000/1000 = 1, so 810x375.
     */
    private float fitScale(int inWidth, int inHeight) {
        DisplayMetrics displayMetrics = Doraemon.getContext().getResources().getDisplayMetrics();
        float scaleWidth = Math.min(displayMetrics.widthPixels/ 4.0f * 3.0f, (float)inWidth )/(float)inWidth;
        float scaleHeight = Math.min(displayMetrics.heightPixels/ 4.0f * 3.0f,(float)inHeight ) / (float)inHeight;
        return Math.min(scaleWidth, scaleHeight);
    }

    @Override
    protected ResizeOptions getResizeOptions(int inW, int inH) {
        if (inW > 0 && inH > 0) {
            float rate = fitScale(inW, inH);
            return new ResizeOptions((int) (inW * rate), (int) (inH * rate));
        } else {
            return null;
        }
    }

    @Override
    protected Bitmap processBitmap(Bitmap source) {
        return super.processBitmap(source);
    }
}
