/*
 * A ByteArrayOutputStream whose backing array is borrowed from ByteArrayPool and returned on close
 * or finalization; each write first calls expand, so super.write never grows the array itself.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;

    public PoolingByteArrayOutputStream() {
        this(DEFAULT_SIZE);
    }

    public PoolingByteArrayOutputStream(int size) {
        // Asks the pool for no less than 256 bytes, even when size is 16.
        buf = ByteArrayPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        ByteArrayPool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    protected void finalize() {
        ByteArrayPool.returnBuf(buf);
    }

    private void expand(int i) {
        /* Can the buffer handle @i more bytes, if not expand it */
        if (count + i <= buf.length) {
            return;
        }

        // Requests twice the needed size: with count 200 and a 100-byte write on a 256-byte array,
        // 300 exceeds 256, so 600 bytes are requested and the old array goes back to the pool.
        byte[] newbuf = ByteArrayPool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);
        ByteArrayPool.returnBuf(buf);
        buf = newbuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }
}
