package unnamed;

/**
 * Tells the call page of the other calls of the app (a call of another page starting or ending,
 * by its peer's id), and of a reset of all calls.
 */
public final class CallEventMonitor {

    public interface Listener {
        void onReset();

        void onCallStateChanged(boolean onCall, String session);
    }

    private static final CallEventMonitor INSTANCE = new CallEventMonitor();

    private volatile Listener listener;

    private CallEventMonitor() {
    }

    public static CallEventMonitor getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        this.listener = listener;
    }

    public void unregister() {
        this.listener = null;
    }

    public void notifyCallState(boolean onCall, String session) {
        Listener l = listener;
        if (l != null) {
            l.onCallStateChanged(onCall, session);
        }
    }

    public void reset() {
        Listener l = listener;
        if (l != null) {
            l.onReset();
        }
    }
}
