/*
 * Decodes local images for browsing at no more than half the screen width and half the screen
 * height, keeping the aspect ratio and never enlarging.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.alibaba.doraemon.Doraemon;

/**
 * 本地图片浏览
 */
public class LocalBrowserImageDecoder extends ImageDecoder {
    public static final int DISPLAY_MODE = 25;//一个页面同时就存在一种图片显示尺寸，这里我们在预定义一下

    public LocalBrowserImageDecoder() {
    }

    /**
     * 计算缩放系数
     */
    private float computeScaleRatio(int imgWidth, int imgHeight) {
        Resources resources = Doraemon.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Each factor is at most 1; e.g. on a 1080x1920 screen a 2000x1000 image gives sx 0.27 and
        // sy 0.96, so the ratio is 0.27 and the target is 540x270.
        float sx = Math.min(dm.widthPixels / 2.0f, imgWidth) / imgWidth;
        float sy = Math.min(dm.heightPixels / 2.0f, imgHeight) / imgHeight;

        float scaleRatio = Math.min(sx, sy);
        return scaleRatio;
    }

    @Override
    protected ResizeOptions getResizeOptions(int imgWidth, int imgHeight) {
        if (imgWidth <= 0 || imgHeight <= 0) {
            return null;
        }

        float ratio = computeScaleRatio(imgWidth, imgHeight);

        int resizeWidth = (int) (imgWidth * ratio);
        int resizeHeight = (int) (imgHeight * ratio);

        return new ResizeOptions(resizeWidth, resizeHeight);
    }

    @Override
    protected Bitmap processBitmap(Bitmap orgBitmap) {

        return super.processBitmap(orgBitmap);
    }
}
