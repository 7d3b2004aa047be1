/*
 * Maps the element chosen by the base sync-result helper to a SyncFileResult, using the base
 * parser's Gson instance. When the helper returns null, this parser returns null too.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SyncFileResult;
import com.google.gson.JsonElement;

public class SyncFileResponseParser extends TextHttpResponseParser<SyncFileResult> {

    @Override
    protected SyncFileResult onHandleResponseData(JsonElement dataElement) {
        SyncFileResult mSyncResult = null;
        JsonElement updateResultJsonElement = getV2SyncResultFirsrtItemsJsonElement(dataElement);
        if (updateResultJsonElement != null) {
            mSyncResult = gsonInstance().fromJson(updateResultJsonElement, SyncFileResult.class);
        }
        return mSyncResult;
    }
}
