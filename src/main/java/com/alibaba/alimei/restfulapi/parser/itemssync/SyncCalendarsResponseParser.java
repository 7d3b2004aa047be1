/*
 * Finds the sync items element, lets Gson fill an InnerSyncCalendarResult from it, and copies the
 * parsed items list into the calendars property so callers read it through SyncCalendarResult.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.InnerSyncCalendarResult;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncCalendarResult;
import com.google.gson.JsonElement;

/**
 * 日历的同步结果解析
 *
 */
public class SyncCalendarsResponseParser extends TextHttpResponseParser<SyncCalendarResult> {

    @Override
    protected SyncCalendarResult onHandleResponseData(JsonElement data) {

        // When the helper finds no items element, the method returns null.
        JsonElement syncResultItemsJsonElement = getSyncResultItemsJsonElement(data);

        SyncCalendarResult syncsult = null;
        if (syncResultItemsJsonElement != null) {
            InnerSyncCalendarResult rsult = gsonInstance().fromJson(
                syncResultItemsJsonElement, InnerSyncCalendarResult.class);
            // The copy is needed because Gson fills only the inner items field, not the calendars
            // property callers read.
            rsult.setCalendars(rsult.items);
            syncsult = rsult;
        }
        return syncsult;
    }
}
