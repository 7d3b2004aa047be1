package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The users the current user has sent friend requests to in this run, per current uid; callers
 * lock the map while they change it.
 */
public final class FriendRequestCache {

    private static final FriendRequestCache INSTANCE = new FriendRequestCache();

    public final Map<Long, Set<Long>> requestedUidMap = new HashMap<>();

    private FriendRequestCache() {
    }

    public static FriendRequestCache getInstance() {
        return INSTANCE;
    }
}
