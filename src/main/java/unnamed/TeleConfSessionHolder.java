package unnamed;

/**
 * The one-to-one VoIP call in progress as its notification's call-back action needs it: the peer
 * (uid, name), the call's media id, whether the user placed the call, and whether it may go on as
 * a phone call. VoIPCallActionReceiver reads it; the VoIP waiting page fills it in when it leaves
 * the call to its floating window and notification.
 */
public final class TeleConfSessionHolder {

    private static final TeleConfSessionHolder INSTANCE = new TeleConfSessionHolder();

    public volatile long userId;
    public volatile String userName;
    public volatile String mediaId;
    public volatile boolean isCaller;
    public volatile boolean canToPstn;

    private TeleConfSessionHolder() {
    }

    public static TeleConfSessionHolder getInstance() {
        return INSTANCE;
    }

    public void setCallInfo(long userId, String userName, String mediaId, boolean isCaller, boolean canToPstn) {
        this.userId = userId;
        this.userName = userName;
        this.mediaId = mediaId;
        this.isCaller = isCaller;
        this.canToPstn = canToPstn;
    }
}
