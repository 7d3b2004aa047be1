package com.alibaba.alimei.restfulapi.response.data;

import java.io.InputStream;

/**
 * A download in progress: the declared length and the live content stream, which the receiver
 * must read and close.
 */
public class AttachmentDownloadResult {

    private long contentLength;

    private InputStream content;

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "AttachmentDownloadResult [contentLength=" + contentLength + "]";
    }
}
