/*
 * Maps a module's footer item to and from JSON, adding a title, a link and a special flag to the
 * fields handled by AbstractItem.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块底部item
 */
public class ModuleFooterItem extends AbstractItem {

    public String title;
    public String special_url; //Module模块脚item的跳转链接
    public boolean mIsSpecial; //是否为带有href地址的底部item

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        // The link reported to callers is special_url, which parseFrom sets to an empty string
        // when the key is missing.
        return special_url;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        super.parseFrom(jsonObject);
        title = jsonObject.optString("title");
        special_url = jsonObject.optString("special_url");
        mIsSpecial = jsonObject.optBoolean("is_special");
    }

    @Override
    public JSONObject serializeTo() {
        JSONObject ret = super.serializeTo();
        try {
            ret.put("title", title);
            ret.put("special_url", special_url);
            ret.put("is_special", mIsSpecial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
