/*
 * Fluent builder that creates one DownloadRequest from a URL and then copies optional settings
 * onto it before build hands it back. Each setter changes that same request and returns the
 * builder, so calls chain in any order. String setters ignore empty values and leave what the
 * request already holds.
 */
package cn.alrebex.splash_downloader.model;

import android.text.TextUtils;

public class DownloadRequestBuilder {
    private DownloadRequest mRequest;

    /**
     * An empty or null URL leaves the request unset, so build then returns null.
     */
    public DownloadRequestBuilder(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mRequest = DownloadRequest.Companion.create(url);
    }


    public static DownloadRequestBuilder init(String url) {
        return new DownloadRequestBuilder(url);
    }


    /**
     * Returns the same instance the setters changed, not a copy.
     */
    public DownloadRequest build() {
        return mRequest;
    }


    public DownloadRequestBuilder groupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return this;
        }
        mRequest.setGroupId(groupId);
        return this;
    }

    public DownloadRequestBuilder isCacheCheckMd5(boolean isCacheCheckMd5) {
        mRequest.setCacheCheckMd5(isCacheCheckMd5);
        return this;
    }

    public DownloadRequestBuilder md5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return this;
        }
        mRequest.setMd5(md5);
        return this;
    }

    public DownloadRequestBuilder outPutDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return this;
        }
        mRequest.setOutputDir(dir);
        return this;
    }

    public DownloadRequestBuilder outPutName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return this;
        }
        mRequest.setOutputName(fileName);
        return this;
    }

    public DownloadRequestBuilder progressGap(long progressGap) {
        mRequest.setProcessGap(progressGap);
        return this;
    }

    public DownloadRequestBuilder unZip(boolean needUnZip) {
        mRequest.setNeedUnZip(needUnZip);
        return this;
    }

    public DownloadRequestBuilder useCache(boolean useCache) {
        mRequest.setUseCache(useCache);
        return this;
    }
}
