package unnamed;

/**
 * Role of a member in an org being created: an ordinary member or the org's boss.
 */
public final class MemberRole {

    private MemberRole() {
    }

    public static final Integer DEFAULT = 0;
    public static final Integer BOSS = 1;
}
