/*
 * Searches the server's mail for the tag within the time range, one window of the default size,
 * and passes the result with the account and tag to the message datasource to store. The task
 * fails without a resolved account or tag, or when the call does not complete successfully, and
 * then nothing is stored.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

/**
 * Loads from the server the mails carrying a tag between two times and stores them.
 */
public class SyncMailByTagTask extends MailTask {

    private final String mTag;
    private final long mStartTime;
    private final long mEndTime;

    public SyncMailByTagTask(String accountName, String tag, long startTime, long endTime) {
        super(accountName);
        mTag = tag;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount() || mTag == null) {
            return false;
        }
        Call<MailSearchResult> call = new Call<MailSearchResult>() { };
        mailService().searchMail(null, 0, SearchConfig.defaults.windowSize, 0, mTag, 1, mStartTime, mEndTime, call);
        if (!call.await()) {
            return false;
        }
        DatasourceCenter.getMessageDatasource().handleSearchMailResult(mAccountId, mAccountName, mTag, call.get());
        return true;
    }
}
