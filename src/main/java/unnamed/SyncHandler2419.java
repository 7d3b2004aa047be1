package unnamed;

/**
 * The 2419 push: the states of a projection meeting's members.
 */
public final class SyncHandler2419 extends ProjectionSyncHandler<MeetingUsersStatus> {
    public SyncHandler2419(int type) {
        super(type, MeetingUsersStatus.class);
    }
}
