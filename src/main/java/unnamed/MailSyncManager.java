package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.api.CommonEmailSdk;
import com.alibaba.alimei.emailcommon.api.ICommonEmailApi;
import com.alibaba.alimei.emailcommon.mail.MessagingException;

/**
 * Hands the mail API's sync and download requests of a third-party mailbox to the mail engine;
 * without an engine or an account the callback hears the failure at once.
 */
public final class MailSyncManager {

    private static final MailSyncManager INSTANCE = new MailSyncManager();

    private MailSyncManager() {
    }

    public static MailSyncManager getInstance() {
        return INSTANCE;
    }

    /** Syncs the headers of the folder from the position given; results go to the callback. */
    public void synchronizeMailbox(Account account, String folderServerId, int startIdx, long lastUid,
            AccountCheckCallback callback) {
        ICommonEmailApi api = CommonEmailSdk.getCommonEmailAPI();
        if (api == null || account == null) {
            if (callback != null) {
                callback.synchronizeMailboxFailed(account, folderServerId,
                        new MessagingException("error_unable_to_connect"));
            }
            return;
        }
        api.synchronizeMailbox(account, folderServerId, startIdx, lastUid, callback);
    }

    /** Downloads one body part of the mail with the uid; results go to the callback. */
    public void fetchMailDetail(Account account, String folderServerId, long uid, String partId, String encoding,
            String mimeType, AccountCheckCallback callback) {
        ICommonEmailApi api = CommonEmailSdk.getCommonEmailAPI();
        if (api == null || account == null) {
            if (callback != null) {
                callback.fetchMailDetailFailed(account, folderServerId, uid,
                        new MessagingException("error_unable_to_connect"));
            }
            return;
        }
        api.fetchMailDetail(account, folderServerId, uid, partId, encoding, mimeType, callback);
    }
}
