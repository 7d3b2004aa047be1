package unnamed;

/** Log of the live anchor page: a module tag, an event name (may be null) and its text. */
public final class LiveLog {

    private LiveLog() {
    }

    public static void log(String module, String name, String content) {
        LiveLogger.log(module, name, content);
    }
}
