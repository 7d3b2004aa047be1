package unnamed;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.sdk.AlimeiSDK;

import java.util.List;

/**
 * Adds addresses to or removes them from the default account's black list.
 */
public class UpdateBlackContactTask extends AbsTask {

    public static final int ACTION_ADD = 1;
    public static final int ACTION_DELETE = 2;

    private final int action;
    private final List<String> emails;

    public UpdateBlackContactTask(int action, List<String> emails) {
        this.action = action;
        this.emails = emails;
    }

    @Override
    protected boolean execute() {
        String accountName = AlimeiSDK.getAccountApi().getDefaultAccountName();
        if (accountName == null || emails == null) {
            return false;
        }
        ContactStore store = ContactStore.of(accountName);
        if (action == ACTION_ADD) {
            store.addBlackContacts(emails, System.currentTimeMillis());
        } else if (action == ACTION_DELETE) {
            store.removeBlackContacts(emails);
        } else {
            return false;
        }
        return true;
    }
}
