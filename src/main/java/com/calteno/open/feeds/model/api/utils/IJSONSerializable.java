package com.calteno.open.feeds.model.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存/恢复状态的接口
 */
public interface IJSONSerializable {

    /**
     * 将数据转化为JSONObject，用于存储
     */
    JSONObject serializeTo() throws JSONException;

    /**
     * 从一个JSONObject解析，用于恢复
     */
    void parseFrom(JSONObject jsonObject);
}
