package unnamed;

/**
 * Whether the Weex page in front is paused.
 */
public final class PageStateManager {

    private static final PageStateManager INSTANCE = new PageStateManager();

    public volatile boolean paused;

    private PageStateManager() {
    }

    public static PageStateManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        paused = false;
    }
}
