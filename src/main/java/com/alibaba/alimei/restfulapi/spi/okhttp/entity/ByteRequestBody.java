/*
 * Sends a byte array as an application/octet-stream body in a single write. Any write failure is
 * traced and rethrown to OkHttp.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp.entity;

import com.alibaba.alimei.restfulapi.support.RFTraceUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ByteRequestBody extends RequestBody {

    private static final String TAG = "ByteRequestBody";

    private byte[] mBytes;

    public ByteRequestBody(byte[] bytes){
        mBytes = bytes;
    }

    @Override
    public long contentLength() throws IOException {
        // A null array counts as a zero-length body, which matches writeTo, since it then writes
        // nothing.
        return mBytes != null? mBytes.length : 0L;
    }


    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A null sink is skipped as well, so the call returns without writing and without raising
        // an error.
        if(mBytes != null && sink != null){

            try {
                sink.write(mBytes,0,mBytes.length);
            } catch (Throwable e){
                // A write failure is traced and rethrown.
                RFTraceUtils.trace(TAG,e);
                throw e;
            }

        }
    }
}
