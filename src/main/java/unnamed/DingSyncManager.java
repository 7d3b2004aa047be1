package unnamed;

/**
 * Keeps the local dings in step with the server: {@link #sync()} reloads the newest page and the
 * unread counts through {@link DingService}.
 */
public final class DingSyncManager {

    private static final DingSyncManager INSTANCE = new DingSyncManager();

    private DingSyncManager() {
    }

    public static DingSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        DingService.getInstance().sync();
    }
}
