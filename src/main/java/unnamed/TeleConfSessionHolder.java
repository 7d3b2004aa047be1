package unnamed;

/**
 * The one-to-one VoIP call in progress as its notification's call-back action needs it: the peer
 * (uid, name), the call's media id, whether the user placed the call, and whether it may go on as
 * a phone call. VoIPCallActionReceiver reads it; no call page of this version fills it in (the
 * V3 pages keep their calls in TeleVideoConfDataCenter), so until one does the action starts nothing.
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
}
