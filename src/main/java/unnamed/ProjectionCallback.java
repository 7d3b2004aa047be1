package unnamed;

/**
 * A projection server answer handed to the caller's DataCallback on the main thread, as the
 * caller's model (convert). The answer type is the subclass's type argument.
 */
public class ProjectionCallback<T> extends ResultCallback<T> {
    private final DataCallback target;

    public ProjectionCallback(Object owner, DataCallback target) {
        super(owner, null);
        this.target = target;
    }

    /** The caller's model made from the server's answer (the answer itself unless overridden). */
    protected Object convert(T result) {
        return result;
    }

    @Override
    public void onSuccess(T result) {
        final Object data = convert(result);
        MainHandler.getInstance().post(() -> {
            if (target != null) {
                target.onDataReceived(data);
            }
        });
    }

    @Override
    public void onException(String code, String reason) {
        MainHandler.getInstance().post(() -> {
            if (target != null) {
                target.onException(code, reason);
            }
        });
    }
}
