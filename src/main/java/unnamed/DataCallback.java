package unnamed;

/**
 * Callback of an asynchronous load: the data, progress while it loads, or the error code and
 * reason when it fails. Declared in {@link VideoEncodeCallback}, so a DataCallback serves where
 * either is asked for.
 */
public interface DataCallback<T> extends VideoEncodeCallback<T> {

    @Override
    void onDataReceived(T data);

    @Override
    void onException(String code, String reason);
}
