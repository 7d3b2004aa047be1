/*
 * Pairs each content type string with a kind number: 1 for every image entry, 0 for octet-stream,
 * JSON, PDF and ZIP. getMime and getType read the two values back.
 */
package com.alibaba.doraemon.utils;

/**
 * Content types of downloads and what kind of content they are (ApplicationMimeUtils.TYPE_*).
 */
public enum ApplicationMimeEnum {
    JPEG("image/jpeg", 1),
    JPG("image/jpg", 1),
    PNG("image/png", 1),
    GIF("image/gif", 1),
    WEBP("image/webp", 1),
    BMP("image/bmp", 1),
    HEIC("image/heic", 1),
    HEIF("image/heif", 1),
    SVG("image/svg+xml", 1),
    ICON("image/x-icon", 1),
    /**
     * From this entry on every type is 0, for non-image content.
     */
    OCTET_STREAM("application/octet-stream", 0),
    JSON("application/json", 0),
    PDF("application/pdf", 0),
    ZIP("application/zip", 0);

    private final String mime;
    private final int type;

    ApplicationMimeEnum(String mime, int type) {
        this.mime = mime;
        this.type = type;
    }

    public String getMime() {
        return mime;
    }

    public int getType() {
        return type;
    }
}
