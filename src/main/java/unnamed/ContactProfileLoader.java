package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.datasource.UserDataSourceFactory;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the uid-to-profile map of the phone contacts that have an account, from the profiles
 * already cached on the device. Uids without a cached profile are left out; ContactUidUtils
 * finds them so they can be fetched.
 */
public final class ContactProfileLoader {

    private ContactProfileLoader() {
    }

    public static HashMap<Long, ContactProfile> loadProfiles() {
        HashMap<Long, ContactProfile> profiles = new HashMap<>();
        List<Long> uids = UserDataSourceFactory.getInstance().getLocalContactDataSource().queryAllUid();
        if (uids == null) {
            return profiles;
        }
        for (Long uid : uids) {
            if (uid == null || uid <= 0 || profiles.containsKey(uid)) {
                continue;
            }
            UserProfileObject profile = ContactInterface.getInstance().getUserProfile(uid);
            ContactProfile contactProfile = ContactProfile.from(profile);
            if (contactProfile != null) {
                profiles.put(uid, contactProfile);
            }
        }
        return profiles;
    }
}
