package unnamed;

/**
 * Result of the face "remove user face" RPC, handed on to the caller's callback.
 */
public class RemoveFaceCallback extends ResultCallback<Void> {

    private final VideoEncodeCallback<Void> callback;

    public RemoveFaceCallback(VideoEncodeCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void result) {
        if (callback != null) {
            callback.onDataReceived(result);
        }
    }

    @Override
    public void onException(String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
