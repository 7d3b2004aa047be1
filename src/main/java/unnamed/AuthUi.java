package unnamed;

import android.os.Bundle;

import com.alibaba.android.dingtalk.guard.ui.Constants;

/**
 * Binds and activates a LAN (Alpha) access point: the device asked the phone to activate it, the
 * user picks the organisation and its Wi-Fi, and the server binds the device (see
 * {@link GroupBindPresenter}). For a device joining the mesh of an existing network, the mesh
 * page follows the mesh state the device reports.
 * The steps: waiting (or mesh), network settings with group and Wi-Fi name, then the result.
 */
public class AuthUi extends GroupBindPresenter {

    /** Mesh state the device reports once it has joined. */
    public static final int MESH_CODE_JOINED = 1;

    private boolean netSettingShown;

    public AuthUi(BindContract.BindView view, BindContract.BindModel model) {
        super(view, model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model.getMeshType() == Constants.MeshType.BIND_AND_ACTIVE) {
            view.showLanWaitingStep();
        } else {
            view.showLanMeshStep();
        }
    }

    /** From the waiting page: the network settings; from there: the bind. */
    @Override
    public void startConfig() {
        if (!netSettingShown) {
            netSettingShown = true;
            view.showLanNetSettingStep();
        } else {
            super.startConfig();
        }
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

    /** The settings page plays its guide and opens the result itself. */
    @Override
    protected void onBound() {
    }

    /** The device reported it joined the mesh (a new lan intent with mesh code 1). */
    public void onNewLanIntent() {
        onMeshStatus(MESH_CODE_JOINED);
    }

    /** Shows the mesh state again, e.g. after the user retried. */
    public void checkMeshStatus() {
        view.showLanMeshStep();
    }

    /** A new mesh state of the device: kept in the model and shown. */
    public void onMeshStatus(int meshCode) {
        if (destroyed || !view.isActive()) {
            return;
        }
        model.setMeshCode(meshCode);
        view.showLanMeshStep();
    }
}
