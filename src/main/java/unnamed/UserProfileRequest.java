/*
 * Holds one uid and an optional Callback. When execute is called, it starts a UserProfileLoader
 * for that uid. The loader's listener forwards a loaded profile to onSuccess, and a failure's code
 * and reason to onFailure.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/** One user's profile, from the cache or the server, for a callback. */
public final class UserProfileRequest {
    public interface Callback {
        void onSuccess(UserProfileObject profile);

        void onFailure(String code, String reason);
    }

    private final long uid;
    private final Callback callback;

    public UserProfileRequest(long uid, Callback callback) {
        this.uid = uid;
        this.callback = callback;
    }

    /**
     * Each call builds and starts a new loader, so calling this twice asks for the profile twice.
     */
    public void execute() {
        new UserProfileLoader(uid, new UserProfileLoader.Listener() {
            @Override
            public void onLoaded(UserProfileObject profile) {
                // The callback may be null; the loader still runs and its result is dropped.
                if (callback != null) {
                    callback.onSuccess(profile);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (callback != null) {
                    callback.onFailure(code, reason);
                }
            }
        }).start();
    }
}
