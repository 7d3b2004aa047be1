package unnamed;

import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.restfulapi.data.contact.UserSelfContact;
import com.alibaba.alimei.restfulapi.parser.itemssync.SyncMyselfContactResponseParser;
import com.alibaba.alimei.restfulapi.request.data.SyncItemBaseRequestData;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

/**
 * Fetches the user's own contact card (name, sender addresses, aliases, POP and SMTP accounts)
 * from the account's personal info folder and keeps it locally.
 */
public class SyncUserSelfTask extends MailContactSyncTask {

    public SyncUserSelfTask(String accountName) {
        super(accountName);
    }

    /** Fetches the card; null when the call failed or the account has no such folder. */
    public UserSelfContactModel fetch() {
        if (!resolveAccount()) {
            return null;
        }
        Mailbox box = contactBox(Mailbox.MailboxType.TYPE_CONTACT_PERSONAL_INFO);
        if (box == null) {
            return null;
        }
        SyncItemBaseRequestData request = new SyncItemBaseRequestData(SyncItemBaseRequestData.DEFAULT_SYNCKEY);
        request.setFolderId(box.mServerId);
        request.setFolderType(box.mType);
        request.setWindowSize(1);
        Call<UserSelfContact> call = new Call<UserSelfContact>() { };
        syncService().syncItems(request, new SyncMyselfContactResponseParser(), call);
        if (!call.await()) {
            return null;
        }
        UserSelfContact contact = call.get();
        if (contact == null) {
            return null;
        }
        UserSelfContactModel model = toModel(contact);
        store().saveUserSelf(model);
        return model;
    }

    @Override
    protected boolean execute() {
        return fetch() != null;
    }

    static UserSelfContactModel toModel(UserSelfContact contact) {
        UserSelfContactModel model = new UserSelfContactModel();
        model.serverId = contact.serverId;
        model.email = contact.email;
        model.name = contact.name;
        model.defName = contact.defName;
        model.defSendMail = contact.defSendMail;
        model.avatarAddr = contact.avatarAddr;
        model.aliases = contact.aliases;
        model.popAccounts = contact.popAccounts;
        model.smtpAccounts = contact.smtpAccounts;
        return model;
    }
}
