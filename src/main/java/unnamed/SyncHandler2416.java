package unnamed;

/**
 * The projection push of sync type 2416, handed on as it comes.
 */
public final class SyncHandler2416 extends ProjectionSyncHandler<Object> {
    public SyncHandler2416(int type) {
        super(type, Object.class);
    }
}
