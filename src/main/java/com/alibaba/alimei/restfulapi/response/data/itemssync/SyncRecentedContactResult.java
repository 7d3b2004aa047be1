/*
 * Holds a synced batch of recented contacts and sorts it by each contact's action code into added,
 * changed and deleted lists. setRecentedContacts stores the batch and fills those lists; the
 * getters return them, and getCount reports the size of the full batch.
 */
package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.RecentedContact;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class SyncRecentedContactResult
        extends SyncResult
{
    /**
     * The full list as given, which also keeps contacts whose action code fits no split list.
     */
    private List<RecentedContact> recentedContacts;
    private List<RecentedContact> addedContacts;
    private List<RecentedContact> changedContacts;
    private List<RecentedContact> deletedContacts;

    public List<RecentedContact> getRecentedContacts()
    {
        return this.recentedContacts;
    }

    public void setRecentedContacts(List<RecentedContact> recentedContacts)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.recentedContacts = recentedContacts;
        // Only a non-empty list rebuilds the split lists. A null or empty list leaves them as
        // before, so they are null on a new object.
        if ((this.recentedContacts != null) && (this.recentedContacts.size() > 0))
        {
            this.addedContacts = new ArrayList();
            this.changedContacts = new ArrayList();
            this.deletedContacts = new ArrayList();
            for (RecentedContact recentedContact : this.recentedContacts) {
                // The action is read for each test in turn. Any code other than 1, 2 or 3 puts the
                // contact in no split list.
                if (recentedContact.getAction() == 1) {
                    this.addedContacts.add(recentedContact);
                } else if (recentedContact.getAction() == 2) {
                    this.changedContacts.add(recentedContact);
                } else if (recentedContact.getAction() == 3) {
                    this.deletedContacts.add(recentedContact);
                }
            }
        }
    }

    public List<RecentedContact> getAddedRecentedContacts()
    {
        return this.addedContacts;
    }

    public List<RecentedContact> getChangedRecentedContacts()
    {
        return this.changedContacts;
    }

    public List<RecentedContact> getDeleteRecentedContacts()
    {
        return this.deletedContacts;
    }

    public int getCount()
    {
        // Counts the full list, so for actions [1, 2, 9] it returns 3 even though only two
        // contacts were sorted into lists.
        return this.recentedContacts == null ? 0 : this.recentedContacts.size();
    }
}
