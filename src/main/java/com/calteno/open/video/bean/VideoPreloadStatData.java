/*
 * Plain mutable holder with public fields and no logic: download size, cache hint and type codes.
 */
package com.calteno.open.video.bean;

public class VideoPreloadStatData {
    public int business;
    public String cacheHint;
    public String contentType;
    public long downloadSize;
    public int itemType;
    public int styleType;
}
