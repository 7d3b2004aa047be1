package unnamed;

import android.os.Bundle;

/**
 * Binds a device whose QR code the user scanned: the user picks the organisation and its network
 * settings and the server binds the device (see {@link GroupBindPresenter}); the settings page
 * then opens the device's result page.
 */
public class QrCodeBindPresenter extends GroupBindPresenter {

    public QrCodeBindPresenter(BindContract.BindView view, BindContract.BindModel model) {
        super(view, model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startBind();
    }

    /** The network settings page asked for the group (1) or the Wi-Fi name (2). */
    @Override
    public void onStepDone() {
        int action = model.getAction();
        if (action == 1) {
            view.showGroupStep();
        } else if (action == 2) {
            view.showLanWifiNameStep();
        } else {
            super.onStepDone();
        }
    }

    /** The settings page opens the result page itself. */
    @Override
    protected void onBound() {
    }
}
