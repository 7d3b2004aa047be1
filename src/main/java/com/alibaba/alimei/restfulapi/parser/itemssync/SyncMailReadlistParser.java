/*
 * Reads the read-status list from the sync items element: Gson fills a private holder class, and
 * only its items list is returned. A missing items element or a missing items array both give null
 * rather than an empty list, so callers must check for null.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.MailReadListResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncResult;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * 同步邮件已读状态
 *
 */
public class SyncMailReadlistParser extends TextHttpResponseParser<List<MailReadListResult>> {
    @Override
    protected List<MailReadListResult> onHandleResponseData(JsonElement data) {
        // The inherited helper locates the element; null means there is nothing to parse.
        JsonElement items = getSyncResultItemsJsonElement(data);
        List<MailReadListResult> result = null;
        if(items != null) {
            SyncMailReadlistResultItems r = gsonInstance().fromJson(items, SyncMailReadlistResultItems.class);
            // Gson leaves items null when the JSON has no items member, and that case also returns
            // null.
            if(r != null && r.items != null) {
                result = r.items;
            }
        }
        return result;
    }

    /**
     * Holder extending SyncResult so the JSON's other sync fields are also accepted, though only
     * items is used.
     */
    static class SyncMailReadlistResultItems extends SyncResult {
        /**
         * Filled by Gson through the field name items.
         */
        private List<MailReadListResult> items;

        public SyncMailReadlistResultItems() {
        }

        public List<MailReadListResult> getItems() {
            return items;
        }

        public void setItems(List<MailReadListResult> items) {
            this.items = items;
        }
    }
}
