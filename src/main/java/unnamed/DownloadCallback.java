package unnamed;

/**
 * Outcome of a download.
 */
public interface DownloadCallback<T> {
    void onSuccess(T entity);

    void onException(String errorCode, String errorMessage, Throwable e);
}
