package unnamed;

/**
 * Registers a listener of confirm events on the service executor.
 */
public final class DingServiceRegisterTask implements Runnable {
    final DingService service;
    final ListenerHolder.Listener<ConfirmStatusObject> listener;

    public DingServiceRegisterTask(DingService service, ListenerHolder.Listener<ConfirmStatusObject> listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        service.registerConfirmStatusListener(listener);
    }
}
