package unnamed;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcMailService;
import com.alibaba.alimei.restfulapi.service.RpcSyncService;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of the mail SDK's background tasks: the account they run for, blocking calls to the mail
 * REST services, and the SyncMsg queue of local changes waiting to reach the server.
 */
public abstract class MailTask extends AbsTask {

    protected static final String DB = "EmailProvider.db";
    private static final long CALL_TIMEOUT_SECONDS = 60;

    protected final String mAccountName;
    protected long mAccountId;
    protected Exception mLastError;
    /**
     * Times this task has been run; commands reset it when they hand the task out again.
     */
    public int tryCount;

    protected MailTask(String accountName) {
        this(accountName, -1);
    }

    protected MailTask(String accountName, long accountId) {
        super();
        mAccountName = accountName;
        mAccountId = accountId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    /**
     * Resolves the account id from the signed-in accounts when it was not given; false when the
     * account is not signed in.
     */
    protected boolean resolveAccount() {
        if (mAccountId > 0) {
            return true;
        }
        UserAccountModel user = AlimeiFramework.getAuthStore().loadUserAccount(mAccountName);
        if (user == null) {
            return false;
        }
        mAccountId = user.getId();
        return true;
    }

    protected RpcMailService mailService() {
        return AlimeiResfulApi.getMailService(mAccountName, false);
    }

    protected RpcSyncService syncService() {
        return AlimeiResfulApi.getSyncService(mAccountName, false);
    }

    /**
     * Pending changes of one type for this account, oldest first.
     */
    protected List<MessageSync> pendingChanges(int type) {
        Select select = new Select(MessageSync.class, DB, MessageSync.TABLE_NAME);
        select.columnAnd(MessageSync.ACCOUNTID, mAccountId);
        select.columnAnd(MessageSync.TYPE, type);
        select.orderBy(MessageSync.ID + " ASC");
        return select.execute();
    }

    protected void removeChange(MessageSync change) {
        Delete delete = new Delete(MessageSync.class, DB, MessageSync.TABLE_NAME);
        delete.columnAnd(MessageSync.ID, change.id);
        delete.execute();
    }

    /**
     * Callback that lets a task wait for the result of a service call. Create it as an anonymous
     * subclass ({@code new Call<Result>() { }}): the REST client reads
     * the result type from the callback's class.
     */
    protected class Call<T> implements RpcCallback<T> {

        private final CountDownLatch latch = new CountDownLatch(1);
        private T result;
        private Exception error;
        private volatile boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            finish();
        }

        @Override
        public void onPostExecute(T result) {
        }

        @Override
        public void onServiceException(ServiceException exception) {
            error = exception;
            finish();
        }

        @Override
        public void onNetworkException(NetworkException exception) {
            error = exception;
            finish();
        }

        private void finish() {
            done = true;
            latch.countDown();
        }

        /**
         * Waits for the call; true when it succeeded. The result is then in {@link #get()}.
         */
        public boolean await() {
            try {
                if (!done) {
                    latch.await(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                error = e;
            }
            if (!done && error == null) {
                error = new NetworkException("timeout");
            }
            if (error != null) {
                mLastError = error;
                return false;
            }
            return true;
        }

        public T get() {
            return result;
        }

        public Exception getError() {
            return error;
        }
    }
}
