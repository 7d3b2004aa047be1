/*
 * Fits decoded splash images to the screen. getResizeOptions asks the decoder for a bitmap scaled
 * to the screen width with its aspect ratio kept. processBitmap then rescales the result to
 * exactly that width if needed and crops it from the top down to getTargetHeight. The target
 * height is the screen height less the splash welcome logo dimension, which leaves room for the
 * logo.
 */
package com.alibaba.android.rimet.biz.splash;

import android.graphics.Bitmap;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.decoder.ImageDecoder;
import com.alibaba.selrovel.photokit.decoder.ResizeOptions;

public class ScreenImageDecoder extends ImageDecoder {

    public static final String TAG = "ScreenImageDecoder";
    public static final int DISPLAY_MODE = 20;

    public static int getTargetHeight() {
        int screenHeight = AndTools.getScreenHeight(DingtalkBase.getInstance().getApplication());
        int splashWelcomLogoHeight = DingtalkBase.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.splash_welcome_logo_height);

        return screenHeight - splashWelcomLogoHeight;
    }

    @Override
    protected ResizeOptions getResizeOptions(int originWidth, int originHeight) {
        if (originWidth > 0 && originHeight > 0) {
            int screenWidth = AndTools.getScreenWidth(DingtalkBase.getInstance().getApplication());
            // Width is set to the screen width and height is scaled by the same factor,
            // multiplying before dividing so integer math loses little; e.g. 1080x1920 on a
            // 720-wide screen gives 720x1280.
            int targetHeight = originHeight * screenWidth / originWidth;
            return new ResizeOptions(screenWidth, targetHeight);
        }
        // Zero or negative source sizes give no resize options.
        return null;
    }


    /**
     * 对闪屏广告位图优化
     */
    @Override
    protected Bitmap processBitmap(Bitmap orginBitmap) {
        if (orginBitmap == null) {
            return null;
        }
        Bitmap scaledBitmap = orginBitmap;
        int width = scaledBitmap.getWidth();
        int height = scaledBitmap.getHeight();

        int expectWidth = AndTools.getScreenWidth(DingtalkBase.getInstance().getApplication());
        if (expectWidth != width) {
            // Integer division truncates, e.g. 1080x2401 scaled to width 720 gives height 1600.
            int expectHeight = height * expectWidth / width;
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, expectWidth, expectHeight, true);
        }
        //如果高度超出屏幕预期
        int bitmapHeight = scaledBitmap.getHeight();
        int bitmapWidth = scaledBitmap.getWidth();
        int screenHeight = getTargetHeight();
        Bitmap targetBitmap = scaledBitmap;
        if (bitmapHeight > screenHeight) {
            // Cropping starts at the top-left corner, so extra height is cut from the bottom; e.g.
            // 720x1600 with a target height of 1400 keeps rows 0 to 1399.
            targetBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, bitmapWidth, screenHeight);
        }
        targetBitmap.getWidth();
        targetBitmap.getHeight();
        // only the scaled bitmap is released once it has been cropped; the caller's bitmap is left alone
        if (scaledBitmap != targetBitmap) {
            BitmapsFactory.releaseBitmap(scaledBitmap);
        }
        return targetBitmap;
    }

}
