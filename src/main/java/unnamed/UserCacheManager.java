package unnamed;

import com.alibaba.android.user.internal.IMContextEngine;

/**
 * The in-memory user caches of the contact module. Clearing them makes the next reads load fresh
 * (for example re-localised) profiles.
 */
public final class UserCacheManager {

    private static final UserCacheManager INSTANCE = new UserCacheManager();

    private UserCacheManager() {
    }

    public static UserCacheManager getInstance() {
        return INSTANCE;
    }

    /** Drops every cached user profile. */
    public void clear() {
        IMContextEngine engine = IMContextEngine.getInstance();
        if (engine != null && engine.getUserProfileCache() != null) {
            engine.getUserProfileCache().clear();
        }
    }
}
