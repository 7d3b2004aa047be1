/*
 * Serializable holder of a video's file name, byte size, duration in seconds, frame size and
 * picUrl, either filled by VideoFileUtil.getVideoInfo or built empty.
 */
package com.alibaba.android.dingtalkbase.video;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    private static final long serialVersionUID = -6575443289835687622L;

    public String fileName;
    public long size;
    public long duration;
    public int width;
    public int height;
    public String picUrl;
    
    public VideoInfo() {}
    
    public VideoInfo(long duration, int w, int h) {
        this.duration = duration;
        this.width = w;
        this.height = h;
    }
}
