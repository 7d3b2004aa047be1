package unnamed;

/**
 * Whether this process runs a video conference (the older video screen posts its start and end),
 * since when, and whether the host has muted everyone.
 */
public final class ConfStateManager {

    private static final ConfStateManager INSTANCE = new ConfStateManager();

    /** Set while the host has muted every member. */
    public volatile boolean allMuted = false;
    /** The host of the running conference (its creator, or the host an invite names). */
    public volatile long hostUid = 0L;
    /** Milliseconds the running conference had lasted when its screen opened again; 0 for a new one. */
    public volatile long confDuration = 0L;
    private long startedAt = 0L;

    private ConfStateManager() {
    }

    public static ConfStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onEvent(ConfEvent event) {
        if (event == ConfEvent.VIDEO_CONF_STARTED) {
            // The screen opens again (from the floating window) on a conference that runs.
            if (startedAt > 0L) {
                confDuration = System.currentTimeMillis() - startedAt;
                return;
            }
            startedAt = System.currentTimeMillis();
            confDuration = 0L;
            allMuted = false;
        } else if (event == ConfEvent.VIDEO_CONF_ENDED) {
            startedAt = 0L;
            confDuration = 0L;
        }
    }

    public synchronized boolean hasConf() {
        return startedAt > 0L;
    }
}
