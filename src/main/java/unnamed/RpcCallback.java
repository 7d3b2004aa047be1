package unnamed;

/**
 * Plain result callback of a remote call: the result, or the server's error code and reason.
 */
public interface RpcCallback<T> {

    void onSuccess(T result);

    void onException(String code, String reason);
}
