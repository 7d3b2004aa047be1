/*
 * Reads a whole response stream into memory in 1 KB chunks. After handleInputStream returns,
 * getData holds the bytes and getDataLength holds their count.
 */
package com.alibaba.android.agua.base.download.handler;

import com.alibaba.android.agua.export.base.adapter.NetworkRequest;
import com.alibaba.android.agua.util.AssertUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Descroption 内存InputStream
 **/
@Deprecated
public class MemoryStreamHandler implements IInputStreamHandler {

    public MemoryStreamHandler(NetworkRequest request) {
        this.request = request;
    }

    private NetworkRequest request;
    private byte[] data;
    private int dataLength = 0;

    @Override
    public int getDataLength() {
        return dataLength;
    }

    @Override
    public void handleInputStream(InputStream is) throws IOException {
        AssertUtil.mustNotNull(request);
        // When request is null nothing is read, so data and dataLength keep their earlier values.
        if (request == null) {
            return;
        }
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reset so a reused handler counts only the current stream; for a 2500-byte stream, reads
        // of 1024, 1024 and 452 give 2500.
        dataLength = 0;
        int len;
        do {
            len = is.read(buffer);
            if (len != -1) {
                dataLength += len;
                byteOutputStream.write(buffer, 0, len);
            }
        } while (len != -1);

        data = byteOutputStream.toByteArray();
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
