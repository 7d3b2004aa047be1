/*
 * Maps the data element of a preview response to a PreviewDocResult. It selects the element with
 * the sync-result helper rather than the update-result helper used by the update parsers.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.PreviewDocResult;
import com.google.gson.JsonElement;

public class PreviewDocParser extends TextHttpResponseParser<PreviewDocResult> {

    @Override
    protected PreviewDocResult onHandleResponseData(JsonElement dataElement) {
        PreviewDocResult mSyncResult = null;
        JsonElement updateResultJsonElement = getV2SyncResultFirsrtItemsJsonElement(dataElement);

        // A null element leaves the result null.
        if (updateResultJsonElement != null) {
            mSyncResult = gsonInstance().fromJson(updateResultJsonElement, PreviewDocResult.class);
        }
        return mSyncResult;
    }
}
