/*
 * Runs a step-by-step device binding flow. onCreate reads the launch intent's bind parameters into
 * a shared model and a list of scan filters, then picks a presenter by the connection type extra:
 * bluetooth, LAN or QR code. If it cannot pick one, it sends the user to an upgrade web page and
 * closes. The presenter drives the flow by calling the show…Step methods; each swaps one fragment
 * into the container under a tag and records that tag in step, which back, menu and cancel
 * handling consult. tryEnterStep guards every switch: while state is being saved, the requested
 * tag is parked in pendingStep and onResume replays it. onDestroy reports success or failure to
 * the listener id passed in the intent.
 */
package com.alibaba.android.dingtalk.guard.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.guard.idl.services.DeviceIService;
import com.alibaba.android.dingtalk.guard.ui.Constants;
import com.alibaba.android.dingtalk.guard.ui.filter.DeviceIdScanFilter;
import com.alibaba.android.dingtalk.guard.ui.filter.DeviceTypeCodeScanFilter;
import com.alibaba.android.dingtalk.guard.ui.filter.MacAddressScanFilter;
import com.alibaba.android.dingtalk.guard.ui.filter.ScanFilter;
import com.alibaba.android.dingtalk.guard.ui.filter.ServiceIdScanFilter;
import com.alibaba.android.dingtalk.guard.ui.filter.StatusScanFilter;
import com.alibaba.android.dingtalk.guard.ui.fragment.BaseFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.BeaconFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.ErrorFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.GroupFoundFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.GroupFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.LanMeshForbidFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.LanMeshFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.LanNetSettingFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.LanWaitingFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.LanWifiNameFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.NameFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.StaticIpFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.TCPFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.WifiFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.WifiUnavailableFragment;
import com.alibaba.android.dingtalk.guard.ui.fragment.WireFragment;
import com.alibaba.android.dingtalk.guardinterface.DeviceBindParams;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.utils.CommonUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.BasePresenter;
import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.BindModelImpl;
import unnamed.BindStatusCallback;
import unnamed.BindStatusManager;
import unnamed.AuthUi;
import unnamed.BleBindPresenter;
import unnamed.BluetoothBindPresenter;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DeviceBindStatusRequest;
import unnamed.DeviceLiteAppResponse;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.DebugLogger;
import unnamed.ErrorMessages;
import unnamed.GroupBindPresenter;
import unnamed.QrCodeBindPresenter;
import unnamed.R;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.TagLogger;
import unnamed.UrlParamUtils;

/**
 * Serves both as the view the presenter calls and as the container that hands out the view,
 * presenter and model through getView, getPresenter and getModel, so every part of the flow works
 * on this one model instance.
 */
public class DeviceBindActivity extends DingtalkBaseActivity implements BindContract.BindView, BindContainer {
    /**
     * Device address taken from the ip query parameter of params.url; when it is set, the
     * bluetooth connection type uses BleBindPresenter with it and port.
     */
    private String ip;
    /**
     * Tag of the fragment now in the container; null before the first step and again after
     * retryFlow. It is used to find that fragment for back, menu and reset handling and to choose
     * the cancel message.
     */
    private String step;
    private String title;
    private Dialog exitDialog;
    /**
     * Handed back to DoorGuardInterface in onDestroy; 0 when the intent has no such extra.
     */
    private int listenerId;
    private Dialog noticeDialog;
    /**
     * Built in onCreate from whichever bind parameters are set, and passed to BeaconFragment by
     * showBluetoothStep.
     */
    private ArrayList<ScanFilter> scanFilters;
    private Dialog cancelDialog;
    /**
     * True from onSaveInstanceState until the next onResume. While it is set, step changes are
     * deferred, because committing a fragment transaction after state is saved throws
     * IllegalStateException.
     */
    private boolean savingState;
    /**
     * Step tag to show at the next onResume. It is seeded from the params_target_ui extra and set
     * by tryEnterStep while state is being saved.
     */
    private String pendingStep;
    /**
     * Parsed from the port query parameter of params.url; stays 0 when that parameter is absent or
     * not a number.
     */
    private int port;


    /**
     * Created once per activity and shared with whichever presenter onCreate picks; retryFlow
     * resets it in place rather than replacing it.
     */
    final BindContract.BindModel model = new BindModelImpl();

    /**
     * Null until onCreate or the bind-status callback assigns it. It stays null when onCreate
     * leaves for the upgrade page, which is why each use checks it first.
     */
    BindContract.BindPresenter presenter;


    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast assumes a BindPresenter; any other BasePresenter throws ClassCastException
        // here.
        this.presenter = (BindContract.BindPresenter) presenter;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TagLogger.log("DoorGuardBind", "onCreate");

        scanFilters = new ArrayList<ScanFilter>();

        final Intent intent = getIntent();
        // Lets the caller open the flow at a chosen step; the first onResume shows it.
        pendingStep = intent.getStringExtra("params_target_ui");

        String connType = intent.getStringExtra("params_conn_type");
        DeviceBindParams params;
        try {
            // A parcel that fails to unmarshal throws here, and the activity closes before any
            // view is set up.
            params = intent.getParcelableExtra("params_device_bind");
        } catch (Exception e2) {
            e2.printStackTrace();
            finish();
            return;
        }

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_device_bind);

        initViews();

        if (params != null) {
            // A minimum app version that is newer than the running one makes compareVersions
            // return 1, and the user goes to the upgrade page instead of binding. For example,
            // running 5.9 against minVersion 5.10 gives 1. A failure to read or compare the
            // version is only printed, and binding continues.
            if (!TextUtils.isEmpty(params.minVersion)) {
                try {
                    String version = DisplayUtils.getAppVersion(null);
                    if (compareVersions(version, params.minVersion) == 1) {
                        openUpgradePage(params.url);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each parameter that is set adds a scan filter. Device id, service id and type code
            // are also stored in the model, while mac address and status only filter. With none
            // set, the filter list stays empty.
            if (params.deviceId != 0) {
                model.setDeviceId((long) params.deviceId);
                scanFilters.add(new DeviceIdScanFilter(params.deviceId));
            }
            if (params.serviceId != 0) {
                model.setServId(params.serviceId);
                scanFilters.add(new ServiceIdScanFilter(params.serviceId));
            }
            if (params.deviceTypeCode != 0) {
                model.setDeviceTypeCode(params.deviceTypeCode);
                scanFilters.add(new DeviceTypeCodeScanFilter(params.deviceTypeCode));
            }
            if (!TextUtils.isEmpty(params.macAddress)) {
                scanFilters.add(new MacAddressScanFilter(params.macAddress));
            }
            // A status that is not an integer, such as "abc", is logged and adds no filter.
            if (!TextUtils.isEmpty(params.status)) {
                try {
                    int statusInt = Integer.parseInt(params.status);
                    scanFilters.add(new StatusScanFilter(statusInt));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger2.log("door", "ui", StringUtils2.join(new String[]{"parse status int exception:", Log.getStackTraceString(e)}));
                }
            }

            title = params.title;

            // For a url ending in ?port=8080 this sets port to 8080. A port such as "80a" throws
            // in parseInt, is logged, and leaves port at 0, while the ip read just before it is
            // kept.
            if (!TextUtils.isEmpty(params.url)) {
                try {
                    Uri uri = Uri.parse(params.url);
                    ip = UrlParamUtils.getParam(uri, "ip");
                    String port = UrlParamUtils.getParam(uri, "port");
                    if (!TextUtils.isEmpty(port)) {
                        this.port = Integer.parseInt(port);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger2.log("door", "ui", StringUtils2.join(new String[]{"parse port int exception:", Log.getStackTraceString(e)}));
                }
            }

            model.setToken(params.token);
            model.setDeviceVersion(params.deviceVersion);
        }

        listenerId = intent.getIntExtra("params_device_bind_listener_id", 0);

        // Bluetooth with a known device address goes straight to BleBindPresenter. Device type
        // code 7 with an sn parameter first asks the server for its bind status. Anything else
        // uses BluetoothBindPresenter.
        if ("ble".equals(connType)) {
            if (!TextUtils.isEmpty(ip)) {
                presenter = new BleBindPresenter(ip, port, this, model);
            } else if (params != null && params.deviceTypeCode == 7 && params.url != null) {
                Uri uri = Uri.parse(params.url);
                String deviceSN = UrlParamUtils.getParam(uri, "sn");
                if (!TextUtils.isEmpty(deviceSN)) {
                    // ask the server for the device's bind status before starting the bluetooth flow
                    DataCallback<DeviceLiteAppResponse> liteCallback = new DataCallback<DeviceLiteAppResponse>() {
                        public void onProgress(DeviceLiteAppResponse object, int progress) {
                        }

                        @Override
                        public final void onDataReceived(DeviceLiteAppResponse result) {
                            // The answer can arrive after the user has left; once the activity is
                            // finishing, it is ignored.
                            if (!isFinishing()) {
                                // Status 1 with a url hands the user to that web page and closes
                                // this flow, while status 1 with an empty url shows an exit-only
                                // error. Any other status, or no result, continues with the
                                // bluetooth presenter and does here the uri handling and presenter
                                // start that onCreate skipped by returning early.
                                if (result != null && result.status == 1) {
                                    if (!TextUtils.isEmpty(result.url)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", result.url);
                                        LightAppRuntimeReverseInterface lightappReverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
                                        lightappReverseInterface.navToCommonWebView(DeviceBindActivity.this, bundle);

                                        finish();
                                    } else {
                                        showErrorDialog(null, "services error");
                                        DebugLogger.log("DoorGuardBind", "getDeviceLiteAppUrl success, but url empty");
                                    }
                                } else {
                                    presenter = new BluetoothBindPresenter(DeviceBindActivity.this, model, intent.getAction());

                                    handleIntentUri(intent);
                                    if (presenter != null) {
                                        presenter.onCreate(savedInstanceState);
                                    }
                                }
                            }
                        }

                        @Override
                        public final void onException(String code, String description) {
                            if (!isFinishing()) {
                                DebugLogger.log("DoorGuardBind", CommonUtils.getAppendString("getDeviceLiteAppUrl fail, code=", code, "; msg=" + description));

                                // Timeout and broken-network codes get the no-network text. Other
                                // codes use the mapped message, then the server's description,
                                // then a fixed fallback text, so the dialog never shows an empty
                                // message.
                                if (("" + com.selrovel.protocol.core.Constants.Status.REQUEST_TIMEOUT.code).equals(code)
                                        || ("" + com.selrovel.protocol.core.Constants.Status.NETWORK_BROKEN.code).equals(code)) {
                                    showErrorDialog(null, getString(R.string.and_conf_txt_no_network));
                                } else {
                                    String msgString = ErrorMessages.getMessage(getApplicationContext(), code);
                                    if (TextUtils.isEmpty(msgString)) {
                                        msgString = description;
                                    }
                                    if (TextUtils.isEmpty(msgString)) {
                                        msgString = "unknow error";
                                    }

                                    showErrorDialog(null, msgString);
                                }
                            }
                        }
                    };

                    // The query carries the sn from the url together with the service id and type
                    // code already stored in the model.
                    DeviceBindStatusRequest request = new DeviceBindStatusRequest();
                    request.deviceSn = deviceSN;
                    request.servId = model.getServId();
                    request.deviceTypeCode = params.deviceTypeCode;

                    BindStatusManager manager = BindStatusManager.getInstance();
                    final BindStatusCallback callback = new BindStatusCallback(manager,
                            CallbackFactory.getInstance().newCallback(liteCallback, DataCallback.class, this));

                    // onCreate returns right after sending the query. Until the callback runs,
                    // presenter is null and no step is shown.
                    ServiceLocator2.get(DeviceIService.class).queryDeviceBindStatus(request, callback);

                    return;
                } else {
                    // With no sn in the url, the plain bluetooth presenter is used without a
                    // status query.
                    presenter = new BluetoothBindPresenter(DeviceBindActivity.this, model, intent.getAction());
                }
            } else {
                presenter = new BluetoothBindPresenter(DeviceBindActivity.this, model, intent.getAction());
            }
        } else if ("lan".equals(connType)) {
            // Mesh extras must be in the model before AuthUi is built from it.
            applyMeshIntent(intent);
            presenter = new AuthUi(DeviceBindActivity.this, model);
            if (model.getMeshType() == Constants.MeshType.BIND_AND_ACTIVE) {
                // The tracking source is "1" when the launch carried a minimum version and "2"
                // otherwise, including when params is null.
                String source = "1";
                if (params == null || TextUtils.isEmpty(params.minVersion)) {
                    source = "2";
                }

                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("source", source);
                CallbackFactory.getTracker().ctrlClicked("DoorGuardBind", "alpha_welcome", paramsMap);
            }

        } else if ("qrcode".equals(connType)) {
            // Only device type code 4 takes the QR code presenter; any other code goes to the
            // upgrade page and returns before a presenter exists.
            if (4 == model.getDeviceTypeCode()) {
                presenter = new QrCodeBindPresenter(this, model);
            } else {
                openUpgradePage(params == null ? null : params.url);
                return;
            }
        } else {
            // A missing or unknown connection type also leaves for the upgrade page. presenter
            // stays null, so finish and onDestroy skip it.
            openUpgradePage(params == null ? null : params.url);
            return;
        }

        // Runs after the presenter is chosen, because handleIntentUri checks the presenter's type.
        handleIntentUri(intent);

        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
    }

    /**
     * Copies mesh settings from the intent into the model. The wds action forces AUTO_MESH
     * whatever the extra says, and a missing type falls back to BIND_AND_ACTIVE. The intent's
     * service id is used only when the model has none yet, so a serviceId from the bind params
     * wins.
     */
    private void applyMeshIntent(Intent intent) {
        if (intent != null) {
            Constants.MeshType meshType = (Constants.MeshType) intent.getSerializableExtra("params_mesh_type");
            String corpId = intent.getStringExtra("params_corp_id");
            boolean canConfig = intent.getBooleanExtra("params_can_start_config", false);
            boolean isWds = "wds".equals(intent.getAction());
            int meshCode = intent.getIntExtra("params_mesh_code", 0);

            if (isWds) {
                meshType = Constants.MeshType.AUTO_MESH;
            }
            if (meshType == null) {
                meshType = Constants.MeshType.BIND_AND_ACTIVE;
            }
            int servId = intent.getIntExtra("params_dev_servid", 0);

            TagLogger.log("DoorGuardBind", CommonUtils.getAppendString("canStartConfig = ", canConfig, ", isWds = ", isWds,
                    ", meshType = ", meshType, ", devServid = ", servId));

            model.setMeshType(meshType);
            model.setCorpId(corpId);
            model.setCanStartConfig(canConfig);
            model.setMeshCode(meshCode);

            if (model.getServId() <= 0) {
                model.setServId(servId);
            }
        }
    }

    /**
     * Returns 1 when newVersion is higher than nowVersion, -1 when it is lower and 0 when equal,
     * comparing dot-separated parts from the left. All-digit parts compare as integers, others as
     * strings; for example, now 5.9 and new 5.10 give 10 - 9 > 0, so 1. When all shared parts
     * match, the longer string is higher: now 5.1 and new 5.1.0 give 1. A null nowVersion is lower
     * than any non-null newVersion.
     */
    private static int compareVersions(String nowVersion, String newVersion) {
        if (nowVersion != null) {
            if (nowVersion.equals(newVersion)) {
                return 0;
            } else if (newVersion == null) {
                return -1;
            }
        } else if (newVersion == null) {
            return 0;
        } else {
            return 1;
        }

        String[] newVerArray = newVersion.split("\\.");
        String[] nowVerArray = nowVersion.split("\\.");

        int strLength = Math.min(newVerArray.length, nowVerArray.length);

        int result = 0;

        // The pattern also matches an empty part, as in "5..1". parseInt then throws and the catch
        // falls back to string comparison, which also happens for digit runs too long for an int.
        Pattern pattern = Pattern.compile("[0-9]*");

        for (int i = 0; i < strLength; i++) {
            int n = 0;
            if (pattern.matcher(newVerArray[i]).matches() && pattern.matcher(nowVerArray[i]).matches()) {
                try {
                    n = Integer.parseInt(newVerArray[i]) - Integer.parseInt(nowVerArray[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger2.log("door", "ui", StringUtils2.join(new String[]{"parse int exception:", Log.getStackTraceString(e)}));
                    n = newVerArray[i].compareTo(nowVerArray[i]);
                }
            } else {
                // String comparison goes by character, so "10b" sorts before "9b".
                n = newVerArray[i].compareTo(nowVerArray[i]);
            }

            if (n > 0) {
                result = 1;
                break;
            } else if (n != 0) {
                result = -1;
                break;
            }
        }

        if (result == 0) {
            if (newVerArray.length > nowVerArray.length) {
                return 1;
            } else if (newVerArray.length < nowVerArray.length) {
                return -1;
            }
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super, so that any step requested from here on is parked instead of
        // committed.
        savingState = true;

        super.onSaveInstanceState(outState);
        // Saves the current tag, so that after recreation the restored fragment can be found by
        // it.
        outState.putString("step", step);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The fragment manager restores the fragments themselves; this only brings back the tag
        // that points to the current one.
        step = savedInstanceState.getString("step");

        if (presenter != null) {
            presenter.onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        TagLogger.log("DoorGuardBind", "onAttachedToWindow");

        // Lets the current step's fragment reset itself once the window is attached; nothing
        // happens before the first step is entered.
        Fragment f = getSupportFragmentManager().findFragmentByTag(step);
        if (f != null && f instanceof BaseFragment) {
            ((BaseFragment) f).onReset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From here fragment commits are allowed again, so a step parked during saving can be
        // replayed below.
        savingState = false;

        // Only the tags listed here are replayed, and pendingStep is cleared afterwards either
        // way. Each goes through tryEnterStep, so for most tags a request equal to the current
        // step does nothing.
        if (pendingStep != null) {
            if ("group".equals(pendingStep)) {
                showGroupStep();
            } else if ("group_found".equals(pendingStep)) {
                showGroupFoundStep();
            } else if ("bluetooth".equals(pendingStep)) {
                showBluetoothStep();
            } else if ("name".equals(pendingStep)) {
                // The name step has no show method of its own; it is built here from the model's
                // name.
                if (tryEnterStep("name", false)) {
                    NameFragment fragment = NameFragment.newInstance(model.getName());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "name").commit();
                }
            } else if ("success".equals(pendingStep)) {
                showSuccessStep();
            } else if ("wifi".equals(pendingStep)) {
                showWifiStep();
            } else if ("error".equals(pendingStep)) {
                showErrorStep();
            } else if ("lan_waiting".equals(pendingStep)) {
                showLanWaitingStep();
            } else if ("lan_net_setting".equals(pendingStep)) {
                showLanNetSettingStep();
            } else if ("lan_wifi_name".equals(pendingStep)) {
                showLanWifiNameStep();
            } else if ("lan_mesh".equals(pendingStep)) {
                showLanMeshStep();
            } else if ("wire".equals(pendingStep)) {
                showWireStep();
            } else if ("wifi_unavailable".equals(pendingStep)) {
                showWifiUnavailableStep();
            } else if ("static_ip".equals(pendingStep)) {
                showStaticIpStep();
            }
        }
        pendingStep = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a LAN launch re-reads the mesh settings; the data uri is handled for every new
        // intent.
        String action = intent.getStringExtra("params_conn_type");
        if ("lan".equals(action)) {
            TagLogger.log("DoorGuardBind", "onNewIntent");

            applyMeshIntent(intent);

            // A repeated bind-and-activate launch that may start configuring forces the waiting
            // step again, even when it is already shown.
            if (model.getMeshType() == Constants.MeshType.BIND_AND_ACTIVE) {
                if (model.canStartConfig()) {
                    showLanWaitingStep();
                }
            }

            // For auto mesh with mesh code 1 the AuthUi presenter is told about the new intent;
            // other presenter types are not.
            if (model.getMeshType() == Constants.MeshType.AUTO_MESH && model.getMeshCode() == 1) {
                if (presenter instanceof AuthUi) {
                    ((AuthUi) presenter).onNewLanIntent();
                }
            }
        }

        handleIntentUri(intent);
    }

    /**
     * Reacts to a data uri whose action parameter is createGroupSuccess by saving the new group in
     * the model and moving the flow on. With from=native and orgName __ORGNAME__, the name becomes
     * empty, the non-empty check fails, and nothing is saved. A name such as A%20B is decoded to
     * "A B", and if decoding fails the raw text is kept. A non-numeric orgId throws in parseLong
     * and is only logged by the outer catch.
     */
    private void handleIntentUri(Intent intent) {
        Uri uri = intent.getData();

        if (uri != null) {
            String actionString = UrlParamUtils.getParam(uri, "action");
            if ("createGroupSuccess".equals(actionString)) {
                try {
                    String corpId = UrlParamUtils.getParam(uri, "corpId");
                    String orgId = UrlParamUtils.getParam(uri, "orgId");
                    String orgName = UrlParamUtils.getParam(uri, "orgName");
                    String from = UrlParamUtils.getParam(uri, "from");

                    if ("native".equals(from) && "__ORGNAME__".equals(orgName)) {
                        // the org name placeholder was not filled in
                        orgName = "";
                    }

                    if (!TextUtils.isEmpty(corpId) && !TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(orgName)) {
                        try {
                            orgName = URLDecoder.decode(orgName, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger2.log("door", "ui", StringUtils2.join(new String[]{"URLDecoder exception:", Log.getStackTraceString(e)}));
                        }

                        GroupData group = new GroupData();
                        group.corpId = corpId;
                        group.orgId = Long.parseLong(orgId);
                        group.orgName = orgName;

                        model.saveGroup(group);

                        // Under GroupBindPresenter, the new group becomes the current one and the
                        // flow jumps to the LAN network step. Otherwise an open group list, if
                        // there is one, selects it.
                        if (presenter instanceof GroupBindPresenter) {
                            model.setGroup(group);
                            showLanNetSettingStep();
                        } else {
                            GroupFragment f = (GroupFragment) getSupportFragmentManager().findFragmentByTag("group");
                            if (f != null) {
                                f.selectCorpId(group.corpId);
                                f.getBindUi();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger2.log("door", "ui", StringUtils2.join(new String[]{"parseNewGroup exception:", Log.getStackTraceString(e)}));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The up arrow behaves like back. Item id 2 is passed to the current step's fragment
        // through shouldShowBack, and it does nothing when there is no step or no fragment with
        // that tag.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (2 == item.getItemId()) {
            if (!TextUtils.isEmpty(step)) {
                BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentByTag(step);
                if (f != null) {
                    f.shouldShowBack();
                }
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the current step's fragment. The default back runs only when no fragment
        // carries the tag, for example after showSuccessStep, which adds none.
        Fragment f = getSupportFragmentManager().findFragmentByTag(step);
        if (f != null && f instanceof BaseFragment) {
            ((BaseFragment) f).onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void showCancelConfirm() {
        // At most one confirm is shown at a time; a request made while it is up is ignored.
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            int resId;
            // The message follows step: the group exit text for group, network-config cancel for
            // wifi and tcp, and bind cancel for every other step, including null.
            if ("group".equals(step)) {
                resId = R.string.dt_device_config_exit_dialog_message;
            } else if ("wifi".equals(step) || "tcp".equals(step)) {
                resId = R.string.dt_smartdevice_cancelconfignetwork_confirm;
            } else {
                resId = R.string.dt_smartdevice_cancelbind_confirm;
            }
            builder.setMessage(resId);

            // Confirming logs the cancel event with the model's type code and service id, then
            // closes the flow.
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("_field_event_id", "2101");

                    if (model != null) {
                        args.put("device_type", String.valueOf(model.getDeviceTypeCode()));
                        args.put("device_server", String.valueOf(model.getServId()));
                    }
                    CallbackFactory.getTracker().customEvent("Page_Smart_Device_Bind", "Page_Smart_Device_Bind_pop_cancel_click", args);

                    finish();
                }
            });

            builder.setNegativeButton(R.string.cancel, null);

            cancelDialog = builder.create();
            cancelDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // The back key is consumed here and sent through onBackPressed, so it reaches the current
        // step's fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            r = true;
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    @Override
    public void onDestroy() {
        // Each destroy reports one outcome to the listener. It is success only if the model
        // records a successful bind; otherwise it is a failure with empty code and message, which
        // also covers an early close for the upgrade page.
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (model.isBindSuccess()) {
            DoorGuardInterface.getInterfaceImpl().onDeviceBindSuccess(listenerId);
        } else {
            DoorGuardInterface.getInterfaceImpl().onDeviceBindFailed(listenerId, "", "");
        }
    }

    @Override
    public void finish() {
        // The presenter gets onFinish after the activity is marked finishing. finish can run
        // before any presenter exists, as on the upgrade path, hence the null check.
        super.finish();

        if (presenter != null) {
            presenter.onFinish();
        }
    }

    @Override
    public final boolean isBluetoothStep() {
        return "bluetooth".equals(step);
    }

    protected final String getSpmCode() {
        return "a2q0r.11908433";
    }

    @Override
    protected final String getPageName() {
        return "Smart_Device_Bind";
    }

    /**
     * Opens the upgrade web page and closes this activity. The query of url, from ? onward, is
     * appended to the fixed page address, so a url ending in ?ip=x&port=8080 passes those same
     * parameters on. With no url, or no ?, the bare address is used.
     */
    private void openUpgradePage(String url) {
        String upgradeUrl = "https://attend.vendor.example/atm/manage.html#/upgrade";

        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf('?');

            if (index >= 0) {
                upgradeUrl = StringUtils2.join(new String[]{"https://attend.vendor.example/atm/manage.html#/upgrade", url.substring(index)});
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("url", upgradeUrl);

        LightAppRuntimeReverseInterface lightappReverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
        lightappReverseInterface.navToCommonWebView(this, bundle);

        finish();
    }

    /**
     * Returns true only when the caller should commit its fragment now, with step already set to
     * the tag. A null tag, the current tag without force, or a finishing activity returns false.
     * While state is being saved, the tag is parked in pendingStep for onResume and false is
     * returned. For example, calling showWifiStep twice commits once, while showLanMeshStep passes
     * force and rebuilds every time.
     */
    private boolean tryEnterStep(String step, boolean force) {
        boolean r = false;

        if (step != null && (force || !step.equals(this.step))) {
            if (!isFinishing()) {
                if (savingState) {
                    pendingStep = step;
                } else {
                    this.step = step;
                    r = true;
                }
            }
        }

        return r;
    }

    /**
     * Starts the bluetooth scan with the filters built in onCreate.
     */
    @Override
    public final void showBluetoothStep() {
        String tag = "bluetooth";
        if (tryEnterStep(tag, false)) {
            BeaconFragment fragment = BeaconFragment.newInstance(scanFilters);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(R.string.dt_smartdevice_config_device);
        }
    }

    @Override
    public final void showTcpStep() {
        String tag = "tcp";
        if (tryEnterStep(tag, false)) {
            TCPFragment fragment = TCPFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(R.string.dt_smartdevice_config_device);
        }
    }

    @Override
    public final void showWireStep() {
        String tag = "wire";
        if (tryEnterStep(tag, false)) {
            WireFragment fragment = WireFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(getString(R.string.dt_smartdevice_config_device));
        }
    }

    @Override
    public final void showWifiStep() {
        String tag = "wifi";
        if (tryEnterStep(tag, false)) {
            // The wifi step opens with the SSID the model holds.
            WifiFragment fragment = WifiFragment.newInstance(model.getWifiSsid(), false);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(getString(R.string.dt_smartdevice_config_device_network, getString(R.string.dt_door_guard_default_device_title)));
        }
    }

    @Override
    public final void showGroupStep() {
        String tag = "group";
        if (tryEnterStep(tag, false)) {
            // The group list is scoped by the model's service id and device type code.
            GroupFragment fragment = GroupFragment.newInstance(model.getServId(), model.getDeviceTypeCode());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(getString(R.string.dt_smartdevice_config_group_title, getString(R.string.dt_door_guard_default_device_title)));
        }
    }

    @Override
    public final void showGroupFoundStep() {
        String tag = "group_found";
        if (tryEnterStep(tag, false)) {
            GroupFoundFragment fragment = GroupFoundFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(getString(R.string.dt_device_group_found));
        }
    }

    @Override
    public final void showSuccessStep() {
        String tag = "success";
        // Success shows only a toast. The container keeps the previous fragment, while step now
        // names a tag that no fragment carries.
        if (tryEnterStep(tag, false)) {
            DisplayUtils.showToast(R.string.dt_device_bind_success);
        }
    }

    @Override
    public final void showErrorStep() {
        String tag = "error";
        if (tryEnterStep(tag, false)) {
            ErrorFragment fragment = new ErrorFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
        }
    }

    @Override
    public final void showWifiUnavailableStep() {
        String tag = "wifi_unavailable";
        if (tryEnterStep(tag, false)) {
            WifiUnavailableFragment fragment = new WifiUnavailableFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(getString(R.string.dt_smartdevice_config_device_network, getString(R.string.dt_door_guard_default_device_title)));
        }
    }

    @Override
    public final void showStaticIpStep() {
        String tag = "static_ip";
        if (tryEnterStep(tag, false)) {
            StaticIpFragment fragment = new StaticIpFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(getString(R.string.dt_smart_device_config_static_ip_address));
        }
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final void showLanWaitingStep() {
        String tag = "lan_waiting";
        // Forced, so a repeated call rebuilds the fragment with the model's current flags.
        if (tryEnterStep(tag, true)) {
            LanWaitingFragment fragment = LanWaitingFragment.newInstance();
            Bundle args = new Bundle();
            args.putBoolean("params_can_start_config", model.canStartConfig());
            args.putBoolean("params_connect_wifi_guide", model.isConnectWifiGuide());
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
            setTitle(R.string.dt_smartdevice_config_device);
        }
    }

    @Override
    public final void showLanNetSettingStep() {
        String tag = "lan_net_setting";
        if (tryEnterStep(tag, false)) {
            LanNetSettingFragment fragment = LanNetSettingFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment, tag);
            ft.commit();

            setTitle(getString(R.string.dt_alpha_set_smart_work_net));
        }
    }

    @Override
    public final void showLanWifiNameStep() {
        String tag = "lan_wifi_name";
        if (tryEnterStep(tag, false)) {
            LanWifiNameFragment fragment = LanWifiNameFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();

            setTitle(getString(R.string.dt_alpha_setting_wifi_name));
        }
    }

    @Override
    public final void showLanMeshStep() {
        String tag = "lan_mesh";
        // Forced, so each call replaces the fragment with fresh mesh arguments read from the
        // model.
        if (tryEnterStep(tag, true)) {
            LanMeshFragment fragment = LanMeshFragment.newInstance();
            Bundle args = new Bundle();
            args.putSerializable("params_mesh_type", model.getMeshType());
            args.putInt("params_mesh_code", model.getMeshCode());
            args.putString("params_corp_id", model.getCorpId());
            args.putLong("params_device_id", model.getDeviceId());
            args.putInt("params_mesh_count", model.getMeshCount());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
        }
    }

    @Override
    public final void showLanMeshForbidStep(int errorType) {
        String tag = "lan_mesh_forbid";
        // Forced as well; errorType reaches the fragment as params_mesh_forbid_code.
        if (tryEnterStep(tag, true)) {
            LanMeshForbidFragment fragment = LanMeshForbidFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt("params_mesh_forbid_code", errorType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
        }
    }

    @Override
    public final String getDefaultDeviceTitle() {
        return getString(R.string.dt_door_guard_default_device_title);
    }

    @Override
    public final void showLoading(int resId, boolean cancelable) {
        // Reuses the one loading dialog, updating its text and cancelability; the first call
        // creates and shows it.
        if (loadingDialog != null) {
            loadingDialog.setMessage(getString(resId));
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        } else {
            createLoadingDialog(resId, 0L);
            loadingDialog.setCancelable(cancelable);
        }
    }

    @Override
    public final boolean isDialogShowing() {
        // Only the exit and cancel dialogs count here; loading and notice dialogs do not.
        return (exitDialog != null && exitDialog.isShowing()) || (cancelDialog != null && cancelDialog.isShowing());
    }

    @Override
    public final BindContract.BindView getView() {
        return this;
    }

    @Override
    public final BindContract.BindPresenter getPresenter() {
        return presenter;
    }

    @Override
    public final BindContract.BindModel getModel() {
        return model;
    }

    @Override
    public final void retry() {
        retryFlow();
    }

    @Override
    public final void leaveFlow() {
        exitFlow();
    }

    @Override
    public final void showErrorDialog(String title, String msg) {
        // Replaces any earlier error dialog. The new one is built non-cancelable, and its single
        // button closes the activity.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dt_common_exit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        exitDialog = builder.create();
        exitDialog.show();
    }

    @Override
    public final void showNoticeDialog(String title, String msg) {
        // A new notice replaces the previous one; it is built non-cancelable with a single
        // acknowledge button.
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }

        final DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle(null);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });

        noticeDialog = builder.create();
        noticeDialog.show();
    }

    @Override
    public final boolean isActive() {
        return !isFinishing();
    }

    /** The loading dialog of the bind steps; made by the first showLoading. */
    private DDProgressDialog loadingDialog;

    /**
     * Enables the up arrow, which onOptionsItemSelected treats as back, and sets the title only
     * when the title field holds text.
     */
    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /** Shows a new loading dialog with this text; it is also the page's own, so dismissLoadingDialog closes it. */
    private void createLoadingDialog(int resId, long delayMillis) {
        loadingDialog = DDProgressDialog.show(this, null, getString(resId), true, false);
        mLoadingDialog = loadingDialog;
    }

    /** Starts the bind over: the model's progress is dropped and the presenter opens its first step. */
    private void retryFlow() {
        model.reset();
        // Clearing step lets the presenter enter its first step again, which tryEnterStep would
        // otherwise skip as already current.
        step = null;
        if (presenter != null) {
            presenter.onCreate(null);
        }
    }

    /**
     * Leaving the flow only finishes; onDestroy then reports the outcome to the listener.
     */
    private void exitFlow() {
        finish();
    }
}
