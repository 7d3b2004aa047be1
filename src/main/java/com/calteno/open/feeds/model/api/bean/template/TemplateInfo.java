/*
 * Gson bean for one template, whose fields map to snake_case JSON keys through SerializedName. It
 * carries display data (title, description, icons), its tabs keyed by string, an optional selector
 * and the list of items it holds.
 */
package com.calteno.open.feeds.model.api.bean.template;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
import com.calteno.open.feeds.model.api.bean.dataitem.SelectorInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;

import java.util.List;
import java.util.Map;

@Keep
public class TemplateInfo {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("icon_thumbnails")
    public List<Thumbnail> icon_thumbnails;
    @SerializedName("template_type")
    public int template_type;
    //   是否透出标题
    @SerializedName("title_enable")
    public boolean title_enable;


    /**
     * Keys are strings from the payload; each value's tab_type picks static, dynamic or selector
     * handling.
     */
    @SerializedName("tabs")
    public Map<String, PageTab> tabs;


    /**
     * Starts at -1 so a payload without item_type leaves a value that no real type code matches.
     */
    @SerializedName("item_type")
    public int item_type = -1;

    @SerializedName("thumbnails")
    public List<Thumbnail> thumbnails;

    @SerializedName("selector_info")
    public SelectorInfo selectorInfo;

    @SerializedName("items")
    public List<Item> items;

}
