package com.alibaba.dingtalk.share.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the share units.
 */
public class Util {

    private Util() {
    }

    /**
     * Encodes the bitmap as a full-quality PNG, as share thumbnails are sent; recycles it
     * afterwards when needRecycle is set. A null or recycled bitmap gives an empty array.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail on close.
        }
        return result;
    }
}
