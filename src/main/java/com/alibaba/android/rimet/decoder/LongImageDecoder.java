/*
 * Decodes images for long-image display in two passes: it reads only the bounds, picks a sample
 * factor against the screen width, then decodes the pixels and runs them through processBitmap.
 * calculateInSampleSize picks a power of two, and when the device's GL texture limit is positive
 * it also keeps the decoded height within that limit.
 */
package com.alibaba.android.rimet.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.rimet.utils.DeviceOpenGLUtil;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.decoder.ImageDecoder;

public class LongImageDecoder extends ImageDecoder {

    public static final int DISPLAY_MODE = 33;

    public LongImageDecoder() {
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides still exceed the target. For a 4000x16000 image with
            // 1000x4000 requested, 8000>4000 and 2000>1000 give 2, then 4000>4000 fails, so the
            // result is 2.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        // A limit of zero or less skips this loop. With a limit of 2048 and a height of 4000,
        // 2048<4000 gives 2, and 2048<2000 fails, so it stops.
        while (DeviceOpenGLUtil.getGLESLimitTexture() > 0
                && DeviceOpenGLUtil.getGLESLimitTexture() < height / inSampleSize) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    @Override
    protected Bitmap decodeBitmap(ImageInputStream stream, String inUrl) {
        try {
            BitmapsFactory.Options options = new BitmapsFactory.Options();
            options.inJustDecodeBounds = true;
            options.inUrl = inUrl;
            BitmapsFactory.decodeStream(stream, options);
            float wrap = (float) options.outHeight / (float) options.outWidth;
            int displayW = AndTools.getScreenWidth(DingtalkBase.getInstance().getApplication());
            // The requested height keeps the image's aspect ratio at screen width, so both sides
            // scale together and the width against the screen largely decides the first loop.
            options.inSampleSize = calculateInSampleSize(options, displayW, (int) (wrap * (float) displayW));
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            if (bitmap == null) {
                return null;
            } else {
                Bitmap newBitmap = this.processBitmap(bitmap);
                if (newBitmap == null) {
                    // If processBitmap returns null, the unprocessed bitmap is used; a different
                    // result replaces it and the original is released.
                    return bitmap;
                } else {
                    if (newBitmap != bitmap) {
                        BitmapsFactory.releaseBitmap(bitmap);
                    }

                    return newBitmap;
                }
            }
        } catch (Exception e) {
            // Any exception during decoding is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
