/*
 * Maps the data element to GetFolderPushSettingsResult with the parent's Gson instance, returning
 * null when no data element is supplied.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.GetFolderPushSettingsResult;
import com.google.gson.JsonElement;

/**
 * 获取文件夹推送设置的结果解析
 *
 */
public class GetFolderPushSettingsResponseParser extends TextHttpResponseParser<GetFolderPushSettingsResult> {

    @Override
    protected GetFolderPushSettingsResult onHandleResponseData(JsonElement data) {

        GetFolderPushSettingsResult result = null;
        if (data != null) {
            // A JSON null element also gives null, since Gson maps it to null.
            result = gsonInstance().fromJson(data, GetFolderPushSettingsResult.class);
        }
        return result;
    }
}
