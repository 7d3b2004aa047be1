package unnamed;

/**
 * Turns rotation of a meeting check-in QR code on or off.
 */
public final class UpdateRefreshQrCodeTask implements Runnable {
    final DingService service;
    final RefreshQrCodeRequest request;
    final DataCallback callback;

    public UpdateRefreshQrCodeTask(DingService service, RefreshQrCodeRequest request, DataCallback callback) {
        this.service = service;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        service.updateRefreshQrCode(request, callback);
    }
}
