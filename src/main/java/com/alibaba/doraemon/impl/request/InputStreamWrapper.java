/*
 * Wraps an InputStream so that every read first checks whether its owning request has been
 * canceled. On cancellation it closes the inner stream and returns -255; otherwise it forwards the
 * read and reports the result to an optional monitor. All other stream operations go straight to
 * the wrapped stream. A monitor can be attached at any time through setMonitor, and reads made
 * before that are never reported.
 */
package com.alibaba.doraemon.impl.request;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamWrapper extends InputStream {
    /**
     * Every read overload returns this after cancellation. It is neither -1 nor a valid byte or
     * count, so a caller must test for it separately from end of stream.
     */
    private static final int ERROR_RESULT_CANCEL = -255;
    private InputStreamMonitor mMonitor;
    private InputStream mInputStream;
    private VolleyRequest mRequest;

    public InputStreamWrapper(InputStream inputStream, VolleyRequest request) {
        mInputStream = inputStream;
        mRequest = request;
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public void close() throws IOException {
        mInputStream.close();
    }

    @Override
    public void mark(int readlimit) {
        mInputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return mInputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        // The cancel check comes before each read, so a canceled request stops at its next read,
        // and the inner stream is closed right there.
        if (mRequest.isCanceled()) {
            mInputStream.close();
            return ERROR_RESULT_CANCEL;
        }
        int ret = mInputStream.read();
        // The monitor gets 1 for a byte read, or -1 at end of stream. With no monitor set,
        // reads are not counted.
        if (mMonitor != null) {
            mMonitor.onReadCount(ret == -1 ? -1 : 1);
        }
        return ret;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (mRequest.isCanceled()) {
            mInputStream.close();
            return ERROR_RESULT_CANCEL;
        }
        int ret = mInputStream.read(buffer);
        if (mMonitor != null) {
            // The monitor receives the raw return value: a byte count, possibly 0, or -1 at end of
            // stream.
            mMonitor.onReadCount(ret);
        }
        return ret;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (mRequest.isCanceled()) {
            mInputStream.close();
            return ERROR_RESULT_CANCEL;
        }
        int ret = mInputStream.read(buffer, offset, count);
        if (mMonitor != null) {
            mMonitor.onReadCount(ret);
        }
        return ret;
    }

    @Override
    public synchronized void reset() throws IOException {
        mInputStream.reset();
    }

    public interface InputStreamMonitor {
        public void onReadCount(int count);
    }

    public void setMonitor(InputStreamMonitor monitor){
        mMonitor = monitor;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return mInputStream.skip(byteCount);
    }
}
