/*
 * Encodes a bitmap as Base64 JPEG text and decodes an image file at a reduced size; both are
 * static helpers and share no state beyond the patch hook field.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.doraemon.utils.IOUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.ByteArrayOutputStream;

public class BitmapMagician {
    private static transient IpChange $ipChange;

    public static String getBitmapStrBase64(Bitmap bitmap, int quality) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support reports a handler for this id, the boxed arguments go
        // to ipc$dispatch and its result is returned instead of running the body; each method here
        // opens with the same guard.
        if (AndroidInstantRuntime.support(ipChange, "75995")) {
            return (String) ipChange.ipc$dispatch("75995", new Object[]{bitmap, Integer.valueOf(quality)});
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Quality is passed straight to Bitmap.compress (0 to 100); flag 0 is Base64.DEFAULT,
            // whose output includes line breaks. The finally closes the buffer even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            return Base64.encodeToString(baos.toByteArray(), 0);
        } finally {
            IOUtils.close(baos);
        }
    }

    /**
     * 根据图片控制压缩
     */
    public static Bitmap getCompressOption(Context context, String path) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75999")) {
            return (Bitmap) ipChange.ipc$dispatch("75999", new Object[]{context, path});
        }
        int width;
        int height;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            // The short side is checked against 900 and the long side against 1400, so portrait
            // and landscape images get the same limit.
            width = Math.min(option.outWidth, option.outHeight);
            height = Math.max(option.outWidth, option.outHeight);
            int inSampleSize = 1;
            // Doubles the sample size until both sides fit. Example: 3000x4000 gives short 3000
            // and long 4000; at 1 it is too big, at 2 it is 1500 by 2000, still too big, and at 4
            // it is 750 by 1000, which fits, so it decodes with inSampleSize 4.
            while (true) {
                if (width / inSampleSize <= 900 && height / inSampleSize <= 1400) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    return BitmapFactory.decodeFile(path, options);
                }
                inSampleSize *= 2;
            }
        } catch (Throwable e) {
            throw e;
        }
    }
}
