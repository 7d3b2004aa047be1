package unnamed;

/**
 * Marks the start of a call's log (the module's log lines after it belong to that call).
 */
public final class TeleLogSession {

    private TeleLogSession() {
    }

    public static void start(String module) {
        AppLogger2.log(module, "TeleLogSession", "session start " + System.currentTimeMillis());
    }
}
