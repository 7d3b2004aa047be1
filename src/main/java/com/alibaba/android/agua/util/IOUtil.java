/*
 * Two stream helpers: a quiet close used in finally blocks across these utilities, and a read of a
 * stream to its end into a byte array.
 */
package com.alibaba.android.agua.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers of agua.
 */
public class IOUtil {

    /**
     * Null is ignored and close errors are swallowed, so it can sit in a finally block without
     * hiding an earlier exception.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /**
     * Reads until end of stream in 8 KB chunks; the caller keeps ownership of in and must close
     * it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
