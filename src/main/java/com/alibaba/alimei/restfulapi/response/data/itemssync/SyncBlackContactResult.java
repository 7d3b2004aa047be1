/*
 * Holds one batch of synced black-list contacts and splits it by each item's action code into
 * added, changed and deleted lists. Callers pass the full batch to setBlackContacts, which does
 * the split in one pass, then read the resulting lists through the getters; getCount reports the
 * size of the whole batch.
 */
package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.BlackContact;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class SyncBlackContactResult
        extends SyncResult
{
    /**
     * The full list exactly as passed in, including items whose action matches none of the three
     * split lists.
     */
    private List<BlackContact> blackContacts;
    private List<BlackContact> addedContacts;
    private List<BlackContact> deleteContacts;
    private List<BlackContact> changedContacts;

    public List<BlackContact> getBlackContacts()
    {
        return this.blackContacts;
    }

    public void setBlackContacts(List<BlackContact> blackContacts)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.blackContacts = blackContacts;
        // A null or empty list skips the split, so the three split lists keep whatever they held
        // before, which is null on a new object.
        if ((this.blackContacts != null) && (this.blackContacts.size() > 0))
        {
            this.addedContacts = new ArrayList();
            this.deleteContacts = new ArrayList();
            this.changedContacts = new ArrayList();
            for (BlackContact blackContact : this.blackContacts)
            {
                // Codes other than 1, 2 or 3 go into no split list; for actions [1, 3, 7] you get
                // one added and one deleted contact, while getCount still returns 3.
                int action = blackContact.getAction();
                if (action == 1) {
                    this.addedContacts.add(blackContact);
                } else if (action == 2) {
                    this.changedContacts.add(blackContact);
                } else if (action == 3) {
                    this.deleteContacts.add(blackContact);
                }
            }
        }
    }

    public List<BlackContact> getAddedBlackContacts()
    {
        return this.addedContacts;
    }

    public List<BlackContact> getChangedBlackContacts()
    {
        return this.changedContacts;
    }

    public List<BlackContact> getDeleteBlackContacts()
    {
        return this.deleteContacts;
    }

    public int getCount()
    {
        return this.blackContacts == null ? 0 : this.blackContacts.size();
    }
}
