/*
 * Parses an item update response for mails. Only the mails array of the data object is read: each
 * element is bound by Gson to a SingleMailUpdateResult, and the list is set on a MailsUpdateResult
 * that already holds the response code. Calendars and contacts entries are dropped.
 */
package com.alibaba.alimei.restfulapi.parser.itemsupdate;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.SingleMailUpdateResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pnf.dex2jar5;

import java.util.ArrayList;

public class MailsUpdateParser extends AbsItemsUpdateResponseParser<MailsUpdateResult> {

    @Override
    protected MailsUpdateResult newResultByWholeStatus(int status) {
        MailsUpdateResult result = new MailsUpdateResult();
        result.setResultCode(status);
        return result;
    }

    @Override
    protected void handleMailsResult(MailsUpdateResult target, JsonElement mailsJsonElements) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Throws IllegalStateException if the mails value is not a JSON array.
        JsonArray mailsArray = mailsJsonElements.getAsJsonArray();
        int size = mailsArray.size();
        // An empty array skips setMailResults, leaving the result's mail list as constructed.
        if (size > 0) {
            // One entry per array element, in array order.
            ArrayList<SingleMailUpdateResult> mails = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                SingleMailUpdateResult mail = null;

                JsonElement mailElement = mailsArray.get(i);
                mail = gsonInstance().fromJson(mailElement, SingleMailUpdateResult.class);
                mails.add(mail);
            }

            target.setMailResults(mails);
        }
    }

    /**
     * Calendars and contacts entries are not part of a mail update result.
     */
    @Override
    protected void handleCalendarsResult(MailsUpdateResult target, JsonElement calendarsJsonElements) {

    }

    @Override
    protected void handleContactsResult(MailsUpdateResult target, JsonElement contactsJsonElements) {

    }
}
