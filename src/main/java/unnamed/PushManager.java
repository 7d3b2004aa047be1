package unnamed;

/** The mail module's push center, one per process. */
public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public final PushCenter pushCenter = new PushCenter();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }
}
