/*
 * Scans a PNG's chunk headers, from the signature up to the first image data chunk, looking for
 * the nine-patch chunk. Each chunk is read as an 8-byte header, and its data plus CRC is skipped
 * unread, so the scan stays cheap. Any uncertain case answers true: a stream that is not a PNG, a
 * short or failing stream, or a scan that would pass the limit.
 */
package com.alibaba.selrovel.photokit.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * PNG checks before decoding. A nine-patch PNG (one carrying an "npTc" chunk before its image
 * data) is not safe for the plain decoders; everything else is. The stream is returned to where
 * it was when it supports mark/reset.
 */
public class PngUtil {

    /**
     * Serves as both the scan limit and the mark limit, so reset stays valid after any scan that
     * respects it.
     */
    private static final int MAX_SCAN = 64 * 1024;
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A};

    public static boolean is9patchSafety(InputStream is) {
        // Without mark support the stream could not be rewound after reading, so it is left
        // untouched.
        if (is == null || !is.markSupported()) {
            return true;
        }
        is.mark(MAX_SCAN);
        try {
            final byte[] signature = new byte[8];
            if (readFully(is, signature) < 8) {
                return true;
            }
            for (int i = 0; i < 8; i++) {
                if (signature[i] != SIGNATURE[i]) {
                    return true;
                }
            }
            int scanned = 8;
            final byte[] chunkHeader = new byte[8];
            while (scanned < MAX_SCAN && readFully(is, chunkHeader) == 8) {
                // The chunk length is a big-endian unsigned 32-bit value; the first byte is
                // widened to long so that lengths above 2^31 stay positive.
                final long length = ((chunkHeader[0] & 0xffL) << 24) | ((chunkHeader[1] & 0xff) << 16)
                        | ((chunkHeader[2] & 0xff) << 8) | (chunkHeader[3] & 0xff);
                final String type = new String(chunkHeader, 4, 4, "US-ASCII");
                if ("npTc".equals(type)) {
                    return false;
                }
                if ("IDAT".equals(type) || "IEND".equals(type)) {
                    return true;
                }
                // Skips the chunk data and its 4-byte CRC, e.g. a 13-byte IHDR skips 17 bytes to
                // reach the next header.
                final long skip = length + 4;
                // Stopping before the total would pass MAX_SCAN keeps every byte read within the
                // mark, so the reset below still works.
                if (scanned + 8 + skip + 8 > MAX_SCAN || skipFully(is, skip) < skip) {
                    return true;
                }
                scanned += 8 + skip;
            }
            return true;
        } catch (IOException e) {
            return true;
        } finally {
            try {
                is.reset();
            } catch (IOException ignore) {
                // the mark was lost; the caller reopens the stream
            }
        }
    }

    private static int readFully(InputStream is, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            final int n = is.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static long skipFully(InputStream is, long count) throws IOException {
        long total = 0;
        while (total < count) {
            // skip may return 0 without the stream having ended, so a single read decides whether
            // to go on or stop at end of stream.
            final long n = is.skip(count - total);
            if (n <= 0) {
                if (is.read() < 0) {
                    break;
                }
                total++;
            } else {
                total += n;
            }
        }
        return total;
    }
}
