/*
 * Holds a synced batch of contacts and sorts it by each contact's action code into added, changed
 * and deleted lists. setContacts stores the batch and fills those lists in one pass; the getters
 * then hand them out, and getCount reports the size of the full batch.
 */
package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.ContactItem;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class SyncContactResult
        extends SyncResult
{
    private List<ContactItem> contacts;
    private List<ContactItem> addContacts;
    private List<ContactItem> changedContacts;
    private List<ContactItem> deleteContacts;

    public List<ContactItem> getContacts()
    {
        return this.contacts;
    }

    public void setContacts(List<ContactItem> contacts)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.contacts = contacts;
        // Null or empty input skips the rebuild, so the three split lists keep their earlier
        // contents, or stay null on a new object.
        if ((this.contacts != null) && (this.contacts.size() > 0))
        {
            this.addContacts = new ArrayList();
            this.changedContacts = new ArrayList();
            this.deleteContacts = new ArrayList();
            for (ContactItem contactItem : this.contacts)
            {
                // getAction is read again for each test. A contact with code 4 fails all three
                // tests and stays only in the full list.
                if (contactItem.getAction() == 1) {
                    this.addContacts.add(contactItem);
                } else if (contactItem.getAction() == 2) {
                    this.changedContacts.add(contactItem);
                } else if (contactItem.getAction() == 3) {
                    this.deleteContacts.add(contactItem);
                }
            }
        }
    }

    /**
     * Returns the stored list itself, so a caller's changes show in later calls. It is null until
     * setContacts has received a non-empty list.
     */
    public List<ContactItem> getAddedContacts()
    {
        return this.addContacts;
    }

    public List<ContactItem> getChangedContacts()
    {
        return this.changedContacts;
    }

    public List<ContactItem> getDeleteContacts()
    {
        return this.deleteContacts;
    }

    public int getCount()
    {
        return this.contacts == null ? 0 : this.contacts.size();
    }
}
