/*
 * Maps the element chosen by the base parser's sync-result helper to a SyncProjectMembersResult.
 * Unlike the project member update parser, it returns the whole result object, and it gives null
 * rather than an empty object when no element is found.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SyncProjectMembersResult;
import com.google.gson.JsonElement;

public class SyncProjectMembersResponseParser extends TextHttpResponseParser<SyncProjectMembersResult> {

    @Override
    protected SyncProjectMembersResult onHandleResponseData(JsonElement dataElement) {
        SyncProjectMembersResult mSyncResult = null;
        JsonElement updateResultJsonElement = getV2SyncResultFirsrtItemsJsonElement(dataElement);
        if (updateResultJsonElement != null) {
            mSyncResult = gsonInstance().fromJson(updateResultJsonElement, SyncProjectMembersResult.class);
        }
        return mSyncResult;
    }
}
