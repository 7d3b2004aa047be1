package unnamed;

/** Whether the app is in the foreground, as the calendar module was last told. */
public final class AppForegroundState {

    private static final AppForegroundState INSTANCE = new AppForegroundState();

    public volatile boolean foreground;

    private AppForegroundState() {
    }

    public static AppForegroundState getInstance() {
        return INSTANCE;
    }
}
