/*
 * Decodes chat images limited by a ChatMsgImageCalculator size boundary. When a boundary is set,
 * the result is wrapped in a drawable that centre-crops the bitmap to its bounds at draw time
 * instead of stretching it. ApplicationImageDecoder keeps two instances with different boundaries
 * for modes 0 and 3.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;

public class CommonImageDecoder extends ImageDecoder {
    public final static int COMMON_DISPLAY_MODE = 0;
    public final static int EXTEND_DISPLAY_MODE = 3;
    public final static int ViewMidKey = 428016130;
    ChatMsgImageCalculator.SizeBoundary sizeBoundary;

    public CommonImageDecoder(ChatMsgImageCalculator.SizeBoundary boundary) {
        this.sizeBoundary = boundary;
    }

    /**
     * Returns the source region that, scaled to cover width x height, centre-crops the overflow.
     * Example 400x200 into 100x100: rate max(0.25, 0.5) = 0.5, scaled 200x100, excess 100 / 0.5 =
     * 200, so the rect is (100,0,300,200). A null bitmap gives (0,0,width,height).
     */
    public static Rect calculateBitmapRect(Bitmap bitmap, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        if (bitmap != null) {
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            rect.left = 0;
            rect.top = 0;
            rect.right = bWidth;
            rect.bottom = bHeight;
            float rate = Math.max(width / (float) bWidth, height / (float) bHeight);
            int scaleWidth = (int) (bWidth * rate);
            int scaleHeight = (int) (bHeight * rate);
            if (scaleWidth > width) {
                rect.left += (int) ((scaleWidth - width) / rate) / 2;
                rect.right -= rect.left;
            }
            if (scaleHeight > height) {
                rect.top += (int) ((scaleHeight - height) / rate) / 2;
                rect.bottom -= rect.top;
            }
        }
        return rect;
    }

    @Override
    public BitmapDrawable decode(ImageInputStream input, String desiredKey) {
        Bitmap bitmap = decodeBitmap(input, desiredKey);
        // Without a boundary a plain drawable is returned and it stretches to its bounds.
        if (sizeBoundary == null) {
            return new BitmapDrawable(Doraemon.getContext().getResources(), bitmap);
        } else {
            return new SpecialBitmapDrawable(Doraemon.getContext().getResources(), bitmap);
        }
    }

    public static class SpecialBitmapDrawable extends BitmapDrawable {
        public SpecialBitmapDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }

        @Override
        public void draw(Canvas canvas) {
            Bitmap bitmap = getBitmap();
            // A null or recycled bitmap makes draw paint nothing.
            if (bitmap != null && !bitmap.isRecycled()) {
                int width = getBounds().width();
                int height = getBounds().height();
                Rect rect = calculateBitmapRect(bitmap, width, height);
                canvas.drawBitmap(bitmap, rect, getBounds(), getPaint());
            }
        }
    }

    @Override
    protected ResizeOptions getResizeOptions(int inW, int inH) {
        if (inW > 0 && inH > 0) {
            // The calculated size is used only when it is narrower than the input, so decoding
            // shrinks but never enlarges.
            ChatMsgImageCalculator.Size realSize = ChatMsgImageCalculator.calculateSuitableSize(sizeBoundary, new ChatMsgImageCalculator.Size(inW, inH));
            if (realSize.getWidth() < inW) {
                inW = realSize.getWidth();
                inH = realSize.getHeight();
            }
            return new ResizeOptions(inW, inH);
        }
        return null;
    }
}
