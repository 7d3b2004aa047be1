package unnamed;

/** The large live screen now shown, which the page's player calls go to (null when none). */
public final class LivePlayerHandlerRegistry {

    private static final LivePlayerHandlerRegistry INSTANCE = new LivePlayerHandlerRegistry();

    public volatile LivePlayerHandler handler;

    private LivePlayerHandlerRegistry() {
    }

    public static LivePlayerHandlerRegistry getInstance() {
        return INSTANCE;
    }
}
