/*
 * Walks the PNG chunk list up to the nine-patch chunk and checks its declared counts against its
 * length. The reads go through readFully and skipFully, which loop until the count is met or the
 * stream ends, so a short read from the stream is not mistaken for the end of the data.
 */
package com.alibaba.doraemon.image.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Guards the decoder against malformed nine-patch PNGs: a PNG whose "npTc" chunk is shorter than
 * the divisions and colors it declares is rejected. Anything that is not a PNG passes. The stream
 * is marked and reset, so callers can decode it afterwards (it must support mark).
 */
public class PngUtil {

    /**
     * The standard eight-byte PNG file signature.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    /**
     * Read-ahead allowed before reset: 8 MiB. If the chunks before the nine-patch chunk are
     * longer, reset fails and the error is ignored.
     */
    private static final int MARK_LIMIT = 8 * 1024 * 1024;

    public static boolean is9patchSafety(InputStream is) {
        if (is == null) {
            return false;
        }
        // A stream that cannot be marked is passed unchecked, because reading it would use up
        // bytes the decoder still needs.
        if (!is.markSupported()) {
            return true;
        }
        is.mark(MARK_LIMIT);
        try {
            byte[] signature = new byte[8];
            if (readFully(is, signature) < 8) {
                return true;
            }
            for (int i = 0; i < 8; i++) {
                if (signature[i] != PNG_SIGNATURE[i]) {
                    return true;
                }
            }
            byte[] header = new byte[8];
            // Each chunk header is a 4-byte big-endian data length followed by a 4-byte type name.
            while (readFully(is, header) == 8) {
                // The top byte is widened to long first, so a length with the high bit set stays
                // positive.
                long length = ((header[0] & 0xFFL) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                String type = new String(header, 4, 4, "ISO-8859-1");
                if ("npTc".equals(type)) {
                    if (length < 32) {
                        return false;
                    }
                    // The chunk data starts with four count bytes; the first is not used here.
                    byte[] counts = new byte[4];
                    if (readFully(is, counts) < 4) {
                        return false;
                    }
                    int numXDivs = counts[1] & 0xFF;
                    int numYDivs = counts[2] & 0xFF;
                    int numColors = counts[3] & 0xFF;
                    // Example: 2 x-divs, 2 y-divs and 9 colors need 32 + 4 * 13 = 84 bytes, so a
                    // chunk of length 84 passes and one of length 80 fails. Odd division counts
                    // are also rejected.
                    long needed = 32L + 4L * (numXDivs + numYDivs + numColors);
                    return (numXDivs & 1) == 0 && (numYDivs & 1) == 0 && needed <= length;
                }
                // The scan ends at the first image data or end chunk, and the image passes.
                if ("IDAT".equals(type) || "IEND".equals(type)) {
                    return true;
                }
                // Skips the chunk data plus its 4-byte CRC. If the stream ends first, the image
                // passes.
                if (skipFully(is, length + 4) < length + 4) {
                    return true;
                }
            }
            return true;
        } catch (IOException e) {
            return true;
        } finally {
            // Reset runs on every path, so the caller reads the stream from the signature again.
            try {
                is.reset();
            } catch (IOException ignored) {
                // the stream could not go back; the caller's decode will tell
            }
        }
    }

    /**
     * Returns the number of bytes read; this is less than buffer.length only when the stream
     * ended.
     */
    private static int readFully(InputStream is, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = is.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * When skip makes no progress, a single read tells the end of the stream apart from a stream
     * that will not skip.
     */
    private static long skipFully(InputStream is, long count) throws IOException {
        long total = 0;
        while (total < count) {
            long n = is.skip(count - total);
            if (n <= 0) {
                if (is.read() < 0) {
                    break;
                }
                n = 1;
            }
            total += n;
        }
        return total;
    }
}
