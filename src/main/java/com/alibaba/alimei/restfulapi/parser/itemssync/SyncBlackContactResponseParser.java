/*
 * Finds the sync items element through the inherited helper, lets Gson fill an
 * InnerSyncBlackContactResult from it, then copies that object's items list into its black-contact
 * property so callers see the list through SyncBlackContactResult.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.InnerSyncBlackContactResult;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncBlackContactResult;
import com.google.gson.JsonElement;

/**
 * 黑名单联系人的同步结果解析
 *
 */
public class SyncBlackContactResponseParser extends TextHttpResponseParser<SyncBlackContactResult> {

    @Override
    protected SyncBlackContactResult onHandleResponseData(JsonElement data) {

        // A null element here means no result, and null is returned.
        JsonElement syncResultItemsJsonElement = getSyncResultItemsJsonElement(data);

        SyncBlackContactResult syncsult = null;
        if (syncResultItemsJsonElement != null) {
            InnerSyncBlackContactResult rsult = gsonInstance().fromJson(
                syncResultItemsJsonElement, InnerSyncBlackContactResult.class);
            // Gson fills only the inner class's items field, so the list is copied into the
            // property exposed by the public result type.
            rsult.setBlackContacts(rsult.items);
            syncsult = rsult;
        }
        return syncsult;
    }
}
