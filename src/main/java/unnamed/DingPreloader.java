package unnamed;

/**
 * Warms the ding module up before its screens open: starts the data service, then loads the
 * newest dings into its cache.
 */
public final class DingPreloader {

    private static volatile boolean prepared;

    private DingPreloader() {
    }

    /** Starts the ding data service once (it loads the unread counts). */
    public static void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        DingService.getInstance().init();
    }

    /** Hands the cached lists to their listeners and loads the newest page. */
    public static void preload() {
        DingService.getInstance().eagerLoad(null);
    }
}
