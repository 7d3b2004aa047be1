/*
 * One lyric entry decoded from the JSON keys content, item_id and item_type; contentFormat has no
 * key and is set afterwards from the request's format.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.calteno.open.audio.data.lyric.LyricContentFormat;

public class AudioLyricItem {
    @JSONField(name = "content")
    public String content;

    @JSONField(name = "item_id")
    public String itemId;

    @JSONField(name = "item_type")
    public int    itemType;

    public LyricContentFormat contentFormat;
}
