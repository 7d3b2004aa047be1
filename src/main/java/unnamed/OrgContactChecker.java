package unnamed;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells whether a mail address belongs to the same organization as a mail account. Organization
 * mailboxes share one mail domain, so two addresses are in the same organization when the parts
 * after '@' match (case-insensitive).
 */
public final class OrgContactChecker {

    private static final OrgContactChecker INSTANCE = new OrgContactChecker();

    private OrgContactChecker() {
    }

    public static OrgContactChecker getInstance() {
        return INSTANCE;
    }

    public static OrgContactChecker get() {
        return INSTANCE;
    }

    /**
     * True when both addresses have the same mail domain; false when either is missing or has no
     * domain.
     */
    public boolean isSameOrg(String address, String accountName) {
        String domain = domainOf(address);
        return domain != null && domain.equals(domainOf(accountName));
    }

    /**
     * Whether the address is in the organization of the current account (orgId is the current
     * account's organization). Null when that cannot be told: no organization or no current
     * account.
     */
    public Boolean isSameOrganization(String address, String orgId) {
        if (TextUtils.isEmpty(orgId)) {
            return null;
        }
        String current = AccountHelper.getCurrentAccount();
        if (domainOf(current) == null) {
            return null;
        }
        return isSameOrg(address, current);
    }

    private static String domainOf(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        int at = address.lastIndexOf('@');
        if (at < 0 || at == address.length() - 1) {
            return null;
        }
        return address.substring(at + 1).trim().toLowerCase(Locale.US);
    }
}
