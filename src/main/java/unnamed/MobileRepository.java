/*
 * Looks up a person's phone number in three steps and stops at the first hit: the number on the
 * identity, then the process cache unless forceRemote is set, then the server profile through
 * ContactInterface. Only cacheMobile fills the cache; server answers are passed on without being
 * stored. With non-null arguments, the callback gets null when no number is found or the request
 * fails.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone numbers of the people the user calls: one the user's identity already carries, one
 * learned before (cached for the process), or the one on the person's profile (from the server).
 */
public final class MobileRepository {

    /** Answers the number found, or null when the person has none. */
    public interface MobileCallback {
        void onMobileLoaded(UserMobileObject mobile);
    }

    private static final MobileRepository INSTANCE = new MobileRepository();

    /**
     * Keyed by user id; it is a concurrent map, so reads and writes from different threads need no
     * lock.
     */
    private final Map<Long, UserMobileObject> cache = new ConcurrentHashMap<Long, UserMobileObject>();

    private MobileRepository() {
    }

    public static MobileRepository getInstance() {
        return INSTANCE;
    }

    public void fetchMobile(final UserIdentityObject user, Object extra, Object extra2, boolean forceRemote,
                            final MobileCallback callback) {
        // Without a user or a callback, nothing is looked up and nothing is answered.
        if (user == null || callback == null) {
            return;
        }
        if (user.mobile != null && !user.mobile.isEmpty()) {
            UserMobileObject known = new UserMobileObject();
            known.uid = user.uid;
            // Built from the identity alone, so it has no state code.
            known.mobile = user.mobile;
            callback.onMobileLoaded(known);
            return;
        }
        UserMobileObject cached = cache.get(user.uid);
        if (cached != null && !forceRemote) {
            // The caller gets a new object built from the cached one, not the stored instance.
            callback.onMobileLoaded(new UserMobileObject(cached));
            return;
        }
        ContactInterface.getInterfaceImpl().getUserProfile(user.uid, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject profile) {
                UserMobileObject found = null;
                // A profile without a number answers null rather than an empty number.
                if (profile != null && profile.mobile != null && !profile.mobile.isEmpty()) {
                    found = new UserMobileObject();
                    found.uid = profile.uid;
                    found.stateCode = profile.stateCode;
                    found.mobile = profile.mobile;
                }
                callback.onMobileLoaded(found);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onMobileLoaded(null);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    public void cacheMobile(long uid, String stateCode, String mobile) {
        UserMobileObject m = new UserMobileObject();
        m.uid = uid;
        m.stateCode = stateCode;
        m.mobile = mobile;
        // Replaces any earlier entry for the same uid.
        cache.put(uid, m);
    }
}
