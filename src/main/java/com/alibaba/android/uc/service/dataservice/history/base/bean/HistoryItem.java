package com.alibaba.android.uc.service.dataservice.history.base.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One entry of the user's reading or push history as the server sends it: the record id, the
 * content it points at, and when it was read (milliseconds). The selection flag is local only.
 */
public class HistoryItem implements Serializable {

    public long id;

    @JSONField(name = "item_id")
    public String itemId;

    @JSONField(name = "item_type")
    public int itemType;

    public String title;

    public String url;

    public long time;

    @JSONField(name = "subscript_cdn_url")
    public String subscriptCdnUrl;

    @JSONField(serialize = false, deserialize = false)
    private boolean selected;

    @JSONField(serialize = false, deserialize = false)
    public boolean isSelected() {
        return selected;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
