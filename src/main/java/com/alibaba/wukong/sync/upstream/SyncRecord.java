package com.alibaba.wukong.sync.upstream;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A request that failed for want of a connection, saved so the sync dispatcher can send it again:
 * its URL, headers and encoded payload, the record key, when it was first made and the caller's
 * extras.
 */
public class SyncRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUrl;
    private byte[] mPayload;
    private String mKey;
    private Map<String, List<String>> mHeaders;
    private long mTime;
    private Map<String, String> mExtras;
    private int mRetryCount;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public void setPayload(byte[] payload) {
        mPayload = payload;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    /**
     * Copied into plain serializable maps and lists, so the record can be written to disk.
     */
    public void setHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            mHeaders = null;
            return;
        }
        final Map<String, List<String>> copy = new java.util.LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            copy.put(entry.getKey(), entry.getValue() == null ? null
                    : new java.util.ArrayList<String>(entry.getValue()));
        }
        mHeaders = copy;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    public void setExtras(Map<String, String> extras) {
        mExtras = extras == null ? null : new java.util.HashMap<String, String>(extras);
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void increaseRetryCount() {
        mRetryCount++;
    }
}
