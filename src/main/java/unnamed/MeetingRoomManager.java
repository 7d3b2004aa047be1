package unnamed;

/**
 * The projection devices' server side (MeetingRoomIService); its answer handlers are the numbered
 * classes beside it.
 */
public final class MeetingRoomManager {
    private static final MeetingRoomManager INSTANCE = new MeetingRoomManager();

    public static MeetingRoomManager getInstance() {
        return INSTANCE;
    }
}
