package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

/**
 * Cover image of a video card as VideoSnapShotComponent binds it: the image url and its size in
 * pixels (0 when unknown, then the component's default ratio applies).
 */
public class VideoImageInfo {
    public String url;
    public int width;
    public int height;

    public VideoImageInfo() {
    }

    public VideoImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
