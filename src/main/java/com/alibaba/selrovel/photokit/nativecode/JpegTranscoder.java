package com.alibaba.selrovel.photokit.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Re-encodes an image as JPEG, scaled by scaleNumerator/8 and rotated by a multiple of 90
 * degrees, at the given quality (0-100). Done with the platform codecs.
 */
public class JpegTranscoder {

    public static final int SCALE_DENOMINATOR = 8;

    public static void transcodeJpeg(InputStream in, OutputStream out, int rotationAngle,
                                     int scaleNumerator, int quality) throws IOException {
        if (in == null || out == null) {
            throw new IllegalArgumentException("stream is null");
        }
        if (scaleNumerator < 1 || scaleNumerator > 16) {
            throw new IllegalArgumentException("scale numerator out of range: " + scaleNumerator);
        }
        if (rotationAngle % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90: " + rotationAngle);
        }
        final Bitmap source = BitmapFactory.decodeStream(in);
        if (source == null) {
            throw new IOException("cannot decode image");
        }
        Bitmap result = source;
        try {
            final float scale = scaleNumerator / (float) SCALE_DENOMINATOR;
            final int angle = ((rotationAngle % 360) + 360) % 360;
            if (scale != 1f || angle != 0) {
                final Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(angle);
                result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            if (!result.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out)) {
                throw new IOException("jpeg encoding failed");
            }
            out.flush();
        } finally {
            if (result != source) {
                result.recycle();
            }
            source.recycle();
        }
    }
}
