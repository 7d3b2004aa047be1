/*
 * Maps a V2 sync response into a SyncDentryResult: the element is narrowed with
 * getV2SyncResultFirsrtItemsJsonElement, then bound with the shared Gson instance.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SyncDentryResult;
import com.google.gson.JsonElement;

public class SyncDentryResponseParser extends TextHttpResponseParser<SyncDentryResult> {
    @Override
    protected SyncDentryResult onHandleResponseData(JsonElement element) {
        element = TextHttpResponseParser.getV2SyncResultFirsrtItemsJsonElement(element);
        // A null element from the narrowing step returns null without calling Gson.
        return element != null?HttpResponseParser.gsonInstance().fromJson(element, SyncDentryResult.class):null;
    }
}
