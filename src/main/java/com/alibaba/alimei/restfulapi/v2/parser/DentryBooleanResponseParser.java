/*
 * Maps a V2 update response into a DentryBooleanResult: onHandleResponseData narrows the element
 * with getV2UpdateResultFirsrtItemsJsonElement, then binds it with the shared Gson instance.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.DentryBooleanResult;
import com.google.gson.JsonElement;

public class DentryBooleanResponseParser extends TextHttpResponseParser<DentryBooleanResult> {
    @Override
    protected DentryBooleanResult onHandleResponseData(JsonElement element) {
        element = TextHttpResponseParser.getV2UpdateResultFirsrtItemsJsonElement(element);
        // A null element from the narrowing step returns null without calling Gson.
        return element != null?HttpResponseParser.gsonInstance().fromJson(element, DentryBooleanResult.class):null;
    }
}
