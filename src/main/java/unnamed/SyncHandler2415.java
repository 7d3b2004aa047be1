package unnamed;

/**
 * The projection push of sync type 2415, handed on as it comes.
 */
public final class SyncHandler2415 extends ProjectionSyncHandler<Object> {
    public SyncHandler2415(int type) {
        super(type, Object.class);
    }
}
