package unnamed;

/**
 * Plain result callback of a remote call: the result, or the server's error code and reason.
 */
public interface RpcCallback<T> {

    /** Result type of calls that answer with no value. */
    final class Void {
        private Void() {
        }
    }

    void onSuccess(T result);

    void onException(String code, String reason);
}
