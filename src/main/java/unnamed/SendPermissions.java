package unnamed;

import com.alibaba.dingtalk.cspace.SpaceOrgCache;

/**
 * Whether a file of an org group's space may be sent on: the drive's rule for group files
 * (GroupFileAuthManager drops both send entries in a read-only space), read from the read-only
 * flags that the group folder pages keep in SpaceOrgCache.
 */
public final class SendPermissions {

    private SendPermissions() {
    }

    /**
     * The flags are filled as the group pages load their settings; nothing is fetched here.
     */
    public static void refresh() {
    }

    public static boolean isSendAllowed(String spaceId) {
        return !SpaceOrgCache.getInstance().isReadOnly(spaceId);
    }
}
