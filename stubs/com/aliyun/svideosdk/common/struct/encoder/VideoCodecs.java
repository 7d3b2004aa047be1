/*
 * Stand-in for com.aliyun.svideosdk.common.struct.encoder.VideoCodecs (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_OPENH264, H264_SOFT_FFMPEG
}
