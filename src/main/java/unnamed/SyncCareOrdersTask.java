package unnamed;

import com.alibaba.alimei.restfulapi.response.data.CareOrderResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;

/**
 * Fetches the order of the followed folders and tags of an account and stores it.
 */
public class SyncCareOrdersTask extends MailTask {

    public SyncCareOrdersTask(String accountName) {
        super(accountName);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        Call<CareOrderResult> call = new Call<CareOrderResult>() { };
        mailService().getCareOrderResult(call);
        if (!call.await()) {
            return false;
        }
        DatasourceCenter.getMailboxDatasource().handleCareOrdersResult(mAccountId, mAccountName, call.get());
        return true;
    }
}
