package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

/**
 * Looks up the user's employee record of one organisation in a profile.
 */
public final class OrgEmployeeHelper {

    private OrgEmployeeHelper() {
    }

    /** The first employee record of the profile for orgId, or null. */
    public static OrgEmployeeExtensionObject findEmployee(UserProfileExtensionObject profile, long orgId) {
        if (profile == null || profile.orgEmployees == null) {
            return null;
        }
        for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
            if (employee != null && employee.orgId == orgId) {
                return employee;
            }
        }
        return null;
    }
}
