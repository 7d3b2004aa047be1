package unnamed;

/**
 * Asks whether phone-call dings may be sent, for the remind type picker.
 */
public final class DingService$7 implements Runnable {
    final DingService service;
    final DataCallback<Boolean> callback;

    public DingService$7(DingService service, DataCallback<Boolean> callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        service.checkSupportPhoneDing(callback);
    }
}
