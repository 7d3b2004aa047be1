/*
 * Streams a response body into a file named by the request's download path and file name, counting
 * bytes as it reads. After handleInputStream returns, getDataLength gives the byte count and
 * getData gives the file's absolute path.
 */
package com.alibaba.android.agua.base.download.handler;

import com.alibaba.android.agua.export.base.adapter.DownloadRequest;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Descroption 下载Stream
 **/
@Deprecated
public class DownloadStreamHandler implements IInputStreamHandler {

    public DownloadStreamHandler(DownloadRequest request) {
        this.request = request;
    }

    private DownloadRequest request;

    private int dataLength = 0;

    private String filePath;

    @Override
    public int getDataLength() {
        return dataLength;
    }

    @Override
    public void handleInputStream(InputStream is) throws IOException {
        AssertUtil.mustNotNull(request);
        if (request == null) {
            return;
        }
        // The target file is created before any bytes are read, so an empty stream still leaves a
        // file behind.
        File file = FileUtils.createNewFile(new File(request.getDownloadFilePath(), request.getDownloadFileName()).getAbsolutePath(), false);
        byte[] buffer = new byte[1024];
        dataLength = 0;
        int len;
        do {
            len = is.read(buffer);
            if (len != -1) {
                dataLength += len;
                // Each chunk is appended in read order; a failed write throws IOException, so
                // filePath is not set by this call.
                boolean writeResult = FileUtils.writeBytes(file, buffer, 0, len, true);
                if (!writeResult) {
                    throw new IOException("Write File Exception");
                }
            }
        } while (len != -1);

        // Set only after the stream is fully copied, so getData returns null until a call
        // completes.
        filePath = file.getAbsolutePath();
    }

    @Override
    public String getData() {
        return filePath;
    }
}
