/*
 * Loads one user's profile by uid and forwards either the profile or the failure code and message
 * to a Callback. load() starts a new UserProfileLoader whose listener checks cancelled and a null
 * callback before each answer, so a caller that gives up sets cancelled and any later answer is
 * dropped. Setting cancelled after an answer has already been passed on changes nothing.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * A profile load that the caller can drop: once {@link #cancelled} is set, the answer is ignored.
 */
public final class ProfileLoader {

    public interface Callback {
        void onProfileLoaded(UserProfileObject profile);

        void onProfileFailed(String code, String msg);
    }

    /**
     * Volatile so that a flag set on one thread is seen by the listener when the loader answers on
     * another.
     */
    public volatile boolean cancelled;
    private final long uid;
    private final Callback callback;

    public ProfileLoader(long uid, Callback callback) {
        this.uid = uid;
        this.callback = callback;
    }

    public void load() {
        new UserProfileLoader(uid, new UserProfileLoader.Listener() {
            @Override
            public void onLoaded(UserProfileObject profile) {
                // Tested at answer time, not at start, so cancelling while the load is in flight
                // still suppresses the callback.
                if (!cancelled && callback != null) {
                    callback.onProfileLoaded(profile);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!cancelled && callback != null) {
                    callback.onProfileFailed(code, reason);
                }
            }
        }).start();
    }
}
