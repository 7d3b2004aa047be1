/*
 * Counts new mail for each account name from AccountManager2 on a worker thread, then posts the
 * map to the main thread. count looks up each name in AccountStore and queries the account's
 * visible folders. Each folder with unread mail goes into that account's NewMailCount under its
 * folder id: push folders under pending, and non-push folders of type 0 under confirmed. The
 * resulting map is keyed by account name.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.api.AccountAdditionalApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * New mail of every signed-in account, read from the local folders off the main thread: the
 * unread mails of the inbox count as confirmed, those of push folders as pending. The answer
 * arrives on the main thread.
 */
public final class NewMailCountApi implements AccountAdditionalApi {

    private static final NewMailCountApi INSTANCE = new NewMailCountApi();

    private NewMailCountApi() {
    }

    public static NewMailCountApi getInstance() {
        return INSTANCE;
    }

    @Override
    public void queryNewMailCount(final ApiCallback<Map<String, NewMailCount>> callback) {
        // Each call starts its own thread and builds its own map.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, NewMailCount> counts = count();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(counts);
                        }
                    }
                });
            }
        }, "mail-new-count").start();
    }

    static Map<String, NewMailCount> count() {
        Map<String, NewMailCount> counts = new HashMap<String, NewMailCount>();
        List<String> accounts = AccountManager2.getInstance().getAccountNames();
        MailboxDatasource mailboxes = DatasourceCenter.getMailboxDatasource();
        // Without an account list or mailbox datasource the empty map is returned, so count never
        // returns null and the callback always gets a map.
        if (accounts == null || mailboxes == null) {
            return counts;
        }
        for (String accountName : accounts) {
            UserAccountModel account = AccountStore.getInstance().getAccount(accountName);
            if (account == null) {
                continue;
            }
            NewMailCount count = new NewMailCount();
            List<FolderModel> folders = mailboxes.queryVisibleFolders(account.getId(), true, false);
            if (folders != null) {
                for (FolderModel folder : folders) {
                    // Folders with zero or negative unread counts are skipped. A non-push folder
                    // of a type other than 0 is not counted either, so a folder of type 2 with 5
                    // unread adds nothing.
                    if (folder == null || folder.unreadCount <= 0) {
                        continue;
                    }
                    if (folder.isPush) {
                        count.pending.put(folder.getId(), (long) folder.unreadCount);
                    } else if (folder.type == 0) {
                        count.confirmed.put(folder.getId(), (long) folder.unreadCount);
                    }
                }
            }
            // An account is added even when no folder has unread mail, and its getNewMailCount is
            // then 0.
            counts.put(accountName, count);
        }
        return counts;
    }
}
