/*
 * Runs a Bluetooth pairing screen: it polls for found devices, tries to connect to the strongest
 * one that passes every scan filter, and then routes to a success, Wi-Fi group, error or next-step
 * view. A main-thread Handler repeats refreshRunnable every 2500 ms. It also holds two delayed
 * messages, one that prompts for location settings and one that reports a search timeout to the
 * presenter. connectState (0 idle, 1 connecting, 2 connected, 3 failed) and uiState are shared by
 * the runnable, the broadcast receiver, the presenter listeners and the view updater, and
 * updateUiState redraws the layouts from both. Listeners, receivers and the first refresh are set
 * up in onActivityCreated only when uiState is neither 5 nor 1, and onDestroy removes them
 * together with all pending handler work.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.guard.idl.services.OpenDeviceIService;
import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;
import com.alibaba.android.dingtalk.guard.ui.filter.ScanFilter;
import com.alibaba.android.dingtalk.guard.ui.widget.RippleLayout;
import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppLogger2;
import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.BindReporter;
import unnamed.BindStatusManager;
import unnamed.BluetoothHelper;
import unnamed.CallbackFactory;
import unnamed.CallbackProxyFactory;
import unnamed.DataCallback;
import unnamed.DebugLogger;
import unnamed.DeviceSupportChecker;
import unnamed.DeviceWifiModel;
import unnamed.DialogHelper;
import unnamed.DingWifiQuery;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.PermissionRequest;
import unnamed.PermissionRequestAdapter;
import unnamed.PermissionUtils;
import unnamed.ResourceIds;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

/**
 * Builds on BaseBleFragment, whose getBindUi presenter, getDataSource model and connectDevice
 * drive the connection this screen displays.
 */
public class BeaconFragment extends BaseBleFragment {
    /**
     * Request code passed with the location and Bluetooth permission request in onActivityCreated.
     */
    private static final int REQ_CODE_BLUETOOTH = 257;
    private static final int UI_STATE_BLUETOOTH_DISABLE = 2;
    private static final int UI_STATE_BLUETOOTH_ENABLE = 3;
    private static final int UI_STATE_CONNECTING = 4;
    private static final int MSG_WHAT_NO_DEVICE = 100;
    private static final int MSG_WHAT_SEARCH_TIMEOUT = 101;
    /**
     * Delay before the location-settings message fires while no device has been found yet.
     */
    private static final int DELAY_OPEN_GPS = 5 * 1000;
    /**
     * Grace window, counted from startTime, within which a failed connection is retried silently
     * instead of showing the failure layout.
     */
    private static final int DELAY_CONNECT_FAIL = 5 * 1000;
    /**
     * Interval between refreshRunnable runs; also the delay used after a reconnect or a silent
     * retry.
     */
    private static final int DELAY_REFRESH = 2500;
    /**
     * Bundle key under which newInstance stores the scan filters that onActivityCreated reads
     * back.
     */
    private static final String PARAMS_SCAN_FILTERS = "params_scan_filters";
    /**
     * True when the data source reports device type 5; gates the BindReporter calls for the
     * no-device, success and failure cases.
     */
    private boolean isType5Device;
    /**
     * Set once in onActivityCreated, before the listeners register; a connect failure arriving
     * more than DELAY_CONNECT_FAIL after it is treated as final.
     */
    private long startTime;
    /**
     * 0 idle or searching, 1 set by connectDevice, 2 after a successful connect, 3 after a failure
     * past the grace window; refreshRunnable only attempts a connection while it is 0.
     */
    private int connectState;
    /**
     * Set by the reconnect button while the adapter is being turned off. It makes the receiver
     * restart scanning on state 10 and keeps updateView from showing the Bluetooth-disabled
     * layout; state 12 clears it.
     */
    private boolean reconnectRequested;
    private View topLayout;
    private View bottomLayout;
    private View searchLayout;
    private View notSupportLayout;
    private View connectedLayout;
    private View connectFailLayout;
    private RippleLayout rippleLayout;
    private View bluetoothDisableLayout;
    private View bluetoothEnableLayout;
    private TextView bluetoothIcon;
    private TextView statusText;
    private TextView tipText;
    private TextView errorText1;
    private TextView errorText2;
    private BluetoothHelper bluetoothHelper;
    /**
     * Filters a device must match in full before it is connected; null or empty accepts every
     * device.
     */
    private List<ScanFilter> scanFilters;
    /**
     * Guards the one-time startScan call in refreshRunnable so repeated polls do not restart the
     * scan.
     */
    private boolean scanStarted;
    /**
     * Once true, the location-settings message is neither scheduled nor acted on.
     */
    private boolean devicesFound;
    /**
     * Stays non-null after creation, so message 100 does not open a second prompt; the receiver
     * resets it to null when location turns off again.
     */
    private Dialog gpsDialog;
    private Dialog bluetoothDialog;
    /**
     * Starts at 3 and is recomputed in updateUiState, where 5 means the support check failed and 1
     * means there is no BluetoothHelper; both lead to the not-supported layout.
     */
    private int uiState;
    /**
     * True between onPause and onResume; while set, refreshRunnable cancels the pending
     * search-timeout message.
     */
    private boolean paused;
    /**
     * Records the system receiver registration so onDestroy unregisters only what was registered.
     */
    private boolean receiverRegistered;
    private Handler uiHandler;
    private Runnable refreshRunnable;
    private BroadcastReceiver stateReceiver;
    /**
     * Registered with the presenter in onActivityCreated and removed in onDestroy; receives each
     * connect result.
     */
    BindContainer.DeviceEventListener connectCallback;
    /**
     * Reset result listener registered alongside connectCallback.
     */
    BindContainer.DeviceEventListener resetCallback;

    public BeaconFragment() {
        super();
        connectState = 0;
        reconnectRequested = false;
        uiState = 3;
        // Handles the two delayed messages on the main thread and ignores both once the activity
        // is gone or finishing. Message 100 opens a location-settings dialog only when nothing was
        // found, no prompt exists yet and location is off. Message 101 asks the presenter for
        // action 2 only while still idle and with no location prompt on screen.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    if (message.what == 100) {
                        if ((!devicesFound) && (gpsDialog == null) && (!DisplayUtils.isLocationEnabled())) {
                            CallbackFactory.getTracker().ctrlClicked("BleBind",
                                    "oa_bravo_attendance_bluetoothset_openlocation_click", null);
                            final DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                            builder.setMessage(getString(ResourceIds.string.dt_gps_not_enabled));
                            builder.setPositiveButton(getString(ResourceIds.string.dt_open_location_settings),
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(final DialogInterface dialogInterface_, int i) {
                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                            // A failure to open the settings screen is swallowed,
                                            // so the dialog just closes.
                                            final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                            try {
                                                startActivity(intent);
                                                return;
                                            } catch (Exception exception) {
                                                return;
                                            }
                                        }
                                    });
                            // Cancelling leaves gpsDialog non-null, so the prompt does not come
                            // back until the receiver clears it after a location change.
                            builder.setNegativeButton(ResourceIds.string.cancel, null);
                            gpsDialog = builder.create();
                            gpsDialog.show();
                        }
                    } else if ((message.what == 101) && (connectState == 0) &&
                            ((gpsDialog == null) || (!gpsDialog.isShowing()))) {
                        BindContract.BleFragmentPresenter presenter = getBindUi();
                        if (presenter != null) {
                            presenter.requestAction(2);
                        }
                    }
                }
            }
        };
        // Polling step. It stops rescheduling itself when the activity is gone or the user id is
        // not positive. Otherwise it either starts a scan once or looks for a device to connect
        // to, maintains the two delayed messages, and posts itself again 2500 ms later.
        refreshRunnable = new Runnable() {
            @Override
            public final void run() {
                final boolean bool;
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    if (UserInfoManager.getInstance().getUserId() > 0L) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                    if (bool) {
                        // When the helper reports not enabled, only the single scan start happens
                        // on this poll; device selection runs in the other branch.
                        if (!bluetoothHelper.isEnabled()) {
                            if (!scanStarted) {
                                scanStarted = true;
                                bluetoothHelper.startScan();
                            }
                        } else {
                            boolean startScanOk = true;
                            // Bluetooth is usable, so an open enable-Bluetooth dialog is no longer
                            // needed.
                            if ((bluetoothDialog != null) && (bluetoothDialog.isShowing())) {
                                bluetoothDialog.dismiss();
                            }

                            BindContract.BleFragmentPresenter presenter = getBindUi();
                            // Connection attempts happen only when the presenter reports the
                            // device ready and no connection is in progress or settled.
                            if ((presenter != null ? presenter.isDeviceReady() : false) && connectState == 0) {
                                List<DeviceModelBean> deviceModelBeanList = DoorGuardInterface.getInterfaceImpl().getAllFoundDevices();
                                if ((deviceModelBeanList == null) || (deviceModelBeanList.isEmpty())) {
                                    // Reports code 1 on every poll that finds no device, for
                                    // device type 5 only.
                                    if (isType5Device) {
                                        BindReporter.report(1, null);
                                    }
                                } else {
                                    devicesFound = true;
                                    if (deviceModelBeanList.size() > 1) {
                                        // strongest signal first
                                        Collections.sort(deviceModelBeanList, new Comparator() {
                                            @Override
                                            public final int compare(Object o, Object o1) {
                                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                DeviceModelBean bean = (DeviceModelBean) o;
                                                DeviceModelBean bean1 = (DeviceModelBean) o1;
                                                // Sorts by descending rssi: for beans at -40 and
                                                // -70, compare(-40, -70) returns -70 - (-40) = -30,
                                                // so -40 comes first.
                                                return bean1.rssi - bean.rssi;
                                            }
                                        });
                                    }

                                    // Only the first device that passes all filters is tried; the
                                    // loop stops there whether or not a BluetoothDevice could be
                                    // resolved for its MAC.
                                    for (DeviceModelBean bean : deviceModelBeanList) {
                                        boolean scanOk = false;
                                        if ((scanFilters == null) || (scanFilters.isEmpty())) {
                                            scanOk = true;
                                        } else {
                                            // A device passes only if every filter matches. With
                                            // filters A and B where A matches and B does not, the
                                            // flag ends false and the next device is checked.
                                            startScanOk = true;
                                            Iterator<ScanFilter> iterator = scanFilters.iterator();
                                            do {
                                                if (!iterator.hasNext()) {
                                                    break;
                                                }
                                                if (!iterator.next().match(bean)) {
                                                    startScanOk = false;
                                                }
                                            } while (true);
                                            if (startScanOk) {
                                                scanOk = true;
                                            }
                                        }

                                        if (scanOk) {
                                            BluetoothDevice bluetoothDevice;
                                            // A failed precondition also ends the loop, so weaker
                                            // devices are not tried on this poll.
                                            if ((connectState != 0) ||
                                                    (bean == null) ||
                                                    (TextUtils.isEmpty(bean.mac)) ||
                                                    (bluetoothHelper == null) ||
                                                    ((bluetoothDevice = bluetoothHelper.getDevice(bean.mac)) == null)) {
                                                break;
                                            }

                                            // connectDevice moves connectState to 1, which blocks
                                            // further attempts on later polls.
                                            connectDevice(bluetoothDevice, bean);
                                            break;
                                        }
                                    }
                                }

                                // While idle, the delayed messages are kept pending; hasMessages
                                // checks stop each delay from restarting on every 2500 ms poll.
                                if (connectState == 0) {
                                    if ((!devicesFound) && (!uiHandler.hasMessages(100))) {
                                        uiHandler.sendEmptyMessageDelayed(100, DELAY_OPEN_GPS);
                                    }
                                    // The 15000 ms search timeout is dropped while paused or while
                                    // the location prompt shows, and the next poll after that
                                    // starts it again from zero.
                                    if ((paused) || ((gpsDialog != null) && (gpsDialog.isShowing()))) {
                                        uiHandler.removeMessages(101);
                                    } else {
                                        if (!uiHandler.hasMessages(101)) {
                                            uiHandler.sendEmptyMessageDelayed(101, 15000L);
                                        }
                                    }
                                } else {
                                    // A connection is in progress or settled, so neither the
                                    // prompt nor the timeout should fire.
                                    uiHandler.removeMessages(100);
                                    uiHandler.removeMessages(101);
                                }
                            }
                        }

                        // Removing first keeps at most one pending refresh, even when a listener
                        // has already posted one.
                        uiHandler.removeCallbacks(refreshRunnable);
                        uiHandler.postDelayed(refreshRunnable, DELAY_REFRESH);
                    }
                }
            }
        };
        // Handles the system Bluetooth state and location-provider broadcasts plus the local
        // smart-device update broadcast, which falls into the found-count branch.
        stateReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, Intent intent) {
                int bluetoothState;
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    String action = intent.getAction();
                    if (!"android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                        if (!"android.location.PROVIDERS_CHANGED".equals(action)) {
                            // The local update broadcast only marks devices as found when the
                            // interface counts at least one, which suppresses the location prompt.
                            int num = DoorGuardInterface.getInterfaceImpl().getFoundDeviceCount();
                            if (num > 0) {
                                devicesFound = true;
                            }
                        } else {
                            // Turning location on closes the prompt; turning it off drops the
                            // reference so that message 100 may show a new one.
                            if (DisplayUtils.isLocationEnabled()) {
                                if (gpsDialog != null) {
                                    gpsDialog.dismiss();
                                }
                            } else {
                                gpsDialog = null;
                            }
                        }
                    } else {
                        bluetoothState = bluetoothHelper.getBluetoothState();
                        // State 12 ends a reconnect cycle: the UI is recomputed, the enable dialog
                        // is closed and reconnectRequested is cleared.
                        if (bluetoothState == 12) {
                            updateUiState();
                            if ((bluetoothDialog != null) && (bluetoothDialog.isShowing())) {
                                bluetoothDialog.dismiss();
                            }

                            reconnectRequested = false;
                        } else if (bluetoothState == 10) {
                            // State 10 during a reconnect restarts scanning; otherwise the UI
                            // switches to the disabled layout and both pending messages are
                            // dropped.
                            if (reconnectRequested) {
                                bluetoothHelper.startScan();
                            } else {
                                updateUiState();
                                uiHandler.removeMessages(100);
                                uiHandler.removeMessages(101);
                            }
                        }
                    }
                }
            }
        };
        // On success it tracks an event, sets state 2 and, unless the presenter is busy, picks the
        // next screen one second later. On failure it tracks an event, then either resets to idle
        // and resumes polling within the grace window, or shows the failure layout.
        connectCallback = new BindContainer.DeviceEventListener() {
            @Override
            public final void onResult(boolean success, String message) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (success) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("_field_event_id", "2101");
                    map.put("log_ding_version", "1.0");
                    map.put("spm", "a2q0r.11900336.1.succ");
                    if (getDataSource() != null) {
                        map.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                        map.put("device_server", String.valueOf(getDataSource().getServerId()));
                    }
                    CallbackFactory.getTracker()
                            .customEvent("Page_Smart_Device_Set_Bluetooth", "Page_Smart_Device_Set_Bluetooth_Button-succ",
                                    map);
                    // State 2 makes updateUiState return early, so later broadcasts cannot replace
                    // the connected layout.
                    connectState = 2;
                    updateView();
                    BindContract.BleFragmentPresenter presenter = getBindUi();
                    boolean isBusy = false;
                    if (presenter != null) {
                        isBusy = presenter.isBusy();
                    }
                    if (!isBusy) {
                        // Decision after 1000 ms: connected and scanning shows success; no Wi-Fi
                        // config needed shows the next step; hasDingWifi true shows the error
                        // view; cached SSIDs show the empty view; otherwise the server is queried.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (DisplayUtils.isActivityAlive(getActivity())) {
                                    if ((isConnected()) && (isScanning())) {
                                        showSuccess();
                                    } else {
                                        BindContract.BleFragmentPresenter presenter = getBindUi();
                                        boolean needsWifiConfig = false;

                                        if (presenter != null) {
                                            needsWifiConfig = presenter.needsWifiConfig();
                                        }
                                        if (needsWifiConfig) {
                                            if ((getDataSource() != null) && (getDataSource().hasDingWifi())) {
                                                showError();
                                            } else {
                                                final BindContract.BindModel bindModel = getDataSource();
                                                if (bindModel != null) {
                                                    List<String> ssidList = bindModel.getCachedSsids();
                                                    if ((ssidList == null) || (ssidList.isEmpty())) {
                                                        // Candidate groups are built only when both the
                                                        // returned Wi-Fi list and the device's SSID map are
                                                        // non-empty; any empty result, including an empty
                                                        // candidate list, ends in showError.
                                                        final DataCallback callback = new DataCallback() {
                                                            @Override
                                                            public final void onDataReceived(Object object) {
                                                                List<DeviceWifiModel> wifiModelList = (List<DeviceWifiModel>) object;
                                                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                                if (DisplayUtils.isActivityAlive(getActivity())) {
                                                                    dismissLoadingDialog();
                                                                    if ((wifiModelList != null) && (!wifiModelList.isEmpty())) {
                                                                        Map<String, GroupData> ssidMap = BeaconFragment.this.getSsidsFromDevice();
                                                                        if ((ssidMap != null) && (!ssidMap.isEmpty())) {
                                                                            List<GroupData> candidateGroupDataList = BeaconFragment.this.buildGroupDataList(wifiModelList, ssidMap);
                                                                            if ((candidateGroupDataList != null) && (!candidateGroupDataList.isEmpty())) {
                                                                                // Candidates are sorted and stored on the bind model
                                                                                // before showEmpty is called.
                                                                                Collections.sort(candidateGroupDataList, new GroupData.SortComparator());
                                                                                bindModel.setCandidateGroups(candidateGroupDataList);
                                                                                showEmpty();
                                                                                return;
                                                                            }
                                                                        } else {
                                                                            DebugLogger.log("BleBind", CommonUtils.getAppendString("getAroundSsidsFromDevice is empty"));
                                                                        }
                                                                    } else {
                                                                        DebugLogger.log("BleBind", CommonUtils.getAppendString("getConfigCorpSsidList is empty"));
                                                                    }
                                                                    showError();
                                                                }
                                                            }

                                                            @Override
                                                            public final void onProgress(Object object, int progress) {
                                                            }

                                                            // Query errors are logged, then the loading dialog
                                                            // is closed and the error view shown, only while the
                                                            // activity is alive.
                                                            @Override
                                                            public final void onException(String code, String reason) {
                                                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                                DebugLogger.log("BleBind", CommonUtils.getAppendString("getConfigCorpSsidList exp, code =", code,
                                                                        ", reason = ", reason));
                                                                if (DisplayUtils.isActivityAlive(getActivity())) {
                                                                    dismissLoadingDialog();
                                                                    showError();
                                                                }
                                                            }
                                                        };
                                                        // The loading dialog shown here is dismissed by both
                                                        // callback paths.
                                                        showLoadingDialog();
                                                        BindStatusManager statusManager = BindStatusManager.getInstance();
                                                        int serverId = bindModel.getServerId();
                                                        String ssid = bindModel.getSsid();
                                                        String password = bindModel.getPassword();
                                                        // results are only delivered while the activity is alive
                                                        DataCallback dataCallback = CallbackProxyFactory.create(callback, DataCallback.class, getActivity());
                                                        // The proxied callback receives the query result;
                                                        // 8000 is passed to DingWifiQuery along with the
                                                        // status manager.
                                                        DingWifiQuery cb = new DingWifiQuery(statusManager, dataCallback, 8000);
                                                        ServiceLocator2.getService(OpenDeviceIService.class).queryDingWifi(serverId, ssid, password, cb);
                                                    } else {
                                                        showEmpty();
                                                    }
                                                }
                                            }
                                        } else {
                                            showNextStep();
                                        }
                                    }
                                }
                            }
                        }, 1000);
                    }

                    // Reports code 0 on a successful connect, for device type 5 only.
                    if (isType5Device) {
                        BindReporter.report(0, null);
                    }
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("_field_event_id", "2101");
                    map.put("log_ding_version", "1.0");
                    map.put("spm", "a2q0r.11900336.1.failed");
                    if (getDataSource() != null) {
                        map.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                        map.put("device_server", String.valueOf(getDataSource().getServerId()));
                    }

                    CallbackFactory.getTracker()
                            .customEvent("Page_Smart_Device_Set_Bluetooth", "Page_Smart_Device_Set_Bluetooth_Button-failed",
                                    map);
                    // Example: a failure 3000 ms after startTime resets to state 0 and polls again
                    // in 2500 ms; one at 6000 ms sets state 3, shows the failure layout and
                    // reports code 2 with the message. startTime is set only in onActivityCreated,
                    // so the window counts from screen setup, not from each attempt.
                    if ((System.currentTimeMillis() - startTime) > DELAY_CONNECT_FAIL) {
                        connectState = 3;
                        updateView();
                        if (isType5Device) {
                            BindReporter.report(2, message);
                        }
                    } else {
                        connectState = 0;
                        updateUiState();
                        uiHandler.removeCallbacks(refreshRunnable);
                        uiHandler.postDelayed(refreshRunnable, DELAY_REFRESH);
                    }
                }
            }
        };
        resetCallback = new BindContainer.DeviceEventListener() {
            @Override
            public final void onResult(boolean success, String message) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                // The toast text depends on the result, and the activity finishes in both cases.
                String s = success ? getString(ResourceIds.string.dt_smart_device_reset_success) : getString(ResourceIds.string.dt_smart_device_reset_fail);
                DisplayUtils.showToast(s);
                finishActivity();
            }
        };
    }

    /**
     * Stores the filters in the arguments Bundle; they are read only in onActivityCreated, so
     * filtering applies only to fragments created here.
     */
    public static BeaconFragment newInstance(ArrayList<ScanFilter> scanFilters) {
        final Bundle arg = new Bundle();
        arg.putParcelableArrayList(PARAMS_SCAN_FILTERS, scanFilters);
        final BeaconFragment fragment = new BeaconFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public final void onBackClicked() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // In the failure state, back finishes the whole activity instead of using the base
        // handling.
        if (connectState == 3) {
            finishActivity();
        } else {
            super.onBackClicked();
        }
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.activity_device_config_beacon;
    }

    @Override
    public void onPause() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Marks the page hidden so the next poll cancels the search timeout, then tracks a page
        // leave with device type and server when a data source exists.
        paused = true;
        super.onPause();
        Map<String, String> map = new HashMap<String, String>();
        map.put("spm", "a2q0r.11900336");
        if (getDataSource() != null) {
            map.put("device_type", String.valueOf(getDataSource().getDeviceType()));
            map.put("device_server", String.valueOf(getDataSource().getServerId()));
        }
        CallbackFactory.getTracker().leavePage(this, "Smart_Device_Set_Bluetooth", map);
    }

    @Override
    public void onResume() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onResume();
        // Clears paused so the next poll can schedule the timeout again, then tracks the page
        // entry.
        paused = false;
        Map<String, String> map = new HashMap<String, String>();
        map.put("spm", "a2q0r.11900336");
        if (getDataSource() != null) {
            map.put("device_type", String.valueOf(getDataSource().getDeviceType()));
            map.put("device_server", String.valueOf(getDataSource().getServerId()));
        }

        CallbackFactory.getTracker().enterPage(this, "Smart_Device_Set_Bluetooth", map);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave scanFilters null, which accepts every device.
            scanFilters = arguments.getParcelableArrayList(PARAMS_SCAN_FILTERS);
        }

        // False when there is no data source.
        isType5Device = getDataSource() != null ? getDataSource().getDeviceType() == 5 : false;
        topLayout = findView(ResourceIds.id.top_layout);
        bottomLayout = findView(ResourceIds.id.bottom_layout);
        searchLayout = findView(ResourceIds.id.search_layout);
        notSupportLayout = findView(ResourceIds.id.device_not_support_layout);
        connectedLayout = findView(ResourceIds.id.connected_layout);
        connectFailLayout = findView(ResourceIds.id.connected_fail_layout);
        bluetoothDisableLayout = findView(ResourceIds.id.bluetooth_disable_layout);
        bluetoothEnableLayout = findView(ResourceIds.id.bluetooth_enable_layout);
        bluetoothIcon = (TextView) findView(ResourceIds.id.bluetooth_icon);
        statusText = (TextView) findView(ResourceIds.id.text1);
        tipText = (TextView) findView(ResourceIds.id.text2);
        errorText1 = (TextView) findView(ResourceIds.id.error_text1);
        errorText2 = (TextView) findView(ResourceIds.id.error_text2);
        rippleLayout = (RippleLayout) findView(ResourceIds.id.ripple_layout);

        // Enable-Bluetooth button: the dialog is built once and reused. Confirm opens the system
        // Bluetooth settings, cancel finishes the activity, and the dialog cannot be dismissed
        // otherwise.
        findView(ResourceIds.id.enable_bluetooth_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (bluetoothDialog == null) {
                    final HashMap<String,String> map = new HashMap<String,String>();
                    if (getDataSource() != null) {
                        map.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                        map.put("device_server", String.valueOf(getDataSource().getServerId()));
                    }
                    CallbackFactory.getTracker().ctrlClicked("BleBind",
                            "oa_bravo_attendance_bluetoothset_openbluetooth_click", map);

                    final DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                    builder.setMessage(getString(ResourceIds.string.dt_device_bluetooth_settings_msg));
                    builder.setPositiveButton(ResourceIds.string.dt_device_bluetooth_settings_confirm, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                    builder.setNegativeButton(ResourceIds.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            Activity activity = BeaconFragment.this.getActivity();
                            if ((activity != null) && (!activity.isFinishing())) {
                                activity.finish();
                            }
                        }
                    });
                    builder.setCancelable(false);
                    bluetoothDialog = builder.create();
                }

                // The reused dialog is shown only if it is not already visible.
                if (!bluetoothDialog.isShowing()) {
                    bluetoothDialog.show();
                }
            }
        });

        // Reconnect button: returns to idle, turns the adapter off and starts scanning. The
        // receiver's state-10 branch then scans again while reconnectRequested is set, and state
        // 12 clears the flag.
        findView(ResourceIds.id.reconnect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                connectState = 0;
                reconnectRequested = true;
                BluetoothHelper helper = bluetoothHelper;
                try {
                    // Disabling may throw; the error is logged and the flow continues to
                    // startScan.
                    if (helper.bluetoothAdapter != null) {
                        helper.bluetoothAdapter.disable();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger2.log("door", "helper",
                            StringUtils2.concat(new String[]{"[Device Beacon] disable error,", CommonUtils.getStackMsg(e)}));
                }
                bluetoothHelper.startScan();
                updateUiState();
                uiHandler.removeCallbacks(refreshRunnable);
                uiHandler.postDelayed(refreshRunnable, DELAY_REFRESH);
            }
        });

        // The helper is created before updateUiState, so the check below sees a helper and uiState
        // 1 cannot come from its absence here.
        connectState = 0;
        bluetoothHelper = new BluetoothHelper(Doraemon.getContext());
        updateUiState();
        // Setup happens only when uiState is neither 5 nor 1; otherwise a not-supported event is
        // tracked and no listener, receiver or polling starts.
        if ((uiState != 5) && (uiState != 1)) {
            startTime = System.currentTimeMillis();
            BindContract.BleFragmentPresenter presenter = super.getBindUi();
            if (presenter != null) {
                presenter.addConnectListener(connectCallback);
            }
            BindContract.BleFragmentPresenter presenter1 = super.getBindUi();
            if (presenter1 != null) {
                presenter1.addResetListener(resetCallback);
            }
            final IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.location.PROVIDERS_CHANGED");
            getActivity().registerReceiver(stateReceiver, filter);
            receiverRegistered = true;

            final IntentFilter updateFilter = new IntentFilter();
            updateFilter.addAction("com.alibaba.dingtalk.ACTION_SMART_DEVICE_UPDATE");
            // The same receiver also takes the local update broadcast, which reaches its
            // found-count branch.
            LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(stateReceiver,
                    updateFilter);

            final String[] permissions = new String[] {"android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.BLUETOOTH",
                    "android.permission.BLUETOOTH_ADMIN"};

            // The first refresh is posted when the permission request finishes: after 1000 ms when
            // Bluetooth is in the disabled state, otherwise after 2500 ms.
            PermissionUtils.requestPermissions(this, REQ_CODE_BLUETOOTH, permissions, new PermissionRequestAdapter(this, new PermissionRequest.Callback() {
                @Override
                public void onFinished() {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    uiHandler.removeCallbacks(refreshRunnable);
                    uiHandler.postDelayed(refreshRunnable, uiState == UI_STATE_BLUETOOTH_DISABLE ? 1000 : DELAY_REFRESH);
                }
            }));
        } else {
            CallbackFactory.getTracker().ctrlClicked("BleBind", "oa_bravo_attendance_bluetoothset_nonsupport_click", null);
        }
    }

    @Override
    public void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        if (rippleLayout != null) {
            rippleLayout.stopRipple();
        }
        // Pending refreshes and both messages are removed so no handler work touches the fragment
        // after destroy.
        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.removeMessages(MSG_WHAT_NO_DEVICE);
        uiHandler.removeMessages(MSG_WHAT_SEARCH_TIMEOUT);
        BindContract.BleFragmentPresenter presenter = super.getBindUi();
        if (presenter != null) {
            presenter.removeConnectListener(connectCallback);
        }
        BindContract.BleFragmentPresenter presenter1 = super.getBindUi();
        if (presenter1 != null) {
            presenter1.removeResetListener(resetCallback);
        }
        // the receiver is only registered when bluetooth is supported
        if (receiverRegistered) {
            getActivity().unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
        // The local receiver is unregistered even when setup was skipped and it was never
        // registered.
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(stateReceiver);
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
        }
        if (gpsDialog != null) {
            gpsDialog.dismiss();
        }
    }

    /**
     * Draws connectState and uiState into the layouts, doing nothing before the views are bound.
     * States 2 and 3 take priority; otherwise uiState picks the disabled, searching or
     * not-supported layout.
     */
    private void updateView() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (connectedLayout != null) {
            this.bluetoothIcon.setText(ResourceIds.string.icon_bluetooth_succe);
            if (connectState == 2) {
                connectedLayout.setVisibility(View.VISIBLE);
                connectFailLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                rippleLayout.stopRipple();
                rippleLayout.setVisibility(View.INVISIBLE);
            } else if (connectState == 3) {
                connectedLayout.setVisibility(View.GONE);
                connectFailLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                rippleLayout.stopRipple();
                rippleLayout.setVisibility(View.INVISIBLE);
            } else {
                connectedLayout.setVisibility(View.GONE);
                connectFailLayout.setVisibility(View.GONE);
                // Disabled Bluetooth shows the enable prompt, except during a reconnect, where the
                // adapter is being cycled and the ripple keeps running.
                if ((uiState == 2) && (!reconnectRequested)) {
                    rippleLayout.stopRipple();
                    rippleLayout.setVisibility(View.INVISIBLE);
                    bluetoothIcon.setText(ResourceIds.string.icon_connect_bluetoo);
                    bluetoothEnableLayout.setVisibility(View.GONE);
                    bluetoothDisableLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                } else if ((uiState != 5) && (uiState != 1)) {
                    // start the ripple animation if it is not running yet
                    if (!rippleLayout.running) {
                        int childCount = rippleLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = rippleLayout.getChildAt(i);
                            if (child instanceof RippleLayout.RippleView) {
                                child.setVisibility(View.VISIBLE);
                            }
                        }
                        rippleLayout.animatorSet.start();
                        // Setting the flag keeps later calls from restarting the animator.
                        rippleLayout.running = true;
                    }
                    rippleLayout.setVisibility(View.VISIBLE);
                    bluetoothEnableLayout.setVisibility(View.VISIBLE);
                    bluetoothDisableLayout.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                    // Only uiState 4 shows the connecting text; 3 shows the searching text.
                    if (uiState == UI_STATE_CONNECTING) {
                        statusText.setText(ResourceIds.string.dt_door_guard_config_bluetooth_connecting);
                    } else {
                        statusText.setText(ResourceIds.string.dt_device_config_search_bluetooth);
                    }
                    tipText.setText(ResourceIds.string.dt_device_config_connect_bluetooth_tips);
                } else {
                    // The not-supported layout replaces the top and bottom sections entirely.
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    bluetoothIcon.setText(ResourceIds.string.icon_connect_bluetoo);
                    notSupportLayout.setVisibility(View.VISIBLE);
                    errorText1.setText(ResourceIds.string.dt_device_ble_not_support);
                    errorText2.setText(ResourceIds.string.dt_device_ble_support_tips);
                }
            }
        }
    }

    /**
     * Precedence: a failed support check gives 5, no helper gives 1, an enabled adapter gives 4
     * while connecting or 3 otherwise, and anything else gives 2; the view is then redrawn.
     */
    private void updateUiState() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Once connected, the state is frozen so the connected layout stays.
        if (connectState == 2) {
            return;
        }
        if (!DeviceSupportChecker.isSupported(getActivity())) {
            uiState = 5;
        } else if (bluetoothHelper == null) {
            uiState = 1;
        } else if (bluetoothHelper.isEnabled()) {
            if (connectState == 1) {
                uiState = UI_STATE_CONNECTING;
            } else {
                uiState = UI_STATE_BLUETOOTH_ENABLE;
            }
        } else {
            uiState = UI_STATE_BLUETOOTH_DISABLE;
        }
        updateView();
    }

    @Override
    public final void connectDevice(BluetoothDevice bluetoothDevice, DeviceModelBean bean) {
        // Setting state 1 before delegating shows the connecting text and stops refreshRunnable
        // from trying other devices.
        connectState = 1;
        updateUiState();
        super.connectDevice(bluetoothDevice, bean);
    }

    /**
     * Maps the current user's organizations by corpId, then, for each Wi-Fi model whose SSID is in
     * wifiGroupsMap, copies that SSID and password onto the matching organization's GroupData. It
     * returns null on empty input and may return an empty list.
     */
    private List<GroupData> buildGroupDataList(final List<DeviceWifiModel> deviceWifiModels,
                                               final Map<String, GroupData> wifiGroupsMap) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if ((deviceWifiModels == null) || (deviceWifiModels.isEmpty()) || (wifiGroupsMap == null) ||
                (wifiGroupsMap.isEmpty())) {
            return null;
        }
        final Map<String, GroupData> groupDataMap = new HashMap<String, GroupData>();
        final UserProfileExtensionObject user = ContactInterface.getInstance().getCurrentUserProfile();
        if ((user != null) && (user.orgEmployees != null)) {
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : user.orgEmployees) {
                if (orgEmployeeExtensionObject != null) {
                    final GroupData parseData = GroupData.parseGroupData(orgEmployeeExtensionObject);
                    if (parseData != null) {
                        // A duplicate corpId replaces the earlier entry.
                        groupDataMap.put(parseData.corpId, parseData);
                    }
                }
            }
        }
        final List<GroupData> dataList = new ArrayList<GroupData>();
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        for (DeviceWifiModel model : deviceWifiModels) {
            if (model != null) {
                builder.append(model.ssid).append(" ");
                if (wifiGroupsMap.containsKey(model.ssid)) {
                    GroupData group = wifiGroupsMap.get(model.ssid);
                    if (group != null) {
                        if (groupDataMap != null) {
                            // Only models whose corpId matches one of the user's organizations add
                            // a candidate; two such models with the same corpId add the same
                            // object twice, holding the later SSID and password.
                            GroupData group2 = groupDataMap.get(model.corpId);
                            if (group2 != null) {
                                group2.wifiName = model.ssid;
                                group2.wifiPwd = model.password;
                                dataList.add(group2);
                            }
                        }
                    }
                }
            }
        }
        // Logs every model's SSID, matched or not.
        DebugLogger.log("BleBind", CommonUtils.getAppendString("deviceWifiModels = ", builder.toString()));
        return dataList;
    }

    /**
     * Parses getDeviceName() as a JSON array of objects and maps each non-empty "ssid" to a new
     * GroupData holding only wifiName; an empty name gives an empty map. Example:
     * [{"ssid":"A"},{"ssid":""},{"ssid":"A"}] yields one entry, A. A parse error stops the loop
     * and returns the entries collected before it.
     */
    final Map<String, GroupData> getSsidsFromDevice() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        final Map<String, GroupData> wifiGroupsMap = new HashMap<String, GroupData>();
        String s = getDeviceName();
        if (!TextUtils.isEmpty(s)) {
            try {
                final DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                final JSONArray json = new JSONArray(s);
                for (int i = 0; i < json.length(); i++) {
                    final JSONObject object = json.getJSONObject(i);
                    final String wifiName = object.optString("ssid");
                    if (!TextUtils.isEmpty(wifiName)) {
                        GroupData group = new GroupData();
                        group.wifiName = wifiName;
                        wifiGroupsMap.put(wifiName, group);
                        builder.append(wifiName).append(" ");
                    }
                }
                DebugLogger.log("BleBind", CommonUtils.getAppendString("getAroundSsidsFromDevice ssids = ", builder.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return wifiGroupsMap;
    }
}
