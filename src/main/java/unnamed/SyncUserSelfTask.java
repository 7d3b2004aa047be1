/*
 * fetch asks the personal-info folder for one item from the default sync key, maps the returned
 * contact into a UserSelfContactModel and stores it through store(); execute succeeds when fetch
 * returns a card. Before storing, the locally held default sender replaces the server's when
 * isSender finds it among the fetched card's own address, aliases, POP accounts or SMTP accounts.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.restfulapi.data.contact.PopAccounts;
import com.alibaba.alimei.restfulapi.data.contact.SmtpAccounts;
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
        // Each fetch starts from the default key rather than a saved one, and asks for a single
        // item.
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
            // A null contact ends as failure and leaves the local card as it was.
            return null;
        }
        UserSelfContactModel model = toModel(contact);
        // The sender picked on this device (UpdateSelfInfoTask) is kept only on the local card, so
        // a fetch keeps it while the card still lists that sender.
        UserSelfContactModel local = store().queryUserSelf();
        // Example: a local default "b@x" with fetched aliases ["b@x"] is kept; if the server
        // dropped that alias, the server's defSendMail is stored instead.
        if (local != null && isSender(model, local.defSendMail)) {
            model.defSendMail = local.defSendMail;
        }
        store().saveUserSelf(model);
        return model;
    }

    @Override
    protected boolean execute() {
        return fetch() != null;
    }

    private static boolean isSender(UserSelfContactModel card, String address) {
        // A null or empty address is never a sender, so the server's choice is stored.
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (address.equals(card.email) || (card.aliases != null && card.aliases.contains(address))) {
            return true;
        }
        if (card.popAccounts != null) {
            // Null entries in the POP and SMTP lists are skipped.
            for (PopAccounts pop : card.popAccounts) {
                if (pop != null && address.equals(pop.getPopAccount())) {
                    return true;
                }
            }
        }
        if (card.smtpAccounts != null) {
            for (SmtpAccounts smtp : card.smtpAccounts) {
                if (smtp != null && address.equals(smtp.getSmtpAccounts())) {
                    return true;
                }
            }
        }
        return false;
    }

    static UserSelfContactModel toModel(UserSelfContact contact) {
        // A field-by-field copy with no checks; fields that are null in the contact stay null.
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
