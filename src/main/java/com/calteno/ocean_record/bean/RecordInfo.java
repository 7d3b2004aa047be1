/*
 * Recording settings passed to VideoRecorder.setRecordInfo: output path, size, frame rates,
 * bitrate and duration limits in milliseconds.
 */
package com.calteno.ocean_record.bean;

import androidx.annotation.Keep;

@Keep
public class RecordInfo {
    /**
     * 输出视频path
     */
    public String outPath;
    /**
     * 视频宽度
     */
    public int videoWidth;
    /**
     * 视频高度
     */
    public int videoHeight;

    /**
     * 整体帧率，默认30fps
     */
    public int fps;

    /**
     * 视频编码帧率，默认30fps
     */
    public int encoderFps;

    /**
     * 视频码率
     */
    public int videoBitrate;

    /**
     * 最小录制时长,单位毫秒,默认3000ms
     */
    public int minDuration = 3000;
    /**
     * 最大录制时长,单位毫秒,默认15000ms
     */
    public int maxDuration = 15000;

    /**
     * Both frame rates start at 30; size and bitrate stay at zero and outPath stays null until
     * they are set.
     */
    public RecordInfo() {
        fps = 30;
        encoderFps = 30;
    }
}
