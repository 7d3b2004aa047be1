/*
 * Extracts the user's own contact from the sync items element: it walks from that element to its
 * items array and maps only the first entry to UserSelfContact. Any missing or wrongly typed step,
 * or an empty array, leaves the result null.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.UserSelfContact;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 联系人的同步结果解析
 *
 */
public class SyncMyselfContactResponseParser extends TextHttpResponseParser<UserSelfContact> {

    @Override
    protected UserSelfContact onHandleResponseData(JsonElement data) {

        JsonElement syncResultItemsJsonElement = getSyncResultItemsJsonElement(data);
        UserSelfContact contact = null;
        // Requires an object here; an array or primitive element is treated as no result.
        if (syncResultItemsJsonElement != null && syncResultItemsJsonElement.isJsonObject()) {
            JsonObject jsonObject = syncResultItemsJsonElement.getAsJsonObject();
            if (jsonObject.has("items")) {
                JsonElement itemsElement = jsonObject.get("items");
                // The items member must be an array; any other type gives null.
                if (itemsElement != null && itemsElement.isJsonArray()) {
                    JsonArray itemsArray = itemsElement.getAsJsonArray();
                    // Only the first entry is used, e.g. items [a, b] gives a; an empty array
                    // gives null.
                    if (itemsArray.size() > 0) {
                        JsonElement itemElement = itemsArray.get(0);
                        contact = gsonInstance().fromJson(itemElement, UserSelfContact.class);
                    }
                }
            }
        }
        return contact;
    }
}
