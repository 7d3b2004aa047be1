package unnamed;

/**
 * The user's role in the phone (PSTN) conference that ConferenceManager holds: the host is the
 * conference's host, or its caller while no host is known.
 */
public final class ConfPermission {

    private ConfPermission() {
    }

    public static boolean isHost() {
        ConferenceManager manager = ConferenceManager.getInstance();
        long uid = UserInfoManager.getInstance().getCurrentUid();
        long host = manager.getCallHost();
        return uid > 0 && uid == (host > 0 ? host : manager.getCallerId());
    }
}
