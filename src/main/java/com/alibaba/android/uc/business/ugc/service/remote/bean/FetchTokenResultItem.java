/*
 * Gson model of one token-fetch result item, holding optional video or image details, the upload
 * token and the MD5 of the file. ImageInfo and VideoInfo both extend MediaInfo, so format, width,
 * height, size, crc64 and oss_object_url are read the same way for either kind. The token comes in
 * as the raw string token_info in tokenInfoStr. TokenInfo is the structured form of upload
 * credentials, but no field here maps it from the JSON.
 */
package com.alibaba.android.uc.business.ugc.service.remote.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchTokenResultItem {
    @SerializedName("video_file_info")
    public VideoInfo videoInfo;
    @SerializedName("image_info")
    public ImageInfo imageInfo;
    @SerializedName("token_info")
    public String tokenInfoStr;
    /**
     * No SerializedName ties this field to a JSON key. When the Gson instance honours Expose
     * annotations, it is skipped on both write and read, so any value here has to be set by other
     * code.
     */
    @Expose(serialize = false, deserialize = false)
    public TokenInfo tokenInfo;
    @SerializedName("md5")
    public String md5;

    /**
     * Image-specific fields on top of the shared MediaInfo ones; proportion is kept as a string
     * exactly as sent.
     */
    public static class ImageInfo extends MediaInfo {
        @SerializedName("image_id")
        public String imageId;
        @SerializedName("proportion")
        public String proportion;
    }

    /**
     * Video-specific identifiers and storage object location, added to the shared MediaInfo
     * dimensions and size.
     */
    public static class VideoInfo extends MediaInfo {
        @SerializedName("video_id")
        public String videoId;
        @SerializedName("file_id")
        public String fileId;
        @SerializedName("biz_id")
        public String bizId;
        @SerializedName("oss_bucket")
        public String ossBucket;
        @SerializedName("oss_object")
        public String ossObject;
        @SerializedName("oss_location")
        public String ossLocation;
        @SerializedName("file_name")
        public String fileName;
        @SerializedName("file_type")
        public String fileType;
    }

    /**
     * Fields shared by image and video results; size is a long, so byte counts above 2 GB still
     * fit.
     */
    public static class MediaInfo {
        @SerializedName("format")
        public String format;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("size")
        public long size;
        @SerializedName("crc64")
        public String crc64;
        @SerializedName("oss_object_url")
        public String ossUrl;
    }

    /**
     * Upload credential and callback fields keyed by their JSON names; timeStamp is a long.
     */
    public static class TokenInfo {
        @SerializedName("bucket")
        public String bucket;
        @SerializedName("object_name")
        public String objectName;
        @SerializedName("access_key_id")
        public String accessKeyId;
        @SerializedName("access_key_secret")
        public String accessKeySecret;
        @SerializedName("security_token")
        public String securityToken;
        @SerializedName("time_stamp")
        public long timeStamp;
        @SerializedName("endpoint")
        public String endpoint;
        @SerializedName("callback_url")
        public String callbackUrl;
        @SerializedName("callback_body")
        public String callbackBody;
        @SerializedName("resource_id")
        public String resourceId;
    }
}
