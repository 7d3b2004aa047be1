/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Result of a resumable upload.
 */
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadResult extends CompleteMultipartUploadResult {

    public ResumableUploadResult(CompleteMultipartUploadResult completeResult) {
        setBucketName(completeResult.getBucketName());
        setObjectKey(completeResult.getObjectKey());
        setETag(completeResult.getETag());
        setLocation(completeResult.getLocation());
        setRequestId(completeResult.getRequestId());
        setStatusCode(completeResult.getStatusCode());
        setResponseHeader(completeResult.getResponseHeader());
        setServerCallbackReturnBody(completeResult.getServerCallbackReturnBody());
    }
}
