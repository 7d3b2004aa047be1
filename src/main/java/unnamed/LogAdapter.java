package unnamed;

/**
 * Where the mini app container writes its log lines (by level), and where the live player writes
 * its own (by key); an adapter takes the lines it is given.
 */
public interface LogAdapter {
    default void logd(String tag, String msg) {
    }

    default void logi(String tag, String msg) {
    }

    default void logw(String tag, String msg) {
    }

    default void loge(String tag, String msg) {
    }

    /** A line of the live player. */
    default void log(String key, String message) {
    }
}
