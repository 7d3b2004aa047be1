package unnamed;

/**
 * Result callback of a service call: the result, or the error code and reason.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onException(String code, String reason);
}
