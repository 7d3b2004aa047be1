package unnamed;

/** The name shown for a sending organisation: its known name, or "" when unknown. */
public class OrgNameFormatter {
    public static String format(long orgId) {
        String name = OrgInfoHelper.getOrgName(orgId);
        return name == null ? "" : name;
    }
}
