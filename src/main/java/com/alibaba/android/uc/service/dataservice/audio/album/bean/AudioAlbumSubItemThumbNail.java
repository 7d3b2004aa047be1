package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Cover picture of one album sub-item, as listed under "thumbnails" in the album JSON.
 */
public class AudioAlbumSubItemThumbNail implements Serializable {

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "width")
    public int width;

    @JSONField(name = "height")
    public int height;

    @JSONField(name = "type")
    public String type;

    public String getUrl() {
        return url;
    }
}
