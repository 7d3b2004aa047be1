package unnamed;

/**
 * The projection pushes' hub: the sync handlers post to its dispatcher, the projection page listens.
 */
public final class ProjectionSyncManager {
    private static final ProjectionSyncManager INSTANCE = new ProjectionSyncManager();

    public boolean registered;
    public final MessageCenter dispatcher = new MessageCenter();

    public static ProjectionSyncManager getInstance() {
        return INSTANCE;
    }
}
