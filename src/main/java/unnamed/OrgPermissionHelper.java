package unnamed;

import com.alibaba.android.user.contact.utils.UserUtils;

/**
 * The signed-in user's rights in an organisation, and the region the app runs in.
 */
public final class OrgPermissionHelper {

    private OrgPermissionHelper() {
    }

    /** Whether the user may manage the organisation. */
    public static boolean canManage(long orgId) {
        return UserUtils.canManageOrganization(orgId);
    }

    /** Whether the app runs outside mainland China (by the locale's country; none given: defaultValue). */
    public static boolean isOverseas(boolean defaultValue) {
        if (android.text.TextUtils.isEmpty(DisplayUtils.getCurrentLocale().getCountry())) {
            return defaultValue;
        }
        return !DisplayUtils.isInChina();
    }
}
