package unnamed;

/**
 * Where the AV engine's log lines go: the listener set by the app, or nowhere.
 */
public final class LogSink {

    public interface LogListener {
        void write(String line);
    }

    private static final LogSink INSTANCE = new LogSink();

    public volatile LogListener listener;

    private LogSink() {
    }

    public static LogSink getInstance() {
        return INSTANCE;
    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }
}
