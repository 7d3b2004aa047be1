/*
 * Stand-in for com.aliyun.svideosdk.common.struct.recorder.MediaInfo (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common.struct.recorder;

import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

public class MediaInfo {
    private int videoWidth;
    private int videoHeight;
    private int fps = 30;
    private int encoderFps = 30;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getEncoderFps() {
        return encoderFps;
    }

    public void setEncoderFps(int encoderFps) {
        this.encoderFps = encoderFps;
    }

    public VideoCodecs getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }
}
