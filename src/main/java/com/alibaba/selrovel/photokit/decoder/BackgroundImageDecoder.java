/*
 * Produces a blurred banner of screen width by 300 px: decoding downsamples toward those targets,
 * then processBitmap blurs and scales to exactly that size, ordering the two steps by pixel count.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.graphics.decoder.Blur;
import com.alibaba.selrovel.photokit.utils.AndTools;

public class BackgroundImageDecoder extends ImageDecoder {
    public final static int DISPLAY_MODE = 4;
    private static int targetHeight = 300;
    private static int targetWidth = 1080;
    /**
     * Static fields are shared by all instances; each construction rewrites targetWidth with the
     * screen width and sets targetPixelArea, which stays 0 until then.
     */
    private static int targetPixelArea;

    public BackgroundImageDecoder() {
        targetWidth = AndTools.getScreenWidth(Doraemon.getContext());
        targetPixelArea = targetWidth * targetHeight;
    }

    @Override
    protected ResizeOptions getResizeOptions(int inW, int inH) {
        if (inW > 0 && inH > 0) {
            // The larger ratio, capped at 1, keeps both sides at or above the targets when the
            // input allows. Example 4000x3000 on a 1080 screen: max(0.27, 0.1) = 0.27, about
            // 1080x810.
            float rate = Math.max(targetWidth / (float) inW, targetHeight / (float) inH);
            if (rate > 1) rate = 1;
            return new ResizeOptions((int) (inW * rate), (int) (inH * rate));
        } else {
            return null;
        }
    }

    @Override
    protected Bitmap processBitmap(Bitmap source) {
        Bitmap tmpBitmap, returnBitmap;
        // Smaller-than-target images are blurred before being scaled up; larger ones are scaled
        // down first, so the blur always runs on the smaller bitmap.
        if (source.getWidth() * source.getHeight() < targetPixelArea) {
            tmpBitmap = Blur.blur(Doraemon.getContext(), source, 30);
            returnBitmap = BitmapsFactory.createScaledBitmap(tmpBitmap, targetWidth, targetHeight, false);
        } else {
            tmpBitmap = BitmapsFactory.createScaledBitmap(source, targetWidth, targetHeight, false);
            returnBitmap = Blur.blur(Doraemon.getContext(), tmpBitmap, 30);
        }

        // The intermediate is released only when it is neither the result nor the caller's source.
        if (returnBitmap != tmpBitmap && tmpBitmap != source) {
            BitmapsFactory.releaseBitmap(tmpBitmap);
        }

        return returnBitmap;
    }
}
