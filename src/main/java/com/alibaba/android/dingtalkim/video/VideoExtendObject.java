package com.alibaba.android.dingtalkim.video;

import java.io.Serializable;

/**
 * Extra facts of a compressed chat video, carried in PhotoPickResult.extension: length in ms, frame
 * size in px and the cover picture url.
 */
public class VideoExtendObject implements Serializable {

    private static final long serialVersionUID = 5243318412071239086L;

    public long duration;
    public int width;
    public int height;
    public String picUrl;
}
