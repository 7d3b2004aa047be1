package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.sdk.AlimeiSDK;

/**
 * Sets the avatar address on the default account's own contact card.
 */
public class UploadAvatarTask extends AbsTask {

    private final String avatarUrl;
    private final int avatarSize;

    public UploadAvatarTask(String avatarUrl, int avatarSize) {
        this.avatarUrl = avatarUrl;
        this.avatarSize = avatarSize;
    }

    @Override
    protected boolean execute() {
        String accountName = AlimeiSDK.getAccountApi().getDefaultAccountName();
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(avatarUrl) || avatarSize < 0) {
            return false;
        }
        ContactStore store = ContactStore.of(accountName);
        UserSelfContactModel self = store.queryUserSelf();
        if (self == null) {
            self = new UserSelfContactModel();
            self.email = accountName;
        }
        self.avatarAddr = avatarUrl;
        store.saveUserSelf(self);
        return true;
    }
}
