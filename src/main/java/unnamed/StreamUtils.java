/*
 * Copies all content from a source to a sink in 8 KB chunks, flushes the sink, and returns the
 * count.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies streams and readers.
 */
public final class StreamUtils {

    private static final int BUFFER_SIZE = 8192;

    private StreamUtils() {
    }

    /** Copies all characters; returns how many. */
    public static long copy(Reader in, Writer out) throws IOException {
        char[] buffer = new char[BUFFER_SIZE];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        // Flushed once at the end. Neither side is closed, so the caller keeps ownership of both.
        out.flush();
        return total;
    }

    /** Copies all bytes; returns how many. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // The total is a long, so copies beyond 2 GB are counted correctly. A read of 0 bytes just
        // loops again.
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
