package unnamed;

/**
 * Loads the unread comment-remind count and hands it to the listener.
 */
public final class DingService$73 implements Runnable {
    final DingService service;
    final UiCallbacks.ResultListener<Integer> listener;

    public DingService$73(DingService service, UiCallbacks.ResultListener<Integer> listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        service.loadCount(true, listener);
    }
}
