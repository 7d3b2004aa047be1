package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.Folder;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;

import java.util.List;

/**
 * Lists the folders of a third-party mailbox on its server and keeps a local folder for each (new
 * ones are added, known ones keep their state). A full sync also asks the folders that are not
 * yet listed locally.
 */
public class SyncImapFolderTask extends ImapTask {

    private final boolean fullSync;

    public SyncImapFolderTask(String accountName, boolean fullSync) {
        super(accountName);
        this.fullSync = fullSync;
    }

    @Override
    protected boolean execute() {
        Account account = engineAccount();
        if (account == null) {
            return false;
        }
        final boolean[] ok = new boolean[1];
        final long accountId = mAccountId;
        api().listFolders(account, new AccountCheckCallback() {
            @Override
            public void listRemoteFolders(Account a, List<? extends Folder> folders, ImapServerInfo info) {
                ok[0] = true;
                if (folders == null) {
                    return;
                }
                for (Folder folder : folders) {
                    String name = folder.getName();
                    if (name == null) {
                        continue;
                    }
                    Mailbox local = mailboxByServerId(name);
                    if (local == null) {
                        local = new Mailbox();
                        local.mAccountKey = accountId;
                        local.mServerId = name;
                        local.mDisplayName = name;
                        local.mType = typeOf(a, name);
                        local.mFlagVisible = true;
                        local.save();
                    } else if (fullSync && !name.equals(local.mDisplayName)) {
                        local.mDisplayName = name;
                        local.save();
                    }
                }
            }
        });
        return ok[0];
    }

    /** Folder type by name: 0 inbox, 3 drafts, 5 sent, 6 trash, 1 any other. */
    static int typeOf(Account account, String name) {
        if ("INBOX".equalsIgnoreCase(name)) {
            return 0;
        }
        if (name.equals(account.getDraftsFolderName())) {
            return 3;
        }
        if (name.equals(account.getSentFolderName())) {
            return 5;
        }
        if (name.equals(account.getTrashFolderName())) {
            return 6;
        }
        return 1;
    }
}
