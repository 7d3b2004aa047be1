/*
 * Converts one page of phonebook entries from PhonebookListIdl into a client list, plus the
 * hasMore flag and nextCursor used for paging.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.user.idl.models.PhonebookModel;
import unnamed.PhonebookListIdl;
import unnamed.ValueUtils;

public class PhonebookObjectList implements Serializable {
    private static final long serialVersionUID = -6766990296913079117L;

    public List<PhonebookObject> mPhonebookObjectList;
    @Expose public boolean hasMore;
    @Expose public long nextCursor;

    /**
     * Never returns null. A null input gives an object whose list is null, hasMore false and
     * nextCursor 0, while a non-null input always gets a non-null list. Each entry goes to
     * PhonebookObject.fromIdl, null entries included, and the results are added without filtering.
     */
    public static PhonebookObjectList fromIdl(PhonebookListIdl list) {
        PhonebookObjectList phonebookList = new PhonebookObjectList();
        if (list == null) {
            return phonebookList;
        }

        List<PhonebookObject> phoneObjectArrayList = new ArrayList<PhonebookObject>();
        if (list.phonebooks != null) {
            for (PhonebookModel phoneIdl : list.phonebooks) {
                phoneObjectArrayList.add(PhonebookObject.fromIdl(phoneIdl));
            }
        }

        phonebookList.mPhonebookObjectList = phoneObjectArrayList;
        phonebookList.nextCursor = ValueUtils.orDefault(list.nextCursor, 0L);
        phonebookList.hasMore = ValueUtils.orDefault(list.hasMore, false);
        return phonebookList;
    }
}
