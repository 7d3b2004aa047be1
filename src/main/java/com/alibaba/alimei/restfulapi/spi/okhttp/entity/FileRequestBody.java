package com.alibaba.alimei.restfulapi.spi.okhttp.entity;

import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Streams a file as an octet-stream body with optional progress callbacks.
 */
public class FileRequestBody extends RequestBody{

    private static final String TAG = "FileRequestBody";

    private File mFile;

    private OnProgressListener mProgressListener;

    private long mUploadLength;

    public FileRequestBody(File file,OnProgressListener listener){
        mFile = file;
        mProgressListener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        // -1 tells OkHttp that the length is unknown when no file is set.
        return mFile != null? mFile.length() : -1L;
    }


    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if(mFile != null && sink != null){

            FileInputStream fis = new FileInputStream(mFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // The length is read again here, so it can differ from contentLength() if the file
            // changed between the two calls.
            long contentLength = mFile.length();
            int len = 0;
            mUploadLength = 0;
            byte[] buff = new byte[1024];
            try {
                // A read of 0 or -1 ends the loop.
                while((len = bis.read(buff,0,buff.length)) > 0) {
                    sink.write(buff,0,len);
                    //回调进度
                    if(mProgressListener != null){
                        // The byte count only advances while a listener is set. It is reset at the
                        // start of each write, so writing the body a second time counts from zero.
                        mUploadLength += len;
                        mProgressListener.onProgress(mUploadLength,len,contentLength);
                    }
                }
            } catch (Throwable e){
                // Read and write failures are traced and rethrown. The finally block still closes
                // the file.
                RFTraceUtils.trace(TAG,e);
                throw e;
            } finally {
                bis.close();
            }

        }
    }
}
