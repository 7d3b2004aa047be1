/*
 * Streams a file into a multipart upload in 4096-byte chunks and calls an optional listener after
 * each chunk with the running byte count, the chunk size and the total. The total is the file
 * length read once at construction, so it is 0 for a null file and does not follow later changes
 * to the file.
 */
package com.alibaba.alimei.restfulapi.spi.http.entity;

import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class ProgressFileBody extends FileBody {

    private OnProgressListener progressListener;

    private long hasUpload;
    private long totalSize;

    public ProgressFileBody(File file, OnProgressListener progressListener) {
        super(file);
        totalSize = file != null ? file.length() : 0;
        hasUpload = 0;
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The count is reset here, so writing the body again, for example on a retry, reports
        // progress from zero rather than adding to the last run.
        hasUpload = 0;
        InputStream in = getInputStream();
        try {
            byte[] bytes = new byte[4096];
            int readSize;
            while ((readSize = in.read(bytes)) != -1) {
                out.write(bytes, 0, readSize);
                hasUpload += readSize;
                if (progressListener != null) {
                    progressListener.onProgress(hasUpload, readSize, totalSize);
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }

}
