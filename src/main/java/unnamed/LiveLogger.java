package unnamed;

/** Log of the live pages: a module tag, an event name (may be null) and its text. */
public final class LiveLogger {

    private LiveLogger() {
    }

    public static void log(String module, String name, String content) {
        AppLogger2.log("Live", module, name == null ? ": " : ", " + name + ": ", content);
    }
}
