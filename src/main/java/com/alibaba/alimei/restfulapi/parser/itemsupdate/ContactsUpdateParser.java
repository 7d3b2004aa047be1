/*
 * Parses an item update response for contacts. Only the contacts array of the data object is read:
 * each element becomes a SingleContactUpdateResult through Gson, and the list is set on a
 * ContactsUpdateResult that already holds the response code. Mails and calendars entries are
 * ignored.
 */
package com.alibaba.alimei.restfulapi.parser.itemsupdate;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.ContactsUpdateResult;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.SingleContactUpdateResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pnf.dex2jar5;

import java.util.ArrayList;

public class ContactsUpdateParser extends AbsItemsUpdateResponseParser<ContactsUpdateResult> {

    @Override
    protected ContactsUpdateResult newResultByWholeStatus(int status) {
        ContactsUpdateResult result = new ContactsUpdateResult();
        result.setResultCode(status);
        return result;
    }

    /**
     * Mails entries do not belong in a contacts result.
     */
    @Override
    protected void handleMailsResult(ContactsUpdateResult target, JsonElement mailsJsonElements) {

    }

    /**
     * Calendars entries are ignored too.
     */
    @Override
    protected void handleCalendarsResult(ContactsUpdateResult target, JsonElement calendarsJsonElements) {

    }

    @Override
    protected void handleContactsResult(ContactsUpdateResult target, JsonElement contactsJsonElements) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Throws IllegalStateException if the contacts value is not a JSON array.
        JsonArray contactsArray = contactsJsonElements.getAsJsonArray();
        int size = contactsArray.size();
        // With zero elements, setContactsResult is never called, so the result keeps whatever its
        // constructor set.
        if (size > 0) {
            // Elements keep their JSON array order; for example, a three-element array yields a
            // list of three, index for index.
            ArrayList<SingleContactUpdateResult> contacts = new ArrayList(size);
            for (int i = 0; i < size; i++) {

                SingleContactUpdateResult contact = null;

                JsonElement contactElement = contactsArray.get(i);
                contact = gsonInstance().fromJson(contactElement, SingleContactUpdateResult.class);

                contacts.add(contact);
            }

            target.setContactsResult(contacts);
        }
    }
}
