package com.alibaba.alimei.restfulapi.v2.data;

/**
 * A file item of the v2 sync API: id, parent folder, name, size, content type and times.
 */
public class File extends ItemV2 {

    public String id;
    public String folderId;
    public String spaceId;
    public String name;
    public long size;
    public String contentType;
    public Creator creator;
    public long createTime;
    public Modifier modifier;
    public long modifiedTime;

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
