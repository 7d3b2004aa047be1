/*
 * Stand-in for the Aliyun OSS Android SDK (object storage; the maker's cloud storage host, not
 * fetched). Multipart upload that keeps its checkpoint in a record directory.
 */
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadRequest extends MultipartUploadRequest<ResumableUploadRequest> {

    private String recordDirectory;
    private Boolean deleteUploadOnCancelling = Boolean.TRUE;

    public ResumableUploadRequest(String bucketName, String objectKey, String uploadFilePath) {
        super(bucketName, objectKey, uploadFilePath);
    }

    public ResumableUploadRequest(String bucketName, String objectKey, String uploadFilePath, String recordDirectory) {
        super(bucketName, objectKey, uploadFilePath);
        this.recordDirectory = recordDirectory;
    }

    public String getRecordDirectory() {
        return recordDirectory;
    }

    public void setRecordDirectory(String recordDirectory) {
        this.recordDirectory = recordDirectory;
    }

    public Boolean deleteUploadOnCancelling() {
        return deleteUploadOnCancelling;
    }

    public void setDeleteUploadOnCancelling(Boolean deleteUploadOnCancelling) {
        this.deleteUploadOnCancelling = deleteUploadOnCancelling;
    }
}
