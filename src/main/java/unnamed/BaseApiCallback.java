package unnamed;

/**
 * A data callback whose result arrives typed through onSuccess; subclasses forward
 * onDataReceived to it.
 */
public abstract class BaseApiCallback<T> implements DataCallback<Object> {

    public abstract void onSuccess(T data);

    @Override
    public abstract void onDataReceived(Object data);

    @Override
    public abstract void onException(String code, String reason);
}
