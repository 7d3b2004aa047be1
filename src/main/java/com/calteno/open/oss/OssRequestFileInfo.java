/*
 * Holds mutable upload progress, sizes and business metadata for one file, attached to an
 * OssRequest through its builder. The int constants name the possible status values. Every field
 * is public and the instance is shared, so any holder can update it.
 */
package com.calteno.open.oss;

public class OssRequestFileInfo {


    public static final int UPLOAD_STATE_BUSINESS_NONE = 0;
    public static final int UPLOAD_STATE_BUSINESS_SUCCESS = 1;
    public static final int UPLOAD_STATE_PAUSE = 2;//暂停上传
    public static final int UPLOAD_STATE_IDLE = 3;//等待上传
    public static final int UPLOAD_STATE_FAIL = 4;//上传失败
    public static final int UPLOAD_STATE_RUNNING = 1;//上传中
    public static final int UPLOAD_STATE_SUCCESS = 5;//上传成功
    public String businessReturnBody;
    public int businessStatus;
    public String businessTypeName;
    public String fileMD5;
    public String fileName;
    public String fileUrl;
    public String mediaPath;
    public String thumbnail;
    public String title;
    public double totalSize;
    public long uploadCreateTime;
    public String uploadId;
    public double uploadProgress;
    public double uploadSize;
    public int uploadStatus;
    public int uploadType;
    public int videoTimeLength;

}
