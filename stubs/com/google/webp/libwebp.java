/*
 * Stand-in for com.google.webp.libwebp (the JNI binding of Google's libwebp codec; not served).
 * Pure utility: decoding hands on to the platform decoder (BitmapFactory reads WebP), and the
 * header reader parses the RIFF/VP8/VP8L/VP8X headers in Java.
 */
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class libwebp {
    public static final int VP8_STATUS_OK = 0;
    public static final int VP8_STATUS_BITSTREAM_ERROR = 3;
    public static final int VP8_STATUS_UNSUPPORTED_FEATURE = 4;
    public static final int VP8_STATUS_NOT_ENOUGH_DATA = 7;

    private libwebp() {
    }

    /** The codec is the platform's, which is always there. */
    public static boolean testLibraryLoaded() {
        return true;
    }

    /** Decodes WebP data into a bitmap, or null when it can't be decoded. */
    public static Bitmap WebPDecode(byte[] data) {
        return decode(data, null);
    }

    /** Decodes WebP data into an ARGB_8888 bitmap, or null when it can't be decoded. */
    public static Bitmap WebPDecodeARGB(byte[] data) {
        return decode(data, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode(byte[] data, Bitmap.Config config) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (config != null) {
            options.inPreferredConfig = config;
        }
        int length = webpLength(data);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (bitmap != null && config != null && bitmap.getConfig() != config) {
            Bitmap copy = bitmap.copy(config, false);
            if (copy != null) {
                bitmap.recycle();
                bitmap = copy;
            }
        }
        return bitmap;
    }

    /** The length of the RIFF file at the start of data (data may come from a larger pooled buffer). */
    private static int webpLength(byte[] data) {
        if (data.length >= 12 && isTag(data, 0, "RIFF") && isTag(data, 8, "WEBP")) {
            long riffSize = le32(data, 4) & 0xffffffffL;
            long total = riffSize + 8;
            if (total > 12 && total <= data.length) {
                return (int) total;
            }
        }
        return data.length;
    }

    /**
     * Reads the canvas size and alpha flag of WebP data into width[0], height[0] and hasAlpha[0]
     * (1 or 0). Returns VP8_STATUS_OK, or a VP8_STATUS_* error when the header can't be read.
     */
    public static int WebPGetFeatures(byte[] data, long dataSize, int[] width, int[] height, int[] hasAlpha) {
        if (data == null) {
            return VP8_STATUS_NOT_ENOUGH_DATA;
        }
        int size = (int) Math.min(dataSize, data.length);
        if (size < 30) {
            return VP8_STATUS_NOT_ENOUGH_DATA;
        }
        if (!isTag(data, 0, "RIFF") || !isTag(data, 8, "WEBP")) {
            return VP8_STATUS_BITSTREAM_ERROR;
        }
        int w;
        int h;
        int alpha;
        if (isTag(data, 12, "VP8X")) {
            alpha = (data[20] & 0x10) != 0 ? 1 : 0;
            w = 1 + ((data[24] & 0xff) | (data[25] & 0xff) << 8 | (data[26] & 0xff) << 16);
            h = 1 + ((data[27] & 0xff) | (data[28] & 0xff) << 8 | (data[29] & 0xff) << 16);
        } else if (isTag(data, 12, "VP8 ")) {
            if ((data[23] & 0xff) != 0x9d || (data[24] & 0xff) != 0x01 || (data[25] & 0xff) != 0x2a) {
                return VP8_STATUS_BITSTREAM_ERROR;
            }
            w = ((data[26] & 0xff) | (data[27] & 0xff) << 8) & 0x3fff;
            h = ((data[28] & 0xff) | (data[29] & 0xff) << 8) & 0x3fff;
            alpha = 0;
        } else if (isTag(data, 12, "VP8L")) {
            if ((data[20] & 0xff) != 0x2f) {
                return VP8_STATUS_BITSTREAM_ERROR;
            }
            int bits = le32(data, 21);
            w = (bits & 0x3fff) + 1;
            h = ((bits >>> 14) & 0x3fff) + 1;
            alpha = (bits >>> 28) & 1;
        } else {
            return VP8_STATUS_UNSUPPORTED_FEATURE;
        }
        if (width != null && width.length > 0) {
            width[0] = w;
        }
        if (height != null && height.length > 0) {
            height[0] = h;
        }
        if (hasAlpha != null && hasAlpha.length > 0) {
            hasAlpha[0] = alpha;
        }
        return VP8_STATUS_OK;
    }

    private static boolean isTag(byte[] data, int offset, String tag) {
        for (int i = 0; i < 4; i++) {
            if (data[offset + i] != (byte) tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int le32(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }
}
