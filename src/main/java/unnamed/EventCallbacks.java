package unnamed;

/**
 * Callbacks of the call module's asynchronous requests.
 */
public final class EventCallbacks {

    private EventCallbacks() {
    }

    /** The outcome of one request: its result, or the error code, message and cause. */
    public interface ResultCallback {
        void onSuccess(Object result);

        void onFailure(String errorCode, String errorMessage, Throwable error);
    }

    /** The outcome of a call's cancel request. */
    public interface CancelCallback extends ResultCallback {
    }

    /** The outcome of a call's create request: its result, or the error code and message. */
    public interface CallCallback {
        void onSuccess(Object result);

        void onFailure(String errorCode, String errorMessage);
    }
}
