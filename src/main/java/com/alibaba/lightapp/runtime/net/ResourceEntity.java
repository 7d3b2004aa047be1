package com.alibaba.lightapp.runtime.net;

/**
 * The body of a cached web resource with its content encoding and content type; either may be
 * null when the source did not say.
 */
public class ResourceEntity {

    public byte[] data;
    public String encoding;
    public String contentType;

    public ResourceEntity(byte[] data) {
        this(data, null, null);
    }

    public ResourceEntity(byte[] data, String encoding, String contentType) {
        this.data = data;
        this.encoding = encoding;
        this.contentType = contentType;
    }

    public int length() {
        return data == null ? 0 : data.length;
    }
}
