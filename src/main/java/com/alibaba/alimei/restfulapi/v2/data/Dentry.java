/*
 * A plain JSON-mapped bean holding a drive entry's identity, location, kind, size, times and
 * version, and the users who created and last changed it. Every field has a getter and setter that
 * store and return the value with no checks or conversion.
 */
package com.alibaba.alimei.restfulapi.v2.data;

/**
 * One drive entry (file or folder) as the space server returns it in sync, list, search and
 * transfer results, mapped from JSON. Times and size read 0 when never set; the creator and
 * modifier are null when the server leaves them out.
 */
public class Dentry {

    private String id;

    private String spaceId;

    private String name;

    /**
     * The entry's path inside its space. The dentry request items for copy, delete and repath
     * address entries by path strings like this one, not by id.
     */
    private String path;

    /**
     * The server's kind string, kept raw, so comparisons must match the server's exact spelling.
     */
    private String type;

    private String contentType;

    private String extension;

    /**
     * A long, so sizes beyond the int range fit.
     */
    private long size;

    /**
     * createTime, modifiedTime and expireTime are raw longs passed through unchanged; no unit or
     * time-zone conversion happens here.
     */
    private long createTime;

    private long modifiedTime;

    private long expireTime;

    /**
     * An opaque string; it is never parsed or compared in this class.
     */
    private String version;

    private Creator creator;

    /**
     * Uses the Creator type, unlike File, whose modifier field is typed as the Modifier subclass.
     */
    private Creator modifier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public Creator getModifier() {
        return modifier;
    }

    public void setModifier(Creator modifier) {
        this.modifier = modifier;
    }
}
