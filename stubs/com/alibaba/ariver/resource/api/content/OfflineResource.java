/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * a resource held in memory.
 */
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class OfflineResource implements Resource {
    private final String url;
    private final byte[] bytes;
    private final String mimeType;

    public OfflineResource(String url, byte[] bytes, String mimeType) {
        this.url = url;
        this.bytes = bytes;
        this.mimeType = mimeType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public InputStream getStream() {
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }
}
