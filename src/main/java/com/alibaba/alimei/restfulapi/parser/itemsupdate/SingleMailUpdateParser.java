/*
 * Parses an item update response about one mail into a SingleMailUpdateResult. The result starts
 * with the response code, and the first element of the mails array is then copied into it.
 * Calendars and contacts are ignored.
 */
package com.alibaba.alimei.restfulapi.parser.itemsupdate;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.SingleMailUpdateResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pnf.dex2jar5;

public class SingleMailUpdateParser extends AbsItemsUpdateResponseParser<SingleMailUpdateResult> {

    @Override
    protected SingleMailUpdateResult newResultByWholeStatus(int status) {
        SingleMailUpdateResult result = new SingleMailUpdateResult();
        result.setResultCode(status);
        return result;
    }

    @Override
    protected void handleMailsResult(SingleMailUpdateResult target, JsonElement mailsJsonElements) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Throws IllegalStateException if the mails value is not an array.
        JsonArray mails = mailsJsonElements.getAsJsonArray();
        // Only index 0 is used; later elements are ignored, and an empty array leaves the target
        // with just its code.
        if (mails.size() > 0) {
            JsonElement mailElement = mails.get(0);
            SingleMailUpdateResult mail = gsonInstance().fromJson(mailElement, SingleMailUpdateResult.class);
            // The target object is returned to the caller, so the parsed mail's fields are copied
            // into it.
            SingleMailUpdateResult.copy(target, mail);
        }
    }

    @Override
    protected void handleCalendarsResult(SingleMailUpdateResult target, JsonElement calendarsJsonElements) {

    }

    @Override
    protected void handleContactsResult(SingleMailUpdateResult target, JsonElement contactsJsonElements) {

    }
}
