/*
 * Parses an item update response for calendars. Only the calendars array of the data object is
 * read: each element is bound by Gson to a SingleCalendarUpdateResult, and the list is set on a
 * CalendarsUpdateResult that already holds the response code. Mails and contacts entries are
 * ignored.
 */
package com.alibaba.alimei.restfulapi.parser.itemsupdate;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.CalendarsUpdateResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.SingleCalendarUpdateResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pnf.dex2jar5;

import java.util.ArrayList;

public class CalendarsUpdateParser extends AbsItemsUpdateResponseParser<CalendarsUpdateResult> {

    @Override
    protected CalendarsUpdateResult newResultByWholeStatus(int status) {
        CalendarsUpdateResult result = new CalendarsUpdateResult();
        result.setResultCode(status);
        return result;
    }

    /**
     * Mails entries have no place in a calendar result and are dropped.
     */
    @Override
    protected void handleMailsResult(CalendarsUpdateResult target, JsonElement mailsJsonElements) {

    }

    @Override
    protected void handleCalendarsResult(CalendarsUpdateResult target, JsonElement calendarsJsonElements) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Throws IllegalStateException if the calendars value is not a JSON array.
        JsonArray calendarsArray = calendarsJsonElements.getAsJsonArray();
        int size = calendarsArray.size();
        // An empty array leaves calendarsResult unset rather than setting an empty list.
        if (size > 0) {
            // Capacity equals the element count, and list order follows the JSON array order.
            ArrayList<SingleCalendarUpdateResult> calendars = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                SingleCalendarUpdateResult contact = null;

                JsonElement calendarElement = calendarsArray.get(i);
                contact = gsonInstance().fromJson(calendarElement, SingleCalendarUpdateResult.class);
                calendars.add(contact);
            }

            target.setCalendarsResult(calendars);
        }
    }

    /**
     * Contacts entries are dropped as well.
     */
    @Override
    protected void handleContactsResult(CalendarsUpdateResult target, JsonElement contactsJsonElements) {

    }
}
