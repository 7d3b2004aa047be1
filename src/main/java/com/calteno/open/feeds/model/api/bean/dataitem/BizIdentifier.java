/*
 * Carries one boolean business flag, read from and written to the "mooc" JSON key; MOOC_TYPE holds
 * the matching type text as a constant.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务标识
 */
public class BizIdentifier implements IJSONSerializable {

    /**
     * mooc 类型
     */
    public static final String MOOC_TYPE = "mooc";

    public boolean mooc;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing or non-boolean value gives false.
        this.mooc = jsonObject.optBoolean("mooc");
    }

    @Override
    public JSONObject serializeTo() {
        JSONObject jsonObject = new JSONObject();
        // The JSONException is caught here, so unlike the other beans this serializeTo declares no
        // exception; on failure the stack trace is printed and the object built so far is
        // returned.
        try {
            jsonObject.put("mooc", this.mooc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
