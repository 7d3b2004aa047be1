package unnamed;

/**
 * Result of the face "get recognition mode" RPC, handed on to the caller's callback.
 */
public class GetModelCallback extends ResultCallback<Integer> {

    private final VideoEncodeCallback<Integer> callback;

    public GetModelCallback(VideoEncodeCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer result) {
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
