package unnamed;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.datasource.UserDataSourceFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Helpers joining phone contacts to accounts: which account uids still lack a profile, and
 * merging fetched profiles into the uid map.
 */
public final class ContactUidUtils {

    private ContactUidUtils() {
    }

    /** Turns matching phone contacts to accounts on or off ({@link ContactMatchSettings}). */
    public static void setMatchContactEnabled(boolean enabled) {
        ContactMatchSettings.setEnabled(enabled);
    }

    /** Uids of the contacts that have an account but no entry in profiles, each once. */
    public static List<Long> collectMissingUids(List<LocalContactObject> contacts, Map<Long, ContactProfile> profiles) {
        LinkedHashSet<Long> uids = new LinkedHashSet<>();
        if (contacts != null) {
            for (LocalContactObject contact : contacts) {
                if (contact != null && contact.uid > 0 && (profiles == null || !profiles.containsKey(contact.uid))) {
                    uids.add(contact.uid);
                }
            }
        }
        return new ArrayList<>(uids);
    }

    /** Puts each fetched UserProfileObject of profileList into profiles, keyed by uid. */
    public static void mergeProfiles(List<?> profileList, Map<Long, ContactProfile> profiles) {
        if (profileList == null || profiles == null) {
            return;
        }
        for (Object item : profileList) {
            if (item instanceof UserProfileObject) {
                ContactProfile contactProfile = ContactProfile.from((UserProfileObject) item);
                if (contactProfile != null) {
                    profiles.put(contactProfile.uid, contactProfile);
                }
            }
        }
    }

    static final String KEY_UPLOAD_ENABLED = "pref_key_contact_upload_enabled";

    /** Records whether the address book may be sent to the server for matching. */
    public static void enableUpload(boolean enabled) {
        PreferenceHelper.putBoolean(KEY_UPLOAD_ENABLED, enabled);
    }

    /** Stops sending the address book; matching then stays on this device. */
    public static void stopUpload() {
        enableUpload(false);
    }

    public static boolean isUploadEnabled() {
        return PreferenceHelper.getBoolean(KEY_UPLOAD_ENABLED, false);
    }

    public static boolean isFriend(long uid) {
        return uid > 0 && UserDataSourceFactory.getInstance().getFriendConnectionDataSource().isFriend(uid);
    }
}
