/*
 * Stand-in for the mPaaS network transport's multipart body (com.alipay.mobile.common.transport,
 * the maker's SDK; not served), handing on to the served httpmime. A multipart/form-data body of the given parts.
 */
package com.alipay.mobile.common.transport.http.multipart;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MultipartEntity extends AbstractHttpEntity {
    private final HttpEntity body;

    public MultipartEntity(List<Part> parts) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Part part : parts) {
            part.addTo(builder);
        }
        body = builder.build();
    }

    @Override
    public Header getContentType() {
        return body.getContentType();
    }

    @Override
    public boolean isRepeatable() {
        return body.isRepeatable();
    }

    @Override
    public long getContentLength() {
        return body.getContentLength();
    }

    @Override
    public InputStream getContent() throws IOException {
        return body.getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        body.writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
