package unnamed;

/**
 * The work tab's check for a new-retail org; hands on to NewRetailManager.
 */
public final class RetailUtils {

    private RetailUtils() {
    }

    public static boolean isNewRetailOrg(long orgId) {
        return NewRetailManager.isNewRetailOrg(orgId);
    }
}
