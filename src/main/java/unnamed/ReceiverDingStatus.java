package unnamed;

/**
 * Ding state between the current user and one other user, from the local ding cache: how many of
 * that user's dings wait for the current user's confirmation, and the latest of them.
 */
public class ReceiverDingStatus {
    public long uid;
    public int unconfirmedCount;
    public long latestDingId;
    public long latestSendAt;
}
