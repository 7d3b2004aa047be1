/*
 * Format and address of an item's lyric, read from the format and url JSON keys.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioAlbumLyricItem {

    @JSONField(name = "format")
    public String format;
    @JSONField(name = "url")
    public String url;
}
