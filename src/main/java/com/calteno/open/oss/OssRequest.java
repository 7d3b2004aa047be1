/*
 * Describes one upload to OSS object storage, built with the nested Builder and then used through
 * read-only accessors. The Builder starts with priority 0, type UPLOAD and a random UUID, and
 * build() copies its fields into a new request. newBuilder() copies them back out, uuid included.
 * A request's identity is its uuid alone, so equals and hashCode ignore every other field. The
 * upload shortcuts set the request type, reset priority to 0 and store the local file path in url;
 * smartUpload lets an UploadStrategy choose the type.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

/**
 * OSS Object Storage Service 上传请求
 */
public class OssRequest {

    /**
     * Holds the local file path when it is set through upload, multipartUpload, resumableUpload or
     * smartUpload.
     */
    String url;
    String objectKey;
    String bucketName;

    String callBackUrl;

    String callBackBody;


    RequestType requestType;

    /**
     * The builder hands over the same instance, so a change to that object shows up in every
     * request built from it.
     */
    OssRequestFileInfo ossRequestFileInfo;

    /**
     * Defaults to 0, and each upload shortcut resets it to 0, so a custom priority must be set
     * after the shortcut is called.
     */
    int priority;


    /**
     * 用于识别OSSRequest
     */
    String uuid;

    /**
     * Package-private, so requests are made through Builder.build() or by same-package code; each
     * field is copied here, so later builder changes leave this request unchanged.
     */
    OssRequest(Builder builder) {
        bucketName = builder.bucketName;
        objectKey = builder.objectKey;
        priority = builder.priority;
        requestType = builder.requestType;
        url = builder.url;
        uuid = builder.uuid;
        callBackUrl = builder.callBackUrl;
        callBackBody = builder.callBackBody;
        ossRequestFileInfo = builder.ossRequestFileInfo;
    }

    public String bucketName() {
        return bucketName;
    }

    public String callBackBody() {
        return callBackBody;
    }

    public String callBackUrl() {
        return callBackUrl;
    }

    /**
     * Only uuid is compared, so a request rebuilt through newBuilder() equals the original even
     * after other fields change; a null uuid on this side throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OssRequest that = (OssRequest) o;
        return uuid.equals(that.uuid);
    }

    /**
     * Hashes the one-element array, which gives 31 + uuid.hashCode(), or 31 for a null uuid, and
     * so stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new String[]{uuid});
    }

    /**
     * The copy keeps the uuid, so build() yields a request equal to this one unless uuid(...) is
     * called first.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public String objectKey() {
        return objectKey;
    }

    public OssRequestFileInfo ossRequestFileInfo() {
        return ossRequestFileInfo;
    }

    public int priority() {
        return priority;
    }

    public RequestType requestType() {
        return requestType;
    }

    /**
     * Leaves out callBackUrl, callBackBody and ossRequestFileInfo.
     */
    @Override
    public String toString() {
        return "OssRequest{" +
                "bucketName='" + bucketName + '\'' +
                ", objectKey='" + objectKey + '\'' +
                ", priority=" + priority +
                ", requestType=" + requestType +
                ", url='" + url + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    public String url() {
        return url;
    }

    public String uuid() {
        return uuid;
    }

    /**
     * Hook through which smartUpload picks the request type; the interface is package-private, so
     * only code in this package can implement it.
     */
    interface UploadStrategy {
        RequestType createRequestType();
    }

    public static class DefaultUploadStrategy implements UploadStrategy {

        final String localFile;

        public DefaultUploadStrategy(String localFile) {
            this.localFile = localFile;
        }


        /**
         * A missing file counts as 0 bytes, so it gets UPLOAD rather than an error. The size is
         * read each time createRequestType runs.
         */
        private long fileSize(String file) {
            final File fileT = new File(file);
            if (fileT.exists()) {
                return fileT.length();
            }
            return 0;
        }

        /**
         * The threshold is 100 * 1024 * 1024 = 104857600 bytes: a file of exactly that size gets
         * UPLOAD, one byte more gets RESUMABLE_UPLOAD.
         */
        @Override
        public RequestType createRequestType() {
            // 大于 100MB 的文件使用断点续传
            if (fileSize(localFile) > 100 * 1024 * 1024L) {
                return RequestType.RESUMABLE_UPLOAD;
            } else {
                return RequestType.UPLOAD;
            }

        }
    }

    public static class Builder {
        String bucketName;
        String objectKey;
        int priority;
        String url;
        RequestType requestType;
        String uuid;
        String callBackUrl;
        String callBackBody;
        OssRequestFileInfo ossRequestFileInfo;

        public Builder() {
            priority = 0;
            requestType = RequestType.UPLOAD;
            uuid = UUID.randomUUID().toString();
        }

        /**
         * Copies every field, including uuid, so the rebuilt request keeps the same identity.
         */
        public Builder(OssRequest request) {
            bucketName = request.bucketName;
            objectKey = request.objectKey;
            priority = request.priority;
            requestType = request.requestType;
            url = request.url;
            uuid = request.uuid;
            callBackUrl = request.callBackUrl;
            callBackBody = request.callBackBody;
            ossRequestFileInfo = request.ossRequestFileInfo;
        }


        public Builder bucketName(@NonNull String bucketName) {
            this.bucketName = bucketName;
            return this;
        }

        /**
         * requestType is the only field checked; bucketName, objectKey and url may still be null
         * here.
         */
        public OssRequest build() {
            if (requestType == null) {
                throw new IllegalStateException("requestType == null");
            }

            return new OssRequest(this);
        }

        public Builder callBackBody(String callBackBody) {
            this.callBackBody = callBackBody;
            return this;
        }

        public Builder callBackUrl(String callBackUrl) {
            this.callBackUrl = callBackUrl;
            return this;
        }


        /**
         * 分片上传
         */
        public Builder multipartUpload(@NonNull String localFile) {
            // Setting priority after the type means any earlier priority call is lost.
            Objects.requireNonNull(localFile, "localFile is NULL");
            return requestType(RequestType.MULTIPART_UPLOAD)
                    .priority(0)
                    .url(localFile);
        }

        /**
         * @param objectKey oss key
         */
        public Builder objectKey(@NonNull String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public Builder ossRequestFileInfo(@NonNull OssRequestFileInfo ossRequestFileInfo) {
            this.ossRequestFileInfo = ossRequestFileInfo;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder requestType(@NonNull RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * 断点续传上传
         */
        public Builder resumableUpload(@NonNull String localFile) {
            Objects.requireNonNull(localFile, "localFile is NULL");
            return requestType(RequestType.RESUMABLE_UPLOAD)
                    .priority(0)
                    .url(localFile);
        }

        /**
         * 按文件大小选择上传方式
         */
        public Builder smartUpload(@NonNull String localFile) {
            // The file is checked when the overload calls createRequestType, so the type reflects
            // the file size at this moment, not at build().
            return smartUpload(localFile, new DefaultUploadStrategy(localFile));
        }


        public Builder upload(String localFile) {
            Objects.requireNonNull(localFile, "localFile is NULL");
            return requestType(RequestType.UPLOAD)
                    .priority(0)
                    .url(localFile);
        }

        /**
         * Throws NullPointerException with the message "url is NULL", so every upload shortcut
         * fails here on a null path.
         */
        public Builder url(String url) {
            Objects.requireNonNull(url, "url is NULL");
            this.url = url;
            return this;
        }

        /**
         * Replacing the uuid changes which requests this one equals.
         */
        public Builder uuid(@NonNull String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder smartUpload(@NonNull String localFile, @NonNull UploadStrategy uploadStrategy) {
            if (localFile == null || uploadStrategy == null) {
                throw new NullPointerException("localFile or uploadStrategy is NULL");
            }
            // A null type from the strategy is accepted here, but build() then throws
            // IllegalStateException.
            return requestType(uploadStrategy.createRequestType())
                    .priority(0)
                    .url(localFile);
        }
    }
}
