/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Object headers sent with an upload (content MD5, type, length, user metadata).
 */
package com.alibaba.sdk.android.oss.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {

    private final Map<String, Object> metadata = new HashMap<>();
    private final Map<String, String> userMetadata = new HashMap<>();

    public void setContentMD5(String contentMD5) {
        metadata.put("Content-MD5", contentMD5);
    }

    public String getContentMD5() {
        return (String) metadata.get("Content-MD5");
    }

    public void setContentType(String contentType) {
        metadata.put("Content-Type", contentType);
    }

    public String getContentType() {
        return (String) metadata.get("Content-Type");
    }

    public void setContentLength(long contentLength) {
        metadata.put("Content-Length", contentLength);
    }

    public long getContentLength() {
        Long length = (Long) metadata.get("Content-Length");
        return length == null ? 0 : length;
    }

    public void setHeader(String key, Object value) {
        metadata.put(key, value);
    }

    public Map<String, Object> getRawMetadata() {
        return metadata;
    }

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
