package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

/**
 * Role checks of the signed-in user in an org.
 */
public final class OrgRoleManager {

    private static final OrgRoleManager INSTANCE = new OrgRoleManager();

    private OrgRoleManager() {
    }

    public static OrgRoleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers 1 when the user's role in the org (ContactInterface.getCurrentUserRole) is roleId,
     * else 0, on a background task; a null callback asks nothing.
     */
    public void fetchRoles(final long orgId, final long roleId, final DataCallback<Integer> callback) {
        if (callback == null) {
            return;
        }
        TaskExecutor2.getInstance().start(OrgRoleManager.class.getName(), new Runnable() {
            @Override
            public void run() {
                int role = ContactInterface.getInstance().getCurrentUserRole(orgId);
                callback.onDataReceived(role == roleId ? 1 : 0);
            }
        });
    }
}
