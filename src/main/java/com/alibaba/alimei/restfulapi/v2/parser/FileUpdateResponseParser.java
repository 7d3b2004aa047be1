/*
 * Maps the data element of a file update response to a FileUpdateResult, using the base parser's
 * Gson instance.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.FileUpdateResult;
import com.google.gson.JsonElement;

public class FileUpdateResponseParser extends TextHttpResponseParser<FileUpdateResult> {

    @Override
    protected FileUpdateResult onHandleResponseData(JsonElement dataElement) {
        FileUpdateResult mSyncResult = null;
        JsonElement updateResultJsonElement = getV2UpdateResultFirsrtItemsJsonElement(dataElement);
        // When the helper finds no element, Gson is skipped and null is returned to the caller.
        if (updateResultJsonElement != null) {
            mSyncResult = gsonInstance().fromJson(updateResultJsonElement, FileUpdateResult.class);
        }
        return mSyncResult;
    }
}
