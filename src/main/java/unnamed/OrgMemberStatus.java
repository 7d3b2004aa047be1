package unnamed;

/**
 * Status of a member in an org being created: active, or invited and not yet joined.
 */
public final class OrgMemberStatus {

    private OrgMemberStatus() {
    }

    public static final Integer DEFAULT = 0;
    public static final Integer INVITED = 1;
}
