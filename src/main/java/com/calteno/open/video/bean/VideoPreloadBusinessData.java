/*
 * Plain mutable holder with public fields and no logic: a video's url, item id, channel and flags.
 */
package com.calteno.open.video.bean;

public class VideoPreloadBusinessData {
    public long channelId;
    public String feedAttr;
    public boolean isPaid;
    public boolean isVrSource;
    public String itemId;
    public String url;
}
