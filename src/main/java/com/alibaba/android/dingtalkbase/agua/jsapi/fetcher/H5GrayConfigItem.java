/*
 * One gray release entry identified by gray_id alone: equality and hash ignore gray_url, which
 * lets an item built from just an id find the full entry with List.indexOf, and toJsonObject
 * writes both fields.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi.fetcher;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class H5GrayConfigItem {

    public String gray_id;
    public String gray_url;

    public H5GrayConfigItem(String gray_id) {
        this.gray_id = gray_id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof H5GrayConfigItem)) {
            return false;
        }
        H5GrayConfigItem item = (H5GrayConfigItem) o;
        return TextUtils.equals(item.gray_id, this.gray_id);
    }

    @Override
    public int hashCode() {
        return gray_id != null ? gray_id.hashCode() : 0;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so an unset field is left out of the JSON instead of being
            // written as null.
            json.putOpt("gray_id", gray_id);
            json.putOpt("gray_url", gray_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
