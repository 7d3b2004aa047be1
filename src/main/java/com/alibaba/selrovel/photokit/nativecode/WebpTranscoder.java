package com.alibaba.selrovel.photokit.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts WebP images to JPEG or PNG (for saving to the gallery), with the platform codecs.
 */
public class WebpTranscoder {

    public static void transcodeWebpToJpeg(InputStream in, OutputStream out, int quality) throws IOException {
        transcode(in, out, Bitmap.CompressFormat.JPEG, quality);
    }

    public static void transcodeWebpToPng(InputStream in, OutputStream out) throws IOException {
        transcode(in, out, Bitmap.CompressFormat.PNG, 100);
    }

    private static void transcode(InputStream in, OutputStream out, Bitmap.CompressFormat format,
                                  int quality) throws IOException {
        if (in == null || out == null) {
            throw new IllegalArgumentException("stream is null");
        }
        final Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            throw new IOException("cannot decode webp image");
        }
        try {
            if (!bitmap.compress(format, Math.max(0, Math.min(100, quality)), out)) {
                throw new IOException("encoding failed");
            }
            out.flush();
        } finally {
            bitmap.recycle();
        }
    }
}
