package unnamed;

/**
 * Result of the face "set recognition mode" RPC, handed on to the caller's callback.
 */
public class SetModelCallback extends ResultCallback<Void> {

    private final VideoEncodeCallback<Void> callback;

    public SetModelCallback(VideoEncodeCallback<Void> callback) {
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
