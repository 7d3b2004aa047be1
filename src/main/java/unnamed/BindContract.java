package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.alibaba.android.dingtalk.alpha.bean.OrgApBindConfig;
import com.alibaba.android.dingtalk.guard.ui.Constants;
import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;
import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import java.util.List;

/**
 * The parts of the device bind flow (DeviceBindActivity and its step fragments): the model holding
 * what the user chose, the page showing the steps, and the presenters driving a bind over Bluetooth,
 * the local network or a QR code.
 */
public interface BindContract {

    /** What the bind flow knows of the device and of the user's choices. */
    interface BindModel {
        // ---------------------------------------------------------------- the device
        long getDeviceId();

        void setDeviceId(long deviceId);

        int getServId();

        void setServId(int servId);

        int getDevServId();

        int getServerId();

        int getServerType();

        int getDeviceType();

        int getDeviceTypeCode();

        void setDeviceTypeCode(int deviceTypeCode);

        int getBindType();

        int getProductType();

        String getName();

        void setName(String name);

        String getSn();

        void setSn(String sn);

        String getMac();

        void setMac(String mac);

        String getPicUrl();

        void setPicUrl(String picUrl);

        void setPicVersion(int picVersion);

        void setToken(String token);

        String getToken();

        void setDeviceVersion(String deviceVersion);

        String getDescription();

        String getResultUrl();

        void setResultUrl(String resultUrl);

        int getConfigDuration();

        boolean isWifiStaticIpSupported();

        boolean isWireStaticIpSupported();

        boolean hasDingWifi();

        // ---------------------------------------------------------------- organisation and group
        String getCorpId();

        void setCorpId(String corpId);

        GroupData getGroup();

        void setGroup(GroupData group);

        GroupData getGroupData();

        void setGroupName(String name);

        void saveGroup(GroupData group);

        List<GroupData> getGroups();

        List<GroupData> getGroupFoundList();

        void setCandidateGroups(List<GroupData> groups);

        OrgApBindConfig getApBindConfig(long orgId);

        void putApBindConfig(long orgId, OrgApBindConfig config);

        boolean isStaAuthOn(long orgId);

        void setStaAuthOn(long orgId, boolean on);

        SelectContactResult getSelectContactResult(long orgId);

        // ---------------------------------------------------------------- network
        String getSsid();

        void setSsid(String ssid);

        String getWifiSsid();

        String getPassword();

        void setPassword(String password);

        List<String> getCachedSsids();

        IpConfig getIpConfig();

        void setIpConfig(IpConfig ipConfig);

        void setStaticIpForWifi(boolean staticIp);

        void setQuickConnect(boolean quickConnect);

        // ---------------------------------------------------------------- mesh (alpha)
        Constants.MeshType getMeshType();

        void setMeshType(Constants.MeshType meshType);

        int getMeshCode();

        void setMeshCode(int meshCode);

        int getMeshCount();

        void setMeshCount(int meshCount);

        boolean canStartConfig();

        void setCanStartConfig(boolean canStartConfig);

        boolean isConnectWifiGuide();

        void setConnectWifiGuide(boolean guide);

        void setTips(String tips);

        // ---------------------------------------------------------------- flow state
        int getAction();

        int getScrollY();

        void saveScrollState(int action, int scrollY);

        boolean isBindSuccess();

        void setBindSuccess(boolean bindSuccess);

        boolean isReset();

        void reset();
    }

    /**
     * The page showing the bind steps. The page opens each step; the step pages report through the
     * short calls (showSuccess, refreshView, ...), which hand the flow to the presenter: it knows
     * which step comes next in its way of binding.
     */
    interface BindView {
        void setPresenter(BasePresenter presenter);

        Activity getActivity();

        boolean isActive();

        String getDefaultDeviceTitle();

        boolean isBluetoothStep();

        boolean isDialogShowing();

        // ---------------------------------------------------------------- the steps
        void showBluetoothStep();

        void showTcpStep();

        void showWireStep();

        void showWifiStep();

        void showGroupStep();

        void showGroupFoundStep();

        void showSuccessStep();

        void showErrorStep();

        void showWifiUnavailableStep();

        void showStaticIpStep();

        void showLanWaitingStep();

        void showLanNetSettingStep();

        void showLanWifiNameStep();

        void showLanMeshStep();

        void showLanMeshForbidStep(int errorType);

        // ---------------------------------------------------------------- dialogs and leaving
        void showLoading(int resId, boolean cancelable);

        void showCancelConfirm();

        void showErrorDialog(String title, String msg);

        void showNoticeDialog(String title, String msg);

        void retry();

        void leaveFlow();

        // ---------------------------------------------------------------- what the step pages call
        default String getTitleText() {
            return getDefaultDeviceTitle();
        }

        /** The current step is done: the presenter opens the next one. */
        default void nextStep() {
            BindPresenter presenter = this instanceof BindContainer ? ((BindContainer) this).getPresenter() : null;
            if (presenter != null) {
                presenter.onStepDone();
            } else {
                showSuccessStep();
            }
        }

        default void showSuccess() {
            nextStep();
        }

        /** Back on a step: the presenter opens the step before. */
        default void refreshView() {
            BindPresenter presenter = this instanceof BindContainer ? ((BindContainer) this).getPresenter() : null;
            if (presenter != null) {
                presenter.goBack();
            }
        }

        default void cancelBind() {
            showCancelConfirm();
        }

        default void showLoading() {
            showLoading(R.string.loading, false);
        }

        default void hideLoading() {
            if (this instanceof com.alibaba.android.dingtalkbase.DingtalkBaseActivity) {
                ((com.alibaba.android.dingtalkbase.DingtalkBaseActivity) this).dismissLoadingDialog();
            }
        }

        /** No group fits: the user picks or creates one. */
        default void showEmpty() {
            showGroupStep();
        }

        default void showError() {
            showErrorStep();
        }

        /** Shows the mesh state of the device again. */
        default void showDetail() {
            showLanMeshStep();
        }
    }

    /** Any listener of the device link a step page registers with the presenter. */
    interface BleEventListener {
    }

    /** Told of the outcome of a device step (connect, reset, send): success and a message. */
    interface DeviceEventListener extends BleEventListener {
        void onResult(boolean success, String message);
    }

    /** Told whether the device joined the Wi-Fi network it was given. */
    interface WifiCallback extends BleEventListener {
        void onResult(boolean success, String code, String message);
    }

    /** Told whether the phone connected to the device. */
    interface ConnectCallback extends BleEventListener {
        void onResult(boolean success, String code, String message);
    }

    /** Told of the outcome of the whole bind. */
    interface BindResultListener extends BleEventListener {
        void onBindResult(boolean success, String code, String extra);
    }

    /** Drives one way of binding; follows the page's life and runs the device steps. */
    interface BindPresenter {
        void onCreate(Bundle savedInstanceState);

        void onSaveState(Bundle outState);

        void onRestoreState(Bundle savedInstanceState);

        void onDestroy();

        void onFinish();

        boolean isScanning();

        boolean isConnected();

        boolean isBonded();

        String getDeviceName();

        void startBind();

        void startConfig();

        void goBack();

        /** The step shown is done; opens the next step of this way of binding. */
        void onStepDone();

        void bindWifi(String ssid, String password);

        void connectDevice(BluetoothDevice device, DeviceModelBean model);

        void setDeviceListener(DeviceEventListener listener);

        void addListener(BleEventListener listener);

        void removeListener(BleEventListener listener);
    }

    /** A presenter binding over a device link (Bluetooth or the local network). */
    interface BleFragmentPresenter extends BindPresenter, BindUi {
        boolean isBusy();

        boolean isDeviceReady();

        boolean needsWifiConfig();

        void requestAction(int action);

        void addConnectListener(DeviceEventListener listener);

        void removeConnectListener(DeviceEventListener listener);

        void addResetListener(DeviceEventListener listener);

        void removeResetListener(DeviceEventListener listener);
    }

    /** The page side the fragments reach: its model, page, presenter and wired link. */
    interface BindUi {
        BindModel getDataSource();

        BindView getBindView();

        BindPresenter getPresenter();

        boolean isWireConnected();

        String getWireMac();

        void addWireListener(DeviceEventListener listener);

        void removeWireListener(DeviceEventListener listener);
    }
}
