package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;

/**
 * The current user's employee records in their organisations, as the user engine holds them.
 */
public final class OrgEmployeeManager {

    private static UserInfoManager users;

    private OrgEmployeeManager() {
    }

    /** Binds to the logged-in user's records; call before {@link #getOrgEmployee}. */
    public static void init() {
        users = UserInfoManager.getInstance();
    }

    /** The user's employee record in the organisation, or null. */
    public static OrgEmployeeExtensionObject getOrgEmployee(long orgId) {
        return users == null ? null : users.getOrgEmployee(orgId);
    }
}
