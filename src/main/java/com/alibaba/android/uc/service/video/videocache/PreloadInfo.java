/*
 * Holds the details of one preloaded URL in public mutable fields and renders them as text for
 * logging or inspection.
 */
package com.alibaba.android.uc.service.video.videocache;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PreloadInfo {
    private static transient IpChange $ipChange;
    public String mCacheFile;
    public long mCacheTime;
    /**
     * An int rather than a boolean, printed as its numeric value by toString.
     */
    public int mHasAuthorKey;
    public long mLength;
    public String mMime;
    public String mUrl;

    /**
     * Leaves the strings null and the numbers 0 until the fields are assigned directly.
     */
    public PreloadInfo() {
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "98327")) {
            return (String) ipChange.ipc$dispatch("98327", new Object[]{this});
        }
        // Null string fields appear as the text null; hasAuthorKey and cacheTime are quoted even
        // though numeric, while length is not.
        StringBuilder sb = new StringBuilder();
        sb.append("PreloadInfo{url='");
        sb.append(this.mUrl);
        sb.append('\'');
        sb.append(", length=");
        sb.append(this.mLength);
        sb.append(", mime='");
        sb.append(this.mMime);
        sb.append('\'');
        sb.append(", cacheFile='");
        sb.append(this.mCacheFile);
        sb.append('\'');
        sb.append(", hasAuthorKey='");
        sb.append(this.mHasAuthorKey);
        sb.append('\'');
        sb.append(", cacheTime='");
        sb.append(this.mCacheTime);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Assigns each argument to its field as given, with no checks on nulls or negative values.
     */
    public PreloadInfo(String url, long length, String mime, String cacheFile, int hasAuthorKey, long cacheTime) {
        this.mUrl = url;
        this.mLength = length;
        this.mMime = mime;
        this.mCacheFile = cacheFile;
        this.mHasAuthorKey = hasAuthorKey;
        this.mCacheTime = cacheTime;
    }
}
