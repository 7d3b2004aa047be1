package unnamed;

/** Takes the live player's log lines as events (name and content). */
public interface PlayerLogAdapter extends LogAdapter {

    void logEvent(String name, String content);

    @Override
    default void log(String key, String message) {
        logEvent(key, message);
    }
}
