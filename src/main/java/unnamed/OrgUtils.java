package unnamed;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

/**
 * Org checks of the org-management pages: whether an org id is valid, whether the signed-in user
 * manages the org (admin or org master), and whether department groups are offered (a user
 * preference set from the server's switch).
 */
public class OrgUtils {

    static final String KEY_DEPT_GROUP_ENABLED = "pref_key_org_dept_group_enabled";

    private OrgUtils() {
    }

    public static boolean isValidOrgId(long orgId) {
        return orgId > 0;
    }

    public static boolean isOrgManager(long orgId) {
        if (!isValidOrgId(orgId)) {
            return false;
        }
        OrgEmployeeExtensionObject employee = UserEngine.getInstance().getOrgEmployeeExtensionObject(orgId);
        return (employee != null && employee.mIsAdmin) || UserEngine.getInstance().isOrgMaster(orgId);
    }

    public static boolean isDeptGroupEnabled() {
        return PreferenceUtils.getUserBoolean(KEY_DEPT_GROUP_ENABLED, true);
    }
}
