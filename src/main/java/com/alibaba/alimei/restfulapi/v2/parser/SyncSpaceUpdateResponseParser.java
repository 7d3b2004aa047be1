/*
 * Maps a V2 sync response into a SpaceUpdateResult: the element is narrowed with the sync helper
 * getV2SyncResultFirsrtItemsJsonElement, not the update one, then bound with the shared Gson
 * instance.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SpaceUpdateResult;
import com.google.gson.JsonElement;

public class SyncSpaceUpdateResponseParser extends TextHttpResponseParser<SpaceUpdateResult> {
    @Override
    protected SpaceUpdateResult onHandleResponseData(JsonElement element) {
        element = TextHttpResponseParser.getV2SyncResultFirsrtItemsJsonElement(element);
        // A null element from the narrowing step returns null without calling Gson.
        return element != null?HttpResponseParser.gsonInstance().fromJson(element, SpaceUpdateResult.class):null;
    }
}
