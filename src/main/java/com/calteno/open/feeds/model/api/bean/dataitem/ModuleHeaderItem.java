/*
 * Maps a module's header item to and from JSON on top of AbstractItem, reading text and link
 * fields plus optional nested DisplayInfo and Extension objects. parseFrom builds each nested
 * object only when its key holds a JSON object. serializeTo writes each one back only when it is
 * non-null, so a missing nested block stays absent after a round trip.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块头部item
 */
public class ModuleHeaderItem extends AbstractItem {

    /**
     * -1 marks an item type that was never given; both the constructor and the optInt fallback in
     * parseFrom use it, so a missing key keeps -1 rather than 0.
     */
    public int item_type;//子item类型
    public String title;
    public String icon_url; //Module模块头itemICON地址
    public String special_url;//Module模块头item的跳转链接
    public String url; //Module模块头item非Title部分的选项item点击跳转的链接
    public boolean mIsSpecial;//是否为带有href地址的头部item
    public Extension extension; //展开的item
    public DisplayInfo display_info;

    public ModuleHeaderItem() {
        item_type = -1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        // Callers get special_url here, not the url field.
        return special_url;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.parseFrom(jsonObject);

        title = jsonObject.optString("title");
        icon_url = jsonObject.optString("icon_url");
        special_url = jsonObject.optString("special_url");
        url = jsonObject.optString("url");
        mIsSpecial = jsonObject.optBoolean("is_special");
        item_type = jsonObject.optInt("item_type", -1);

        // A nested object left from an earlier parse is kept when the key is missing now, since it
        // is only ever replaced, never cleared.
        JSONObject displayInfoObject = jsonObject.optJSONObject("display_info");
        if (displayInfoObject != null) {
            display_info = new DisplayInfo();
            display_info.parseFrom(displayInfoObject);
        }

        JSONObject object = jsonObject.optJSONObject("extension");
        if (object != null) {
            extension = new Extension();
            extension.parseFrom(object);
        }
    }

    @Override
    public JSONObject serializeTo() {
        JSONObject ret = super.serializeTo();
        try {
            ret.put("title", title);
            ret.put("icon_url", icon_url);
            ret.put("special_url", special_url);
            ret.put("url", url);
            ret.put("is_special", mIsSpecial);
            ret.put("item_type", item_type);

            if (display_info != null) {
                ret.put("display_info", display_info.serializeTo());
            }

            if (extension != null) {
                ret.put("extension", extension.serializeTo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
