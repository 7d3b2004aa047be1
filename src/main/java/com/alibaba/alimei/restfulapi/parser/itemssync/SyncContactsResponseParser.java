/*
 * Finds the sync items element, lets Gson fill an InnerSyncContactResult from it, and copies the
 * parsed items list into the contacts property so callers read it through SyncContactResult.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.InnerSyncContactResult;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncContactResult;
import com.google.gson.JsonElement;

/**
 * 联系人的同步结果解析
 *
 */
public class SyncContactsResponseParser extends TextHttpResponseParser<SyncContactResult> {

    @Override
    protected SyncContactResult onHandleResponseData(JsonElement data) {

        // When the helper finds no items element, the method returns null.
        JsonElement syncResultItemsJsonElement = getSyncResultItemsJsonElement(data);

        SyncContactResult syncsult = null;
        if (syncResultItemsJsonElement != null) {
            InnerSyncContactResult rsult = gsonInstance().fromJson(
                syncResultItemsJsonElement, InnerSyncContactResult.class);
            // The copy is needed because Gson fills only the inner items field, not the contacts
            // property callers read.
            rsult.setContacts(rsult.items);
            syncsult = rsult;
        }
        return syncsult;
    }
}
