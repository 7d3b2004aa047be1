package unnamed;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.user.contact.utils.ContactHelper;

import java.util.List;

/**
 * Looks up the phone's contacts stored by the app: by uid when known, else by mobile.
 */
public final class LocalContactHelper {

    private LocalContactHelper() {
    }

    public static List<LocalContactObject> findLocalContacts(long uid, String mobile) {
        return ContactHelper.queryLocalContact(uid, mobile);
    }
}
