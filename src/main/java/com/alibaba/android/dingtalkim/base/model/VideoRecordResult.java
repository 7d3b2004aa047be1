/*
 * Holds the outcome of a video recording: temporary paths for the video and its cover, plus
 * duration and frame size.
 */
package com.alibaba.android.dingtalkim.base.model;

public class VideoRecordResult {

    /**
     * 视频缩略图临时路径
     */
    public String tempCoverPath;

    /**
     * 视频临时路径
     */
    public String tempVideoPath;

    /**
     * 时长
     */
    public int videoDuration;

    /**
     * 视频高
     */
    public int videoHeight;

    /**
     * 视频宽
     */
    public int videoWidth;
}
