package com.calteno.ocean_record.bean;

import androidx.annotation.Keep;

/**
 * 视频剪辑信息
 */
@Keep
public class MediaEditorInfo {
    /**
     * 视频路径
     */
    public String path;
    /**
     * URI路径
     */
    public String fileUri;
    /**
     * 输出路径
     */
    public String outPutPath;
    /**
     * MIME 类型
     */
    public String mimeType;
    /**
     * 视频时长
     */
    public long duration;
    /**
     * 裁剪开始时间
     */
    public long startCropTime;
    /**
     * 裁剪结束时间
     */
    public long endCropTime;
    /**
     * 视频宽
     */
    public int videoWidth;
    /**
     * 视频高
     */
    public int videoHeight;
}
