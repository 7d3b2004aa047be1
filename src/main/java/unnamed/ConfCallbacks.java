package unnamed;

/** Callbacks of the conference module's data loads. */
public interface ConfCallbacks {

    /** The loaded data, or the error code, message and cause when the load fails. */
    interface DataCallback {
        void onDataReceived(Object data);

        void onException(String code, String msg, Throwable e);
    }
}
