package unnamed;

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

        String getSn();

        String getMac();

        String getPicUrl();

        void setPicUrl(String picUrl);

        void setPicVersion(int picVersion);

        void setToken(String token);

        void setDeviceVersion(String deviceVersion);

        String getDescription();

        String getResultUrl();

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

        boolean canStartConfig();

        void setCanStartConfig(boolean canStartConfig);

        boolean isConnectWifiGuide();

        void setTips(String tips);

        // ---------------------------------------------------------------- flow state
        int getAction();

        int getScrollY();

        void saveScrollState(int action, int scrollY);

        boolean isBindSuccess();

        boolean isReset();

        void reset();
    }

    /** The page showing the bind steps. */
    interface BindView {
        String getTitleText();

        void nextStep();

        void cancelBind();

        void refreshView();

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showError();

        void showSuccess();

        void showDetail();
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

        void bindWifi(String ssid, String password);

        void connectDevice(BluetoothDevice device, DeviceModelBean model);

        void setDeviceListener(DeviceEventListener listener);

        void addListener(BleEventListener listener);

        void removeListener(BleEventListener listener);
    }

    /** A presenter binding over a device link (Bluetooth or the local network). */
    interface BleFragmentPresenter extends BindPresenter {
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
