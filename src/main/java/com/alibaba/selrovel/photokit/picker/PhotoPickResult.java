package com.alibaba.selrovel.photokit.picker;

import java.io.Serializable;

/**
 * One item picked from the album or camera: the file to send (url), the file picked
 * (originUrl), whether url is a compressed copy, its kind (0 picture, 1 video) and any extra data
 * (e.g. a VideoInfo for videos).
 */
public class PhotoPickResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_VIDEO = 1;

    public String url;
    public String originUrl;
    public boolean isCompressed;
    public int type;
    public Serializable extension;

    public PhotoPickResult() {
    }

    public PhotoPickResult(String url, boolean isCompressed, int type) {
        this.url = url;
        this.originUrl = url;
        this.isCompressed = isCompressed;
        this.type = type;
    }

    @Override
    public String toString() {
        return "PhotoPickResult{url=" + url + ", originUrl=" + originUrl + ", compressed=" + isCompressed
                + ", type=" + type + "}";
    }
}
