/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Downloads one object.
 */
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public class GetObjectRequest extends OSSRequest {

    private String bucketName;
    private String objectKey;
    private OSSProgressCallback<GetObjectRequest> progressListener;

    public GetObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public OSSProgressCallback<GetObjectRequest> getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(OSSProgressCallback<GetObjectRequest> progressListener) {
        this.progressListener = progressListener;
    }
}
