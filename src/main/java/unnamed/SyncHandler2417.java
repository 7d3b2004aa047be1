package unnamed;

/**
 * The projection push of sync type 2417, handed on as it comes.
 */
public final class SyncHandler2417 extends ProjectionSyncHandler<Object> {
    public SyncHandler2417(int type) {
        super(type, Object.class);
    }
}
