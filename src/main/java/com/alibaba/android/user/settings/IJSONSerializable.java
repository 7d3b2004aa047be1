package com.alibaba.android.user.settings;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable Interface
 * All IJSONSerializable objects can be transferred to JSONObject
 * 提供JSON的序列化与反序列化接口
 * <p/>
 */
public interface IJSONSerializable extends Serializable {

    /**
     * Serialize to JSONObject
     */
    public JSONObject serializeTo() throws JSONException;

    /**
     * Parse from JSONObject
     */
    public void parseFrom(JSONObject json);

}
