/*
 * Streams an InputStream as an application/octet-stream body in 1024-byte chunks and reports
 * progress to an optional listener. The body can be used only once, because writeTo reads the
 * stream to its end and closes it whether or not the write succeeds. The declared length is
 * unknown (-1), and the progress total is only an estimate taken from available().
 */
package com.alibaba.alimei.restfulapi.spi.okhttp.entity;

import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class InputStreamRequestBody extends RequestBody {

    private static final String TAG = "InputStreamRequestBody";

    private InputStream mInputStream;

    private OnProgressListener mProgressListener;

    /**
     * Unlike FileRequestBody, this count is never reset between writes, and it grows only while a
     * listener is set.
     */
    private long mUploadLength = 0;

    public InputStreamRequestBody(InputStream is){
        mInputStream = is;
    }

    public InputStreamRequestBody(InputStream is,OnProgressListener listener){
        mInputStream = is;
        mProgressListener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        // A null stream reports 0. Otherwise -1 is reported, meaning unknown length, since
        // available() can be smaller than the full stream.
        return mInputStream != null ? -1L : 0L;
    }


    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if(mInputStream != null && sink != null){

            try {

                int len = 0;
                byte[] buff = new byte[1024];
                // available() is only an estimate. A value of 0 becomes -1 to signal an unknown
                // total, while a value such as 5000 buffered bytes gives a total of 5000, which
                // can be below the real stream size.
                long totalLength = mInputStream.available() == 0 ? -1L : mInputStream.available();
                while((len = mInputStream.read(buff,0,buff.length)) > 0) {
                    sink.write(buff,0,len);
                    //回调进度
                    if(mProgressListener != null){
                        mUploadLength += len;
                        mProgressListener.onProgress(mUploadLength,len,totalLength);
                    }
                }

            } catch (Throwable e){
                RFTraceUtils.trace(TAG,e);
                throw e;
            } finally {
                if(mInputStream != null) {
                    mInputStream.close();
                }
            }

        }
    }
}
