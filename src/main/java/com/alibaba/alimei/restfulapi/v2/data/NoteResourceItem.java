/*
 * A bean for one note resource, filled from JSON and read through plain getters and setters with
 * no validation.
 */
package com.alibaba.alimei.restfulapi.v2.data;

/**
 * A resource or attachment of a note: id, file name, content type, size and download url.
 */
public class NoteResourceItem {

    private String id;
    private String name;
    private String contentType;
    /**
     * A long, so files over 2 GB fit. It reads 0 when the JSON has no size.
     */
    private long size;
    /**
     * The download location as a raw string; nothing here checks or encodes it.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
