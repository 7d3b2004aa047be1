package unnamed;

/**
 * The signed-in user's uid as text ("" when nobody is signed in).
 */
public final class CurrentUser {

    private CurrentUser() {
    }

    public static String getUid() {
        long uid = UserInfoManager.getInstance().getCurrentUid();
        return uid > 0 ? String.valueOf(uid) : "";
    }
}
