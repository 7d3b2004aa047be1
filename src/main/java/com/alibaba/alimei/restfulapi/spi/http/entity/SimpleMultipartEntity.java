/*
 * Builds a multipart/form-data body in an in-memory buffer as parts are added, each opened by a
 * delimiter made from one random boundary. The closing delimiter is written once, either by a file
 * part flagged last or by the first call to getContentLength, writeTo or getContent. After that
 * both addPart methods throw. getContentType sends the same boundary, so the receiver can split
 * the parts.
 */
package com.alibaba.alimei.restfulapi.spi.http.entity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * A multipart/form-data request body built part by part: text fields first, then streams. The
 * parts are written into memory as they are added; the part flagged last closes the body.
 */
public class SimpleMultipartEntity implements HttpEntity {

    /**
     * The alphabet the boundary is drawn from: letters, digits, hyphen and underscore.
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Used as a file part's type when the caller gives none.
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    private final String boundary;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * True once the closing delimiter is in the buffer; the body is then final.
     */
    private boolean isSetLast = false;

    public SimpleMultipartEntity() {
        StringBuilder buf = new StringBuilder();
        Random rand = new Random();
        // Thirty characters picked with java.util.Random; the same string is used in every
        // delimiter and in the Content-Type header.
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        this.boundary = buf.toString();
    }

    /**
     * Guarded by isSetLast, so it writes "--boundary--" at most once however many callers reach
     * it.
     */
    private void writeLastBoundaryIfNeeds() {
        if (isSetLast) {
            return;
        }
        try {
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // IOException is declared by write(byte[]) and getBytes; it is rethrown unchecked so
            // addPart need not declare it.
            throw new IllegalStateException(e);
        }
        isSetLast = true;
    }

    /**
     * Adds a text field.
     */
    public void addPart(String key, String value) {
        if (isSetLast) {
            throw new IllegalStateException("multipart body already closed");
        }
        try {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n").getBytes("UTF-8"));
            out.write("Content-Type: text/plain; charset=UTF-8\r\n\r\n".getBytes("UTF-8"));
            // String.valueOf makes a null value appear as the text "null" instead of throwing.
            out.write(String.valueOf(value).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same as the five-argument form, with the type set to application/octet-stream.
     */
    public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
        addPart(key, fileName, fin, DEFAULT_CONTENT_TYPE, isLast);
    }

    /**
     * Adds a file part read from fin, which is closed afterwards. isLast closes the body.
     */
    public void addPart(String key, String fileName, InputStream fin, String type, boolean isLast) {
        if (isSetLast) {
            throw new IllegalStateException("multipart body already closed");
        }
        try {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName
                    + "\"\r\n").getBytes("UTF-8"));
            out.write(("Content-Type: " + type + "\r\n").getBytes("UTF-8"));
            out.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes("UTF-8"));
            byte[] tmp = new byte[4096];
            int l;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((l = fin.read(tmp)) != -1) {
                out.write(tmp, 0, l);
            }
            out.write("\r\n".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Runs in finally, so fin is closed even when reading it fails.
            try {
                fin.close();
            } catch (IOException e) {
                // nothing more to do with a stream that will not close
            }
        }
        // Without isLast the body stays open for more parts, and is closed later by the first
        // length or write call.
        if (isLast) {
            writeLastBoundaryIfNeeds();
        }
    }

    @Override
    public long getContentLength() {
        // Closes the body first, so the length reported matches the bytes writeTo later sends.
        writeLastBoundaryIfNeeds();
        return out.toByteArray().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Also closes the body, so a caller that skips getContentLength still sends a complete
        // body.
        writeLastBoundaryIfNeeds();
        outstream.write(out.toByteArray());
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        // isStreaming always returns false, so this never throws and has nothing to release.
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        // Each call returns a new stream over a snapshot of the buffer.
        writeLastBoundaryIfNeeds();
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }
}
