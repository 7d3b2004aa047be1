package unnamed;

/**
 * Prepares the ding cache on the service executor, then answers the callback.
 */
public final class DingService$1 implements Runnable {
    final DingService service;
    final DataCallback callback;

    public DingService$1(DingService service, DataCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        service.prepare(callback);
    }
}
