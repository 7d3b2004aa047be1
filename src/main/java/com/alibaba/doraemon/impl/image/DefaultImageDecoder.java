/*
 * Turns an image stream into a BitmapDrawable, choosing between decoding a byte array read in full
 * and decoding straight from the stream. Any decode failure, out-of-memory included, is logged
 * with the key and ends in null rather than a thrown error.
 */
package com.alibaba.doraemon.impl.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageInputStream;

/**
 * Decoder used until the app installs its own: decodes the whole stream at full size, whatever
 * the display type.
 */
public class DefaultImageDecoder implements ImageDecoder {

    private static final String TAG = "DefaultImageDecoder";

    @Override
    public BitmapDrawable decode(ImageInputStream inputStream, String key, int type) {
        if (inputStream == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // When read2Bytes yields null, bitmap stays null and the method returns null below.
            if (!inputStream.isTooLarge2Bytes()) {
                byte[] bytes = inputStream.read2Bytes();
                if (bytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (OutOfMemoryError e) {
            DoraemonLog.e(TAG, "decode out of memory, key=" + key);
        } catch (Exception e) {
            DoraemonLog.e(TAG, "decode failed, key=" + key + ", " + e.getMessage());
        }
        if (bitmap == null) {
            return null;
        }
        // With the context's Resources the drawable takes the display density. Without a context
        // it falls back to the constructor that has no density.
        Resources res = Doraemon.getContext() != null ? Doraemon.getContext().getResources() : null;
        return res != null ? new BitmapDrawable(res, bitmap) : new BitmapDrawable(bitmap);
    }
}
