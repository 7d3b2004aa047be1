/*
 * Maps a V2 update response down to a single DentryUpdateResultItem: the element is narrowed with
 * getV2UpdateResultFirsrtItemsJsonElement, bound to a DentryUpdateResult through the shared Gson
 * instance, and then reduced to its first item.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResultItem;
import com.google.gson.JsonElement;

import java.util.List;

public class DentrySingleUpdateResponseParser extends TextHttpResponseParser<DentryUpdateResultItem> {
    @Override
    protected DentryUpdateResultItem onHandleResponseData(JsonElement element) {
        element = TextHttpResponseParser.getV2UpdateResultFirsrtItemsJsonElement(element);
        DentryUpdateResult result = element != null?HttpResponseParser.gsonInstance().fromJson(element, DentryUpdateResult.class):null;
        // A null result gives a null list here, so the next line needs no separate check.
        List<DentryUpdateResultItem> items = result == null?null:result.getItems();
        // Returns only index 0; a null element, a null result, or a missing or empty list all give
        // null, and callers can't tell these cases apart.
        return items != null && items.size() > 0?items.get(0):null;
    }
}
