package unnamed;

/**
 * Result callback whose receivers override the one method they care about. A producer delivers
 * through onDataReceived, which passes the data on to onData and from there to onResult, so an
 * override of any of the three receives it. Failures go to onException.
 */
public interface DataCallback2<T> {

    default void onDataReceived(T data) {
        onData(data);
    }

    default void onData(T data) {
        onResult(data);
    }

    default void onResult(Object result) {
    }

    default void onException(String code, String reason) {
    }

    default void onProgress(Object data, int progress) {
    }
}
