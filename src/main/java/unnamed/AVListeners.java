package unnamed;

/**
 * Listeners of the open AV engine.
 */
public final class AVListeners {

    private AVListeners() {
    }

    /**
     * Receives the engine's call events on the main thread: the event number, its two int
     * arguments and its payload (a session, a call id, an error text...), as the engine sent them.
     */
    public interface CallListener {
        void onCallEvent(int event, int arg1, int arg2, Object data);
    }

    /** Told once the engine has finished initializing; code 0 is success. */
    public interface InitListener {
        void onInitResult(int code);
    }
}
