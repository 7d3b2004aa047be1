/*
 * Maps the data element to SetFolderPushSettingsResult with the parent's Gson instance, returning
 * null when no data element is supplied.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.SetFolderPushSettingsResult;
import com.google.gson.JsonElement;

/**
 * 设置文件夹推送的结果解析
 *
 */
public class SetFolderPushSettingsResponseParser extends TextHttpResponseParser<SetFolderPushSettingsResult> {

    @Override
    protected SetFolderPushSettingsResult onHandleResponseData(JsonElement data) {

        SetFolderPushSettingsResult result = null;
        if (data != null) {
            // A JSON null element also gives null, since Gson maps it to null.
            result = gsonInstance().fromJson(data, SetFolderPushSettingsResult.class);
        }
        return result;
    }
}
