package unnamed;

/**
 * Whether the check-in QR code of a meeting ding rotates.
 */
public class RefreshQrCodeRequest {
    public final long dingId;
    public final boolean refresh;

    public RefreshQrCodeRequest(long dingId, boolean refresh) {
        this.dingId = dingId;
        this.refresh = refresh;
    }

    public CheckInQRCodeTimelinessModel toModel() {
        CheckInQRCodeTimelinessModel model = new CheckInQRCodeTimelinessModel();
        model.dingId = dingId;
        model.refresh = refresh;
        return model;
    }
}
