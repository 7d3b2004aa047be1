package unnamed;

/**
 * Who the red packet pages act for: the signed-in user's uid.
 */
public final class RedPacketsContext {
    private static final RedPacketsContext INSTANCE = new RedPacketsContext();

    private RedPacketsContext() {
    }

    public static RedPacketsContext getInstance() {
        return INSTANCE;
    }

    public long getUid() {
        return UserContext.getInstance().getUid();
    }
}
