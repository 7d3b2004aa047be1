/*
 * Two-step fastjson decoding for history responses. The outer "data" object is decoded into the
 * BaseHistoryData envelope, and that envelope's data string is then decoded into a UserHistoryData
 * page.
 */
package com.alibaba.android.uc.service.dataservice.history.base.util;

import com.alibaba.android.uc.service.dataservice.history.base.bean.BaseHistoryData;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public class BaseUserHistoryDataParser {

    /**
     * 判断接口返回 JSONObject 数据是否可用
     */
    public static boolean checkDataIsAvailable(JSONObject jsonObject) {

        boolean isAvailable = true;

        // Only a JSON object under "data" counts; a missing key or a string or array value there
        // makes the response unavailable.
        if (jsonObject == null || jsonObject.optJSONObject("data") == null) {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * 解析接口公共返回 BaseHistoryData 数据
     */
    public static BaseHistoryData parseBaseHistoryData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        if (!checkDataIsAvailable(jsonObject)) {
            return null;
        }
        // optString turns the nested object back into JSON text for fastjson.
        return JSON.parseObject(jsonObject.optString("data"),
                new TypeReference<BaseHistoryData>() {
                });
    }


    /**
     * 解析接口特定返回 UserHistoryData 数据
     */
    public static UserHistoryData parseHistoryItemData(String data) {

        // Null or empty text gives null without a parse attempt.
        if (StringUtil.isEmpty(data)) {
            return null;
        }

        return JSON.parseObject(data, new TypeReference<UserHistoryData>() {
        });

    }



}
