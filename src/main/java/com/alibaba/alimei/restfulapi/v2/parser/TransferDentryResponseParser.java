/*
 * Maps a V2 update response into a DentryTransferResult: the element is narrowed with
 * getV2UpdateResultFirsrtItemsJsonElement, then bound with the shared Gson instance.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.DentryTransferResult;
import com.google.gson.JsonElement;

public class TransferDentryResponseParser extends TextHttpResponseParser<DentryTransferResult> {
    @Override
    protected DentryTransferResult onHandleResponseData(JsonElement element) {
        element = TextHttpResponseParser.getV2UpdateResultFirsrtItemsJsonElement(element);
        // A null element from the narrowing step returns null without calling Gson.
        return element != null?HttpResponseParser.gsonInstance().fromJson(element, DentryTransferResult.class):null;
    }
}
