package unnamed;

/**
 * Result callback of a service call: {@link #onSuccess} with the result or {@link #onException}
 * with the error code and reason; the same contract as {@link ResultCallback}.
 */
public class ServiceCallback<T> extends ResultCallback<T> {

    public ServiceCallback() {
        super();
    }

    public ServiceCallback(Object owner, Object target) {
        super(owner, target);
    }
}
