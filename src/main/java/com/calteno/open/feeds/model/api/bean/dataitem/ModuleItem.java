/*
 * Maps a module item to and from JSON, adding title, icon and link fields to those handled by
 * AbstractItem.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块Item
 */
public class ModuleItem extends AbstractItem {

    public String title;
    public String icon_url; //Module模块itemICON地址
    public String url; //Module模块item的跳转链接
    public List<AbstractItem> items;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        // Unlike the header, footer and more items, which report special_url, this item reports
        // the plain url field as its link.
        return url;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // The base class reads its keys first; a null object returns before this call, so no field
        // changes.
        super.parseFrom(jsonObject);
        title = jsonObject.optString("title");
        icon_url = jsonObject.optString("icon_url");
        url = jsonObject.optString("url");
    }

    @Override
    public JSONObject serializeTo() {
        JSONObject ret = super.serializeTo();
        try {
            ret.put("title", title);
            ret.put("icon_url", icon_url);
            ret.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
