/*
 * A MailTask whose execute lists an account's attachment rows with a non-empty contentUri, newest
 * row id first, and skips the first mRemainCount of them. For each older row it deletes the local
 * file and resets contentUri and uiState. The all-accounts variant runs the same release for every
 * account from the account datasource, keeping 50 each.
 */
package unnamed;

import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.sdk.db.mail.entry.Attachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Frees storage taken by downloaded mail attachments: keeps the newest ones (by row id) up to
 * the given count and deletes the files of the others, clearing their stored location. With no
 * account it does so for every signed-in account.
 */
public class ReleaseMailSpaceTask extends MailTask {

    public static final int DEFAULT_REMAIN_COUNT = 50;

    private final int mRemainCount;
    private final boolean mAllAccounts;

    public ReleaseMailSpaceTask(String accountName, long accountId, int remainCount) {
        super(accountName, accountId);
        // A negative count is raised to 0, which means every downloaded attachment of the account
        // is released.
        mRemainCount = Math.max(0, remainCount);
        mAllAccounts = false;
    }

    private ReleaseMailSpaceTask() {
        super(null, -1);
        mRemainCount = DEFAULT_REMAIN_COUNT;
        mAllAccounts = true;
    }

    public static ReleaseMailSpaceTask buildAllAccountTask() {
        return new ReleaseMailSpaceTask();
    }

    @Override
    protected boolean execute() {
        if (!mAllAccounts) {
            // Single-account mode reports failure when resolveAccount returns false. In that case
            // nothing is released.
            return resolveAccount() && release(mAccountId);
        }
        List<UserAccountModel> accounts = DatasourceCenter.getAccountDatasource().queryAllAccount();
        if (accounts == null) {
            return true;
        }
        for (UserAccountModel account : accounts) {
            // The result of each release is ignored, so the all-accounts run always reports true.
            release(account.getId());
        }
        return true;
    }

    private boolean release(long accountId) {
        Select select = new Select(Attachment.class, DB, "Attachment");
        select.columnAnd("accountKey", accountId);
        // Rows with a null or empty contentUri have nothing on disk to free, so they are never
        // counted toward the kept ones.
        select.and("contentUri IS NOT NULL AND contentUri <> ?", "");
        select.orderBy("_id DESC");
        List<Attachment> rows = select.execute();
        if (rows == null || rows.size() <= mRemainCount) {
            return true;
        }
        // For example, with 70 rows and a count of 50, rows 50 to 69 (the 20 lowest ids) are
        // released. The copy detaches them from the queried list.
        List<Attachment> old = new ArrayList<Attachment>(rows.subList(mRemainCount, rows.size()));
        for (Attachment row : old) {
            String path = row.mContentUri;
            if (path != null && path.startsWith("file://")) {
                path = path.substring("file://".length());
            }
            if (path != null) {
                File file = new File(path);
                // Directories and missing files are skipped, but the row below is still cleared.
                if (file.isFile()) {
                    file.delete();
                }
            }
            // One update runs per row, keyed by its _id, setting contentUri to null and uiState to
            // 0.
            Update update = new Update(Attachment.class, DB, "Attachment");
            update.addUpdateColumn("contentUri", null);
            update.addUpdateColumn("uiState", 0);
            update.columnAnd("_id", row.mId);
            update.execute();
        }
        return true;
    }
}
