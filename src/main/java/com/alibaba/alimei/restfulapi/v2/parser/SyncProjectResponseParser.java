/*
 * Maps the sync-result element of a project sync response to a SyncProjectResult with the base
 * Gson instance. It returns null when the base helper yields no element, and it does no list
 * unwrapping, unlike the project update parser.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SyncProjectResult;
import com.google.gson.JsonElement;

public class SyncProjectResponseParser extends TextHttpResponseParser<SyncProjectResult> {

    @Override
    protected SyncProjectResult onHandleResponseData(JsonElement dataElement) {
        SyncProjectResult mSyncResult = null;
        JsonElement updateResultJsonElement = getV2SyncResultFirsrtItemsJsonElement(dataElement);
        if (updateResultJsonElement != null) {
            mSyncResult = gsonInstance().fromJson(updateResultJsonElement, SyncProjectResult.class);
        }
        return mSyncResult;
    }
}
