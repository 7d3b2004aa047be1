package unnamed;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.datasource.UserDataSourceFactory;

import java.util.List;

/**
 * Entry to the contact stores kept on the device. Only the phone-contact store is reached
 * through it here.
 */
public final class ContactRepository {

    private static final ContactRepository INSTANCE = new ContactRepository();

    private final LocalContactSource localContactSource = new LocalContactSource();
    private final UserStore userStore = new UserStore();

    private ContactRepository() {
    }

    public static ContactRepository getInstance() {
        return INSTANCE;
    }

    public LocalContactSource getLocalContactSource() {
        return localContactSource;
    }

    /** The friends kept on the device. */
    public FriendCache getFriendCache() {
        return ContactModule.getInstance().getFriendCache();
    }

    /** The cache an accepted friend's profile goes to (the friend cache). */
    public FriendCache getUserProfileCache() {
        return getFriendCache();
    }

    /** The user profiles kept on the device. */
    public UserStore getUserStore() {
        return userStore;
    }

    /** The phone-contact store (same as {@link #getLocalContactSource()}). */
    public LocalContactSource getLocalContacts() {
        return localContactSource;
    }

    /** The phone contacts copied into the local contact table, ordered by pinyin. */
    public static final class LocalContactSource {

        public List<LocalContactObject> getLocalContacts() {
            return UserDataSourceFactory.getInstance().getLocalContactDataSource().queryAll();
        }

        /** The first phone contact with this number, or null when none (or no number) is given. */
        public LocalContactObject findByMobile(String mobile) {
            if (mobile == null || mobile.length() == 0) {
                return null;
            }
            List<LocalContactObject> found = UserDataSourceFactory.getInstance().getLocalContactDataSource().queryByMobile(mobile);
            return found == null || found.isEmpty() ? null : found.get(0);
        }
    }

    /** The user profiles kept in the local profile table. */
    public static final class UserStore {

        /** The kept profiles of these users (those not kept are left out). */
        public List<UserProfileObject> getUserProfiles(List<Long> uids) {
            return UserDataSourceFactory.getInstance().getUserProfileDataSource().queryByUids(uids);
        }

        /** Keeps these profiles, replacing older copies. */
        public void saveUserProfiles(List<UserProfileObject> profiles) {
            UserDataSourceFactory.getInstance().getUserProfileDataSource().bulkMergeProfile(profiles);
        }
    }
}
