package unnamed;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.sdk.lookup.MailContactService;

/**
 * Builds the recipient suggestions of one account from its mails, with the mail contact
 * service's lookup task.
 */
public class MailContactBuildTask extends MailTask {

    public MailContactBuildTask(String accountName) {
        super(accountName);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount() || AlimeiResfulApi.getAppContext() == null) {
            return false;
        }
        new MailContactService.ContactLookupTask(AlimeiResfulApi.getAppContext(), mAccountId, mAccountName).run();
        return true;
    }
}
