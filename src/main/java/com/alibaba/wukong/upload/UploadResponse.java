/*
 * Result of a finished upload as handed to UploadListener callbacks: a media id, an auth media id,
 * an md5 string and whether the result came from cache. It is a plain holder with getters and
 * setters and does no checks.
 */
package com.alibaba.wukong.upload;

public class UploadResponse {
    public String authMediaId;
    public boolean fromCache;
    public String md5;
    public String mediaId;

    public UploadResponse() {
        super();
    }

    public String getAuthMediaId() {
        return authMediaId;
    }

    public String getMd5() {
        return md5;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setAuthMediaId(String authMediaId) {
        this.authMediaId = authMediaId;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
