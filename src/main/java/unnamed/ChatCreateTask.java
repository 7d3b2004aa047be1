package unnamed;

/**
 * One pending creation of a burn-after-reading chat. Cancelling it stops the result from being
 * delivered (and the chat from being opened) when the server answers later.
 */
public class ChatCreateTask {

    /** outcome of the creation */
    public interface ResultCallback {
        void onSuccess();

        void onException(String errCode, String errMsg);
    }

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
