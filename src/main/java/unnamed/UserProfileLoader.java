/*
 * Fetches user profiles through ContactInterface in one of two modes, chosen by the constructor.
 * Built with one uid and a Listener, start answers at once from the local cache when it holds the
 * profile, and otherwise makes a request and forwards its answer or failure. Built with a uid list
 * and a Callback, start requests them all and reports identity objects in the order of the uids.
 * Setting cancelled suppresses the list mode's answer and failure; the single mode does not read
 * it.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * Loads one user's profile through {@link ContactInterface} and hands it to a listener: a profile
 * already in the local cache answers at once, any other is fetched.
 */
public final class UserProfileLoader {

    public interface Listener {
        void onLoaded(UserProfileObject profile);

        void onFailed(String code, String reason);
    }

    /** Told of the profiles of a list of users, in the order of the uids. */
    public interface Callback {
        void onLoaded(java.util.List<com.alibaba.android.dingtalk.userbase.model.UserIdentityObject> profiles);

        void onFailed(String code, String reason);
    }

    private final long uid;
    private final Listener listener;
    /**
     * Null marks single-uid mode. The list constructor always sets a list, empty when given null,
     * and start uses this to tell the two modes apart.
     */
    private final java.util.List<Long> uids;
    private final Callback callback;
    /** Once set, the list answer is dropped. */
    public volatile boolean cancelled;

    public UserProfileLoader(long uid, Listener listener) {
        this.uid = uid;
        this.listener = listener;
        this.uids = null;
        this.callback = null;
    }

    public UserProfileLoader(java.util.List<Long> uids, Callback callback) {
        this.uid = 0L;
        this.listener = null;
        // The list is copied, so changes the caller makes after construction do not alter which
        // uids are reported or their order.
        this.uids = uids != null ? new java.util.ArrayList<Long>(uids) : new java.util.ArrayList<Long>();
        this.callback = callback;
    }

    private void startList() {
        ContactInterface.getInstance().getUserProfileList(uids, new ApiEventListener<java.util.List<UserProfileObject>>() {
            @Override
            public void onDataReceived(java.util.List<UserProfileObject> profiles) {
                // Because cancelled is volatile, a value set on another thread is seen here.
                if (cancelled || callback == null) {
                    return;
                }
                // Profiles are indexed by uid so the result can follow the requested order,
                // whatever order they arrive in. A later profile with the same uid replaces an
                // earlier one.
                java.util.Map<Long, UserProfileObject> byUid = new java.util.HashMap<Long, UserProfileObject>();
                if (profiles != null) {
                    for (UserProfileObject profile : profiles) {
                        if (profile != null) {
                            byUid.put(profile.uid, profile);
                        }
                    }
                }
                java.util.List<com.alibaba.android.dingtalk.userbase.model.UserIdentityObject> users =
                        new java.util.ArrayList<com.alibaba.android.dingtalk.userbase.model.UserIdentityObject>();
                // Uids without a profile are left out, and a uid listed twice yields two entries.
                // For example, uids [5, 7, 5] with a profile only for 5 give two users, both for
                // uid 5.
                for (Long id : uids) {
                    UserProfileObject profile = byUid.get(id);
                    if (profile != null) {
                        com.alibaba.android.dingtalk.userbase.model.UserIdentityObject user =
                                new com.alibaba.android.dingtalk.userbase.model.UserIdentityObject();
                        // Each user gets a fresh identity object filled from the profile, so one
                        // user's result does not share an object with another's.
                        com.alibaba.android.dingtalk.userbase.model.UserIdentityObject.copyFromUserProfileObject(profile, user);
                        users.add(user);
                    }
                }
                callback.onLoaded(users);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (!cancelled && callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    public void start() {
        if (uids != null) {
            startList();
            return;
        }
        ContactInterface contact = ContactInterface.getInstance();
        // On a cache hit the listener is called synchronously, before start returns, and no
        // request is made.
        UserProfileObject cached = contact.getUserProfile(uid);
        if (cached != null) {
            if (listener != null) {
                listener.onLoaded(cached);
            }
            return;
        }
        contact.getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                // The fetched data is passed on as is, including null.
                if (listener != null) {
                    listener.onLoaded(data);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
