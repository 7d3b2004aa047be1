/*
 * Maps the format name, ignoring case, to a Bitmap.CompressFormat and compresses the bitmap into
 * an in-memory stream, whose bytes are the result.
 */
package com.alipay.antgraphic.host;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes with Bitmap.compress; unknown formats are written as PNG.
 */
public class DefaultImageEncoder extends BaseImageEncoder {

    @Override
    public byte[] encode(Bitmap bitmap, String format, int quality) {
        if (bitmap == null) {
            return null;
        }
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        if ("jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if ("webp".equalsIgnoreCase(format)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is clamped to 0-100 first, so 150 becomes 100 and -5 becomes 0; a false return
        // from compress gives null.
        if (!bitmap.compress(compressFormat, Math.max(0, Math.min(100, quality)), out)) {
            return null;
        }
        return out.toByteArray();
    }
}
