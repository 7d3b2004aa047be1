package unnamed;

/**
 * The 2418 push: the projector's address for a projection the page asked for.
 */
public final class SyncHandler2418 extends ProjectionSyncHandler<ProjectionRequest> {
    public SyncHandler2418(int type) {
        super(type, ProjectionRequest.class);
    }
}
