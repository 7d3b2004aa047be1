package unnamed;

/**
 * The signed-in user as the red packet and conference pages read it; hands on to
 * UserInfoManager.
 */
public final class UserContext {

    private static final UserContext INSTANCE = new UserContext();

    public static UserContext getInstance() {
        return INSTANCE;
    }

    private UserContext() {
    }

    /**
     * Uid of the signed-in user, 0 when nobody is signed in.
     */
    public long getUid() {
        return UserInfoManager.getInstance().getUid();
    }
}
