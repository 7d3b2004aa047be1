/*
 * Plain holder for a video's duration, width and height, with all fields public and mutable.
 */
package com.alibaba.android.dingtalkim.video;

public class VideoInfo {
    public long duration;
    public int width;
    public int height;

    public VideoInfo(long duration, int width, int height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }
}
