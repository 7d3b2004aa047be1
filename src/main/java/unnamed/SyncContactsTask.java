/*
 * Runs one sync of the personal contacts folder and applies it in a single store call. execute
 * sends the key from syncKeyOf, which also gets the force flag, and waits; it then collects the
 * added and changed contacts, or for a full answer all contacts, plus the deleted item ids. Both
 * lists and the full flag go to applyServerContacts before the new key is saved.
 */
package unnamed;

import com.alibaba.alimei.contact.model.ContactModel;
import com.alibaba.alimei.restfulapi.data.contact.ContactItem;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncContactsResponseParser;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncContactResult;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the account's personal contacts folder into its local address book; a full sync
 * replaces the book with the server's contacts.
 */
public class SyncContactsTask extends MailContactSyncTask {

    private final boolean forceSyncFull;

    public SyncContactsTask(String accountName, boolean forceSyncFull) {
        super(accountName);
        this.forceSyncFull = forceSyncFull;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Mailbox box = contactBox(Mailbox.MailboxType.TYPE_CONTACT_USER);
        if (box == null) {
            return false;
        }
        String syncKey = syncKeyOf(box, forceSyncFull);
        Call<SyncContactResult> call = sync(box, syncKey, new SyncContactsResponseParser());
        if (!call.await()) {
            return false;
        }
        SyncContactResult result = call.get();
        // A null result counts as success without touching the store or the sync key.
        if (result == null) {
            return true;
        }
        boolean full = SyncItemBaseRequestData.DEFAULT_SYNCKEY.equals(syncKey) || result.isForceFullSync();
        List<ContactModel> changed = new ArrayList<>();
        // In a full answer only getContacts is read; the added and changed lists are not used.
        addAll(changed, full ? result.getContacts() : result.getAddedContacts());
        if (!full) {
            addAll(changed, result.getChangedContacts());
        }
        List<String> deleted = new ArrayList<>();
        if (result.getDeleteContacts() != null) {
            for (ContactItem item : result.getDeleteContacts()) {
                // Deletions are by server item id; items without one are dropped.
                if (item != null && item.itemId != null) {
                    deleted.add(item.itemId);
                }
            }
        }
        store().applyServerContacts(changed, deleted, full);
        saveSyncKey(box, result);
        return true;
    }

    private static void addAll(List<ContactModel> out, List<ContactItem> items) {
        if (items == null) {
            return;
        }
        for (ContactItem item : items) {
            if (item != null) {
                out.add(toModel(item));
            }
        }
    }

    /**
     * Copies the fields one to one and assigns the emails and phones values directly; addAll
     * passes only non-null items, and a null item here throws NullPointerException.
     */
    static ContactModel toModel(ContactItem item) {
        ContactModel model = new ContactModel();
        model.serverId = item.itemId;
        model.name = item.name;
        model.email = item.email;
        model.emails = item.emails;
        model.phones = item.phones;
        model.company = item.company;
        model.department = item.department;
        model.title = item.title;
        model.remark = item.remark;
        return model;
    }
}
