/*
 * Gson-mapped record of one favorited item: @SerializedName maps the three snake_case JSON keys,
 * and @Keep keeps the fields that Gson reads by reflection.
 */
package com.alibaba.android.uc.business.favorite.base.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

@Keep
public class FavoriteContentBean implements Serializable {
    public Map<String, String> exInfo;
    @SerializedName("fav_type")
    public String favType;
    public String id;
    @SerializedName("item_id")
    public String itemId;
    public String itemType;
    /**
     * Stays -1 when the JSON has no such value.
     */
    public int maxLines = -1;
    @SerializedName("mooc_id")
    public String moocId;
    public String source;
    public String subscriptCdnUrl;
    public long time;
    public String title;
    public String url;
}
