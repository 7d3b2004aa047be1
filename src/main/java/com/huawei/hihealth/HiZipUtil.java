package com.huawei.hihealth;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks the detail data of a sequence sample: the service sends it as Base64 text of GZIP bytes.
 */
public final class HiZipUtil {
    private static final int BUFFER_SIZE = 4096;

    private HiZipUtil() {
    }

    /**
     * Writes the decompressed bytes to outputStream, which is left open. Text that is not Base64 or
     * not GZIP throws IOException.
     */
    public static void uncompress(String compressed, OutputStream outputStream) throws IOException {
        if (compressed == null || outputStream == null) {
            throw new IOException("nothing to uncompress");
        }
        byte[] packed;
        try {
            packed = Base64.decode(compressed, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("detail data is not base64", e);
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        }
    }
}
