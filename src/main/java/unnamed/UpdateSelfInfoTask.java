package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.task.AbsTask;

/**
 * Sets the name and the default sender address on the account's own contact card.
 */
public class UpdateSelfInfoTask extends AbsTask {

    private final String accountName;
    private final String name;
    private final String email;

    public UpdateSelfInfoTask(String accountName, String name, String email) {
        this.accountName = accountName;
        this.name = name;
        this.email = email;
    }

    @Override
    protected boolean execute() {
        return apply(accountName, name, email);
    }

    /** Writes the name and sender address onto the account's card; false without an account. */
    public static boolean apply(String accountName, String name, String email) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        ContactStore store = ContactStore.of(accountName);
        UserSelfContactModel self = store.queryUserSelf();
        if (self == null) {
            self = new UserSelfContactModel();
            self.email = accountName;
        }
        if (name != null) {
            self.name = name;
            self.defName = name;
        }
        if (!TextUtils.isEmpty(email)) {
            self.defSendMail = email;
        }
        store.saveUserSelf(self);
        return true;
    }
}
