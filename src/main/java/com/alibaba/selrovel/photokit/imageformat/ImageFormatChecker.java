/*
 * Tells image formats apart by matching the leading bytes against fixed signatures in order: JPEG,
 * PNG, GIF, BMP, then WebP variants. The stream form reads up to 21 bytes and passes them, with
 * the count actually read, to the byte-array form. The wrapping form turns the IOException into an
 * unchecked one.
 */
package com.alibaba.selrovel.photokit.imageformat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detects an image's format from its header. Streams that support mark/reset are left at their
 * start; others have the header bytes consumed.
 */
public class ImageFormatChecker {

    /**
     * Index 20 holds the WebP VP8X flags byte, the furthest byte any check reads.
     */
    private static final int HEADER_SIZE = 21;

    public static ImageFormat getImageFormat(InputStream is) throws IOException {
        if (is == null) {
            return ImageFormat.UNKNOWN;
        }
        final byte[] header = new byte[HEADER_SIZE];
        final int read;
        if (is.markSupported()) {
            // The mark limit equals the most bytes read, so reset stays valid. reset in finally
            // rewinds the stream even when the read throws.
            is.mark(HEADER_SIZE);
            try {
                read = readFully(is, header);
            } finally {
                is.reset();
            }
        } else {
            read = readFully(is, header);
        }
        // A short stream gives fewer than 21 bytes. Each check tests length, so unread zero bytes
        // never match. Example: a two-byte stream "BM" gives BMP.
        return getImageFormat(header, read);
    }

    public static ImageFormat getImageFormat_WrapIOException(InputStream is) {
        try {
            return getImageFormat(is);
        } catch (IOException e) {
            // Lets callers that cannot throw checked exceptions use the check.
            throw new RuntimeException(e);
        }
    }

    /**
     * length is the count of valid bytes at the start of h and must not exceed h.length.
     */
    public static ImageFormat getImageFormat(byte[] h, int length) {
        if (h == null) {
            return ImageFormat.UNKNOWN;
        }
        // Java bytes are signed, so 0xFF arrives as -1. Masking with 0xff makes the compare work.
        if (length >= 3 && (h[0] & 0xff) == 0xFF && (h[1] & 0xff) == 0xD8 && (h[2] & 0xff) == 0xFF) {
            return ImageFormat.JPEG;
        }
        if (length >= 8 && (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G'
                && h[4] == 0x0D && h[5] == 0x0A && h[6] == 0x1A && h[7] == 0x0A) {
            return ImageFormat.PNG;
        }
        if (length >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8'
                && (h[4] == '7' || h[4] == '9') && h[5] == 'a') {
            return ImageFormat.GIF;
        }
        if (length >= 2 && h[0] == 'B' && h[1] == 'M') {
            return ImageFormat.BMP;
        }
        // Bytes 4 to 7 are the RIFF size and are skipped. Byte 15 then picks the VP8 chunk type.
        if (length >= 16 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P'
                && h[12] == 'V' && h[13] == 'P' && h[14] == '8') {
            if (h[15] == ' ') {
                return ImageFormat.WEBP_SIMPLE;
            }
            if (h[15] == 'L') {
                return ImageFormat.WEBP_LOSSLESS;
            }
            if (h[15] == 'X') {
                // Below 21 bytes the flags are unknown, so the file is reported as plain extended.
                // Example: flags 0x12 give WEBP_ANIMATED, since the animation bit is checked
                // before alpha.
                if (length >= HEADER_SIZE) {
                    final int flags = h[20] & 0xff;
                    if ((flags & 0x02) != 0) {
                        return ImageFormat.WEBP_ANIMATED;
                    }
                    if ((flags & 0x10) != 0) {
                        return ImageFormat.WEBP_EXTENDED_WITH_ALPHA;
                    }
                }
                return ImageFormat.WEBP_EXTENDED;
            }
        }
        return ImageFormat.UNKNOWN;
    }

    private static int readFully(InputStream is, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or read returns -1 at end of stream.
            final int n = is.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
