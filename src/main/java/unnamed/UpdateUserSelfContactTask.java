package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.task.AbsTask;

/**
 * Sets the name on the account's own contact card.
 */
public class UpdateUserSelfContactTask extends AbsTask {

    private final String accountName;
    private final String name;

    public UpdateUserSelfContactTask(String accountName, String name) {
        this.accountName = accountName;
        this.name = name;
    }

    @Override
    protected boolean execute() {
        if (TextUtils.isEmpty(accountName) || name == null) {
            return false;
        }
        ContactStore store = ContactStore.of(accountName);
        UserSelfContactModel self = store.queryUserSelf();
        if (self == null) {
            self = new UserSelfContactModel();
            self.email = accountName;
        }
        self.name = name;
        store.saveUserSelf(self);
        return true;
    }
}
