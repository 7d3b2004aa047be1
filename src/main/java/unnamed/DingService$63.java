package unnamed;

/**
 * Loads the unread (unconfirmed) ding count and hands it to the listener.
 */
public final class DingService$63 implements Runnable {
    final DingService service;
    final UiCallbacks.ResultListener<Integer> listener;

    public DingService$63(DingService service, UiCallbacks.ResultListener<Integer> listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        service.loadCount(false, listener);
    }
}
