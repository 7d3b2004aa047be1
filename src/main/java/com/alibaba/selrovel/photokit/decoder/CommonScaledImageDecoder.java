/*
 * Fits a decoded bitmap to the size bounds supplied at construction. The ImageDecoder pipeline
 * calls scaleLargeBitmap after the full decode. This override shrinks a bitmap that reaches the
 * max size on either side, or enlarges one that is smaller than the min size on both sides, and
 * keeps the aspect ratio in both cases. When neither case applies, or a bound is missing, it
 * defers to the parent's long-image shrink.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;

import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;

/**
 * 限制图片的解码尺寸
 */
public class CommonScaledImageDecoder extends CommonImageDecoder {
    /**
     * The boundary may be null; each branch below checks it and its max or min size before using
     * them.
     */
    public CommonScaledImageDecoder(ChatMsgImageCalculator.SizeBoundary sizeBoundary) {
        super(sizeBoundary);
    }

    @Override
    protected Bitmap scaleLargeBitmap(Bitmap bitmap) {
        if (bitmap!=null && sizeBoundary!=null && sizeBoundary.getMaxSize()!=null &&
                (sizeBoundary.getMaxSize().getHeight() < bitmap.getHeight() ||
                        sizeBoundary.getMaxSize().getWidth() <= bitmap.getWidth())) {//我们对超过边界要求的只做缩小

            int boundWidth = sizeBoundary.getMaxSize().getWidth();
            int boundHeight = sizeBoundary.getMaxSize().getHeight();
            int oriWidth = bitmap.getWidth();
            int oriHeight = bitmap.getHeight();
            if (oriWidth <= 0 || oriHeight <= 0) {
                return super.scaleLargeBitmap(bitmap);
            }

            // The smaller ratio makes the image fit inside the max box; e.g. bound 600x400 and
            // bitmap 1200x600 give min(0.667, 0.5) = 0.5, so 600x300.
            float scale = Math.min(boundHeight * 1.0f / oriHeight, boundWidth * 1.0f / oriWidth);
            Bitmap scaledBitmap =
                    BitmapsFactory.createScaledBitmap(bitmap, (int) (oriWidth * scale),
                            (int) (oriHeight * scale), false);

            // The source is released only when a new bitmap was made, so the bitmap being returned
            // is never freed here.
            if (scaledBitmap != bitmap) {
                BitmapsFactory.releaseBitmap(bitmap);
            }
            return scaledBitmap;
        }
        else if(bitmap!=null && sizeBoundary!=null && sizeBoundary.getMinSize()!=null&&
                sizeBoundary.getMinSize().getHeight()>bitmap.getHeight()&&
                sizeBoundary.getMinSize().getWidth()>bitmap.getWidth()){//处理放大
            // Reached only when the bitmap is smaller than the min size on both sides; the smaller
            // ratio grows it until one side meets its bound, e.g. min 300x300 and bitmap 100x50
            // give min(6, 3) = 3, so 300x150.
            int boundWidth = sizeBoundary.getMinSize().getWidth();
            int boundHeight = sizeBoundary.getMinSize().getHeight();
            int oriWidth = bitmap.getWidth();
            int oriHeight = bitmap.getHeight();
            if (oriWidth <= 0 || oriHeight <= 0) {
                return super.scaleLargeBitmap(bitmap);
            }

            //View大，图小
            float scale = Math.min(boundHeight * 1.0f / oriHeight, boundWidth * 1.0f / oriWidth);
            Bitmap scaledBitmap =
                    BitmapsFactory.createScaledBitmap(bitmap, (int) (oriWidth * scale),
                            (int) (oriHeight * scale), false);

            if (scaledBitmap != bitmap) {
                BitmapsFactory.releaseBitmap(bitmap);
            }
            return scaledBitmap;


        }
        // Used when no bound applies; the parent shrinks only very elongated, very large images.
        return super.scaleLargeBitmap(bitmap);
    }
}
