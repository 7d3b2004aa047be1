package unnamed;

/** What the signed-in anchor may do with a live's data. */
public final class LivePermissions {

    private LivePermissions() {
    }

    /** A signed-in user manages the data of the lives the user gave. */
    public static boolean canManage() {
        return AccountManager.getInstance().getCurrentUid() > 0;
    }
}
