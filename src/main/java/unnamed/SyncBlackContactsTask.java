/*
 * Runs one sync of the black-list contact folder. execute resolves the account and folder, sends a
 * sync with the folder's sync key, waits for the call, then either replaces the local black list
 * with the server's or removes deleted emails and appends added entries to what is stored, and
 * then saves the new sync key. A failed account lookup, a missing folder or a failed call return
 * false; a null result returns true and keeps the old key.
 */
package unnamed;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.contact.model.BlackContactModel;
import com.alibaba.alimei.restfulapi.data.contact.BlackContact;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncBlackContactResponseParser;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncBlackContactResult;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the account's black list folder into the local black list.
 */
public class SyncBlackContactsTask extends MailContactSyncTask {

    public SyncBlackContactsTask(String accountName) {
        super(accountName);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Mailbox box = contactBox(Mailbox.MailboxType.TYPE_CONTACT_BLACK_LIST);
        if (box == null) {
            return false;
        }
        // Passes false where SyncContactsTask passes its force flag, so this task has no
        // caller-forced full sync.
        String syncKey = syncKeyOf(box, false);
        Call<SyncBlackContactResult> call = sync(box, syncKey, new SyncBlackContactResponseParser());
        if (!call.await()) {
            return false;
        }
        SyncBlackContactResult result = call.get();
        if (result == null) {
            return true;
        }
        ContactStore store = store();
        // A full answer comes when the default sync key was sent or the server asks for one; then
        // the stored list is replaced as a whole.
        if (SyncItemBaseRequestData.DEFAULT_SYNCKEY.equals(syncKey) || result.isForceFullSync()) {
            store.saveBlackContacts(toModels(result.getBlackContacts()));
        } else {
            // Deletions are matched by email; entries without an email are left out by emails().
            List<String> removed = emails(result.getDeleteBlackContacts());
            store.removeBlackContacts(removed);
            List<BlackContactModel> blacks = store.queryBlackContacts();
            for (BlackContactModel model : toModels(result.getAddedBlackContacts())) {
                blacks.add(model);
            }
            store.saveBlackContacts(blacks);
        }
        saveSyncKey(box, result);
        return true;
    }

    private static List<String> emails(List<BlackContact> items) {
        List<String> emails = new ArrayList<>();
        if (items != null) {
            for (BlackContact item : items) {
                if (item != null && item.email != null) {
                    emails.add(item.email);
                }
            }
        }
        return emails;
    }

    private static List<BlackContactModel> toModels(List<BlackContact> items) {
        List<BlackContactModel> models = new ArrayList<>();
        if (items != null) {
            for (BlackContact item : items) {
                // Null entries are skipped; entries with null fields are still kept.
                if (item == null) {
                    continue;
                }
                BlackContactModel model = new BlackContactModel(item.email, item.createTime);
                model.serverId = item.itemId;
                model.name = item.name;
                models.add(model);
            }
        }
        return models;
    }
}
