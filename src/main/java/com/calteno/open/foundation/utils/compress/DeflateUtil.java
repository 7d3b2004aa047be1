/*
 * Compresses and decompresses whole byte arrays in memory with the zlib-wrapped DEFLATE format
 * from java.util.zip, wrapping byte array streams in a DeflaterOutputStream or an
 * InflaterInputStream. Both methods return null for null or empty input and for any exception, so
 * a caller cannot tell empty input from a failure. Streams are closed inside the try and again in
 * finally through IOUtil.safeClose.
 */
package com.calteno.open.foundation.utils.compress;

import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class DeflateUtil {

    /**
     * 使用 DEFLATE 算法对数据进行压缩
     */
    @SuppressWarnings("unused")
    public static byte[] deflateData(byte[] data) {
        // Empty input yields null, not an empty compressed stream.
        if (data == null || data.length == 0) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        DeflaterOutputStream deflaterOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);
            deflaterOutputStream.write(data);
            // Closing the deflater finishes compression and flushes the trailing data; reading the
            // buffer before this would give truncated output.
            deflaterOutputStream.close();
            data = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            // Any failure is reported as null and the exception is discarded.
            data = null;
        } finally {
            IOUtil.safeClose(deflaterOutputStream);
            IOUtil.safeClose(byteArrayOutputStream);
        }

        return data;
    }

    /**
     * Decompress DEFLATE data
     */
    @SuppressWarnings("unused")
    public static byte[] inflateData(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        InflaterInputStream outputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayInputStream = new ByteArrayInputStream(data);
            outputStream = new InflaterInputStream(byteArrayInputStream);

            // Reads in 4096-byte chunks; read returns -1 only at the end of the inflated stream,
            // and len may be smaller than the buffer, so only len bytes are copied.
            byte[] b = new byte[1024 * 4];
            int len;
            while ((len = outputStream.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, len);
            }
            outputStream.close();
            data = byteArrayOutputStream.toByteArray();
            byteArrayInputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            // Malformed or non-DEFLATE input makes read throw, which ends here as null.
            data = null;
        } finally {
            IOUtil.safeClose(outputStream);
            IOUtil.safeClose(byteArrayInputStream);
            IOUtil.safeClose(byteArrayOutputStream);
        }

        return data;
    }
}
