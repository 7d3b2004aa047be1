package unnamed;

/**
 * Remote calls of the earlier video call pages; they hand in a {@link Callback} for the answer.
 */
public final class RpcManager {

    private RpcManager() {
    }

    /** The answer of a remote call: its result model, or the failure's code and reason. */
    public interface Callback {
        void onSuccess(Object result);

        void onFailure(String code, String reason);
    }
}
