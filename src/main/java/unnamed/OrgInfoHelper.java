package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;

/**
 * Name and logo of an organisation the current user belongs to, read from the user's cached
 * org memberships. Unknown organisations give null.
 */
public class OrgInfoHelper {
    private static long currentOrgId;

    /** Picks the user's current organisation (the first membership) as the one getCurrentOrg gives. */
    public static void init() {
        OrgEmployeeExtensionObject org = ContactInterface.getInstance().getCurrentOrgEmployee();
        currentOrgId = org != null ? org.orgId : 0L;
    }

    public static OrgEmployeeExtensionObject getCurrentOrg() {
        if (currentOrgId > 0) {
            OrgEmployeeExtensionObject org = ContactInterface.getInstance().getOrgEmployeeExtension(currentOrgId);
            if (org != null) {
                return org;
            }
        }
        return ContactInterface.getInstance().getCurrentOrgEmployee();
    }

    public static String getOrgName(long orgId) {
        OrgEmployeeExtensionObject org = orgOf(orgId);
        if (org == null) {
            return null;
        }
        if (org.orgDetail != null && org.orgDetail.orgName != null) {
            return org.orgDetail.orgName;
        }
        return org.orgName;
    }

    /** The logo media id of the organisation, usable by the avatar and image loaders. */
    public static String getOrgLogoUrl(long orgId) {
        OrgEmployeeExtensionObject org = orgOf(orgId);
        return org != null && org.orgDetail != null ? org.orgDetail.logoMediaId : null;
    }

    private static OrgEmployeeExtensionObject orgOf(long orgId) {
        if (orgId <= 0) {
            return null;
        }
        return ContactInterface.getInstance().getOrgEmployeeExtension(orgId);
    }
}
