/*
 * Describes one cached video source as a mutable record: url, length, mime type, cache file path,
 * an int hasAuthorKey, cache time, auth URL and optional extra info. Fields are public and may be
 * set directly or through the constructors. toString renders every field except mExtraInfo as
 * text, dispatching to $ipChange first when AndroidInstantRuntime.support reports true for its
 * key.
 */
package com.calteno.open.video.videocache;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PreloadInfo {
    private static transient IpChange $ipChange;
    public String mAuthUrl;
    public long mCacheTime;
    public String mCacheFile;
    public String mExtraInfo;
    public int mHasAuthorKey;
    public long mLength;
    public String mMime;
    public String mUrl;

    /**
     * Leaves every String field null and every numeric field 0, for callers that fill fields
     * directly.
     */
    public PreloadInfo() {
    }

    /**
     * Leaves mExtraInfo null; use the eight-argument constructor to set it.
     */
    public PreloadInfo(String url, long length, String mime, String cacheFile, int hasAuthorKey, long cacheTime, String authUrl) {
        this.mUrl = url;
        this.mLength = length;
        this.mMime = mime;
        this.mCacheFile = cacheFile;
        this.mHasAuthorKey = hasAuthorKey;
        this.mCacheTime = cacheTime;
        this.mAuthUrl = authUrl;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "48167")) {
            return (String) $ipChange.ipc$dispatch("48167", new Object[]{this});
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PreloadInfo{url=\'");
        stringBuilder.append(this.mUrl);
        stringBuilder.append('\'');
        stringBuilder.append(", length=");
        stringBuilder.append(this.mLength);
        stringBuilder.append(", mime=\'");
        stringBuilder.append(this.mMime);
        stringBuilder.append('\'');
        stringBuilder.append(", cacheFile=\'");
        stringBuilder.append(this.mCacheFile);
        stringBuilder.append('\'');
        // The numeric fields hasAuthorKey and cacheTime are quoted too, so hasAuthorKey 1 renders
        // as hasAuthorKey='1'; null Strings render as 'null'.
        stringBuilder.append(", hasAuthorKey=\'");
        stringBuilder.append(this.mHasAuthorKey);
        stringBuilder.append('\'');
        stringBuilder.append(", cacheTime=\'");
        stringBuilder.append(this.mCacheTime);
        stringBuilder.append('\'');
        stringBuilder.append(", authUrl=\'");
        stringBuilder.append(this.mAuthUrl);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Sets the seven shared fields through the other constructor, then adds extraInfo, so both
     * constructors fill them the same way.
     */
    public PreloadInfo(String url, long length, String mime, String cacheFile, int hasAuthorKey, long cacheTime, String authUrl, String extraInfo) {
        this(url, length, mime, cacheFile, hasAuthorKey, cacheTime, authUrl);
        this.mExtraInfo = extraInfo;
    }
}
