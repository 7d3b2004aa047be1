/*
 * Runs as a SyncMailsTask for one account. After resolving the account, it can sync the outbox and
 * sent boxes, tells PushDispatcher's folder-change listeners, then syncs each changed folder that
 * has a local mailbox with that server id. The result is the AND of every folder sync, so one
 * failed folder makes the task report failure while the others still sync.
 */
package unnamed;

import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.push.data.ChangedFolders;
import com.alibaba.alimei.sdk.push.handler.OnFolderChangeListener;
import com.alibaba.alimei.sdk.push.handler.PushDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a push telling which folders changed on the server: syncs the mails of each changed
 * folder known locally (with the sent status when asked).
 */
public class PushDataTask extends SyncMailsTask {

    private final ChangedFolders mFolders;
    private final boolean mHandleSendStatus;

    public PushDataTask(String accountName, ChangedFolders folders, boolean handleSendStatus) {
        super(accountName, 1, -1, true);
        mFolders = folders;
        mHandleSendStatus = handleSendStatus;
    }

    public boolean isHandleSendStatus() {
        return mHandleSendStatus;
    }

    @Override
    protected boolean execute() {
        // The mailbox queries below use mAccountId, and when resolveAccount fails the task returns
        // false before any sync.
        if (!resolveAccount()) {
            return false;
        }
        boolean ok = true;
        // The sent-status syncs run before the empty check, so they run even when the push names
        // no folders.
        if (mHandleSendStatus) {
            int[] types = {Mailbox.MailboxType.TYPE_OUTBOX, Mailbox.MailboxType.TYPE_SENT};
            for (int type : types) {
                Mailbox box = DatasourceCenter.getMailboxDatasource().queryMailboxByType(mAccountId, type);
                if (box != null) {
                    ok &= syncFolder(box.mId);
                }
            }
        }
        // With no changed folders, no listener is told and the result comes only from the
        // sent-status syncs, which is true when none ran.
        if (mFolders == null || mFolders.isEmpty()) {
            return ok;
        }
        List<OnFolderChangeListener> listeners = PushDispatcher.getFolderChangeListeners();
        if (listeners != null) {
            // The loop runs over a copy, so a listener that adds or removes listeners inside
            // onFolderChanged does not disturb it.
            for (OnFolderChangeListener listener : new ArrayList<OnFolderChangeListener>(listeners)) {
                listener.onFolderChanged(mAccountName, mFolders);
            }
        }
        // A folder with no local mailbox is skipped and leaves ok unchanged. Because of &=, one
        // false keeps ok false, but later folders are still synced.
        for (ChangedFolders.ChangedFolder folder : mFolders.getFolders()) {
            Mailbox box = DatasourceCenter.getMailboxDatasource().queryMailboxByServerId(mAccountId,
                    folder.getFolderId());
            if (box != null) {
                ok &= syncFolder(box.mId);
            }
        }
        return ok;
    }
}
