package com.alibaba.alimei.restfulapi.response.data;

/**
 * Outcome of an avatar download: STATUS_DOWNLOADED with the image bytes and their ETag, or
 * STATUS_NOT_MODIFIED when the cached avatar (matching the ETag sent) is still current.
 */
public class AvatarDownloadResult {

    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_NOT_MODIFIED = 4;

    private final int status;

    private String eTag;

    private byte[] bytes;

    public AvatarDownloadResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNotModified() {
        return status == STATUS_NOT_MODIFIED;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return "AvatarDownloadResult [status=" + status + ", eTag=" + eTag + ", size="
                + (bytes == null ? 0 : bytes.length) + "]";
    }
}
