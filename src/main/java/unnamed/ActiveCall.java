package unnamed;

/**
 * A pending activation on the alpha link; its result is handed to the listener once known.
 */
public class ActiveCall<T> {
    private T result;
    private boolean done;
    private ResultListener<T> listener;

    public synchronized void setListener(ResultListener<T> listener) {
        this.listener = listener;
        if (done && listener != null) {
            listener.onResult(result);
        }
    }

    public void complete(T result) {
        ResultListener<T> target;
        synchronized (this) {
            this.result = result;
            this.done = true;
            target = listener;
        }
        if (target != null) {
            target.onResult(result);
        }
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized T getResult() {
        return result;
    }
}
