/*
 * Drives screen projection from the phone to a nearby projector named by a five-character cast
 * code, and optionally on to one extra remote device. Startup loads the native projection library
 * first, then sets up the PwpClient, the sync listeners, the device lists and the launch link. The
 * start button calls startProjection, which asks the client for a projection, opens a server
 * session and arms a 10 s timeout; PwpClientCallback methods then report acceptance, rejection or
 * breakoff. Two status fields gate every UI refresh, dialog and teardown step: appShareStatus for
 * the local projector and appShareSubStatus for the extra device. Failures and stops terminate the
 * session on the server, upload status or alarms, and report the buffered log.
 */
package com.alibaba.android.projection.activity;

import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.pwp.PwpClient;
import ali.mmpc.pwp.PwpClientCallback;
import ali.mmpc.util.AdResourceUtils;
import ali.mmpc.util.VerfCodeGenerator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.service.DeviceIService;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.projection.data.FocusDeviceObject;
import com.alibaba.android.projection.idl.model.MeetingUserStatusEnum;
import com.alibaba.android.projection.idl.service.OpenDeviceIService;
import com.alibaba.android.projection.manager.FocusAlarmManager;
import com.alibaba.android.projection.manager.FocusNotificationService;
import com.alibaba.android.projection.utils.WifiUtil;
import com.alibaba.android.projection.widget.AlertMenuDialog;
import com.alibaba.android.projection.widget.ProjectionDetailFailDialog;
import com.alibaba.android.projection.widget.ProjectionEditItemView;
import com.alibaba.android.projection.widget.ProjectionFailDialog;
import com.alibaba.android.projection.widget.ProjectionRecordView;
import com.alibaba.android.projection.widget.ProjectionSsidAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.pnf.dex2jar6;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import unnamed.PermissionUtils;
import unnamed.UserInfoManager;
import unnamed.ConfigManager;
import unnamed.AppContextHolder;
import unnamed.VideoTaskRunner;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.CallbackFactory;
import unnamed.DateFormatter;
import unnamed.OverlayPermissionUtils;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.DialogHelper;
import unnamed.ProjectionR;
import unnamed.FocusDeviceAdapter;
import unnamed.SystemVersionChecker;
import unnamed.FloatingInfo;
import unnamed.ProjectionRecord;
import unnamed.LocalShareInfo;
import unnamed.WifiApModel;
import unnamed.CreateSessionModel;
import unnamed.ShareIndicationModel;
import unnamed.ShareResultModel;
import unnamed.UserStatusModel;
import unnamed.ProjectionInfoModel;
import unnamed.RemoteShareModel;
import unnamed.TerminateModel;
import unnamed.TerminateResultModel;
import unnamed.WifiEnvModel;
import unnamed.WifiScanModel;
import unnamed.SyncHandler2417;
import unnamed.SyncHandler2415;
import unnamed.SyncHandler2416;
import unnamed.SyncHandler2419;
import unnamed.SyncHandler2418;
import unnamed.ProjectionSyncManager;
import unnamed.DeviceListManager;
import unnamed.DeviceListManager$1;
import unnamed.DeviceListManager$3;
import unnamed.ProjectionRpc;
import unnamed.CodecConfig;
import unnamed.RemoteShareSession;
import unnamed.FloatingWindowManager;
import unnamed.FloatingWindowManager$1;
import unnamed.FocusNotificationHelper;
import unnamed.DeviceMessage;
import unnamed.NativeLogArchiver;
import unnamed.DeviceMessageParser;
import unnamed.ProjectionLogReporter;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.ServiceLocator2;
import unnamed.DeviceList;
import unnamed.FocusDeviceStore;
import unnamed.ProjectorInfo;
import unnamed.ProjectorCommand;

/**
 * The activity is both the projection screen and the PwpClient callback target. Callback work that
 * touches views is handed to MainHandler, and the shared status fields are read and written from
 * both the callbacks and the click handlers.
 */
public class FocusProjectionActivity extends DingtalkBaseActivity implements PwpClientCallback {
    static final String TAG = FocusProjectionActivity.class.getSimpleName();
    static final String LOG_TAG = TAG;
    /**
     * Set when startup finishes and cleared in onDestroy; being static, it holds at most one page.
     */
    private static Activity currentActivity = null;
    /**
     * Static buffer shared by every page instance. log() fills it, and each stop, failure or
     * breakoff sends it through ProjectionLogReporter and then empties it.
     */
    private static DDStringBuilder logBuilder = new DDStringBuilder();
    private View externalListView;
    private ListView externalDeviceList;
    private View addExternalDevice;
    private IconFontTextView addExternalIcon;
    private TextView addExternalText;
    private View modeView;
    private View modeLine;
    private TextView modeText;
    private IconFontTextView modeIcon;
    private View modeExtra;
    private View modeExtraLine;
    private TextView modeExtraText;
    View startView;
    private IconFontTextView startIcon;
    private TextView startText;
    View adView;
    ProjectionRecordView historyView;
    FocusDeviceAdapter deviceAdapter;
    MediaProjectionManager mediaProjectionManager;
    /**
     * Default display handed to pwpClient.init at startup.
     */
    private Display display;
    /**
     * Null until startup initialises it, set back to null when init fails or onDestroy terminates
     * it; the methods that use it check for null first.
     */
    PwpClient pwpClient;
    RemoteShareSession remoteSession;
    /**
     * The local projector; after each reset its deviceCastCode is refilled from the input field,
     * uppercased.
     */
    FocusDeviceObject currentDevice;
    ProjectionSsidAlertDialog alertDialog;
    /**
     * Read once in onCreate and sent inside the Wi-Fi environment by uploadShareStatus.
     */
    private boolean hasLocationPermission;
    /**
     * Cleared before each local start; when it is set at upload time the reported result type is 1
     * and its shareId is sent.
     */
    LocalShareInfo localShare;
    /**
     * -1 means no connection time was recorded for the current attempt; uploadShareStatus measures
     * the cost time from localStartTime to this value.
     */
    long connectTime;
    /**
     * Recent cast codes, newest first, at most three after saveRecentRecord; also shown as
     * suggestions under the input.
     */
    List<ProjectionRecord> suggestionData;
    /**
     * "android" followed by a random UUID, made anew for each local start; it tags the session
     * RPCs, status uploads, alarms and log reports.
     */
    String sessionId;
    /**
     * Device uid from the launch link's devuid parameter; 0 means none. An auto-connect start only
     * proceeds for a device with this uid.
     */
    long pendingDeviceUid;
    /**
     * Cast code from the launch link; set to null once it has been used or when onRestart handles
     * it.
     */
    String focusCode;
    /**
     * Wi-Fi name from the launch link; compared case-insensitively with the current SSID to decide
     * whether a quick projection can start.
     */
    String targetSsid;
    private BroadcastReceiver chooseDeviceReceiver;
    private String nativeLogDir;
    /**
     * Tag used when archiving native logs; onDestroy falls back to "mmpc_pwp" when it is empty.
     */
    String logTag;
    private PowerManager powerManager;
    /**
     * Screen-on lock taken when capture starts; null means none is held, and releaseScreenOn
     * releases it and sets it back to null.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Time of the last local start, used as the alarm time and as the base of the reported cost
     * time.
     */
    private long localStartTime;
    /**
     * Time of the last remote start, used as the remote-failure alarm time.
     */
    private long remoteStartTime;
    View closeView;
    private View titleView;
    private TextView wifiNameView;
    private TextView wifiStatusView;
    private int wifiRssi;
    private View mainView;
    View devicesView;
    View noDevicesView;
    private View sysverInvalidView;
    ImageView noDevicesIcon;
    TextView eggText;
    private View loadingView;
    private ProgressBar soLoadingBar;
    private View castCodeInputView;
    ProjectionEditItemView castCodeView;
    /**
     * Server reply to the last failed-status upload; its errorCode picks the failure dialog.
     * failProjection sets it to null before uploading so a stale reply cannot pick the dialog.
     */
    ShareResultModel failDetail = null;
    /**
     * Reachability result; pingCheck sets it to true when pinging is switched off. When false,
     * updateWifiInfo draws the offline Wi-Fi icons.
     */
    boolean deviceState = true;
    /**
     * True while the first-visit hint is in charge, which stops onStart from opening the keyboard
     * over it.
     */
    private boolean showHomeHint = true;
    /**
     * Default codec, replaced at startup by CodecConfig's value and passed to requestProjection.
     */
    PwpClient.CODEC_TYPE codecType = PwpClient.CODEC_TYPE.INDIRECT_MEDIACODEC;
    /**
     * FLUENCY_FIRST or CLARITY_FIRST; statistics report it as "1" or "2", and the mode menu
     * changes it.
     */
    PwpClient.ADAPTION_STRETEGY adaptionStrategy = PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST;
    /**
     * Extra remote devices; the shown methods only use the first entry for sharing, status,
     * dialogs and termination.
     */
    List<FocusDeviceObject> selectedDevices = new ArrayList<>();
    /**
     * Local projection state: Idle becomes Preparing on start and Running on acceptance, and any
     * stop, failure or breakoff returns it to Idle.
     */
    AppShareStatus appShareStatus = AppShareStatus.Idle;
    /**
     * Same states for the first extra device; a remote share is only started while the local one
     * is Running.
     */
    AppShareStatus appShareSubStatus = AppShareStatus.Idle;
    /**
     * Progress of the current local start; the start timeout checks it to tell a finished start
     * from a pending one.
     */
    AppSharePrepareState prepareState = AppSharePrepareState.Prepare_Idle;
    /**
     * When true, the next connected-Wi-Fi broadcast may start the projection waiting on the link's
     * SSID; every such broadcast resets it.
     */
    boolean ssidFixed = false;
    /**
     * Sent once with the next createSession request and then cleared, so only the start it was set
     * for counts as quick.
     */
    boolean quickProjection = false;
    /**
     * Server config flag that decides whether the mode rows are visible.
     */
    private boolean modeChangeEnabled = false;
    /**
     * Whether the recent-code suggestions may be shown under the input.
     */
    boolean suggestionEnabled = true;
    // The names the listener pieces use for the page's parts: the organisations' devices (one
    // store), the extra devices' adapter, the start button, the intro link, the hidden debug text,
    // the no-devices icon and views, the cast code field and the recent codes.
    DeviceList deviceList = new DeviceList();
    /**
     * Same object as deviceList, reached under a second name.
     */
    FocusDeviceStore deviceStore = deviceList;
    FocusDeviceAdapter selectedAdapter;
    FocusDeviceAdapter selectedDeviceAdapter;
    View confirmButton;
    View guideView;
    TextView debugInfoView;
    View slidePanel;
    View guideLayout;
    View inputLayout;
    ProjectionEditItemView codeInputHelper;
    ProjectionRecordView suggestionPanel;
    ProjectionRecordView recordPanel;
    // No view of this layout is the pieces' share button.
    View shareButton;
    ProjectorInfo projectorInfo;
    /**
     * Companion time field of projectorInfo.
     */
    long projectorInfoTime;
    /**
     * Armed for 10 s by startProjection, cancelled by the accept, reject and busy callbacks, and
     * run at once by onConnectFailed. Once prepareState is Prepare_ShareComplete it has no effect,
     * so a run after acceptance changes nothing.
     */
    Runnable startTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Local create timeout called");
            if (FocusProjectionActivity.this.prepareState != AppSharePrepareState.Prepare_ShareComplete) {
                // Capture is stopped only when the client request has been made
                // (Prepare_ShareReq); in every case failProjection follows, which itself returns
                // early if the status is already Idle.
                if (FocusProjectionActivity.this.prepareState == AppSharePrepareState.Prepare_ShareReq) {
                    FocusProjectionActivity.this.stopScreenCapture("timeout");
                }
                FocusProjectionActivity.this.failProjection("start_timeout");
            }
        }
    };
    /**
     * Armed for 20 s by createRemoteProjection. It only acts while the extra device is still
     * Preparing, so a remote share that has already run or failed is left alone.
     */
    Runnable remoteTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            if (FocusProjectionActivity.this.appShareSubStatus == AppShareStatus.Preparing) {
                // Without network the status query can't be made, so the remote attempt is failed
                // straight away.
                if (!DisplayUtils.isNetworkAvailable((Context) null)) {
                    FocusProjectionActivity.this.onRemoteProjectionFailed(false);
                } else if (FocusProjectionActivity.this.currentDevice != null
                        && FocusProjectionActivity.this.currentDevice.deviceUid > 0L
                        && DisplayUtils.isNetworkAvailable((Context) null)) {
                    UserStatusModel statusModel = new UserStatusModel();
                    statusModel.sessionId = FocusProjectionActivity.this.sessionId;
                    statusModel.deviceUid = FocusProjectionActivity.this.currentDevice.deviceUid;
                    // Asks the server for each device's state in this session to decide between
                    // running and failed.
                    ProjectionRpc.queryUserStatus(statusModel, new DataCallback() {
                        @Override
                        public final void onDataReceived(Object data) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            UserStatusModel model = (UserStatusModel) data;
                            if (model != null) {
                                boolean showSeizeFail;
                                // An empty status map or no selected device counts as failure.
                                // Example: map {42: UNDERWAY} with selected uid 42 gives Running
                                // with no dialog, {42: any other value} gives Idle with the
                                // seize-fail dialog, and a map lacking 42 leaves the sub status
                                // unchanged.
                                if (model.userStatus != null && !model.userStatus.isEmpty()
                                        && FocusProjectionActivity.this.selectedDevices != null
                                        && !FocusProjectionActivity.this.selectedDevices.isEmpty()) {
                                    FocusDeviceObject remoteObject = FocusProjectionActivity.this.selectedDevices.get(0);
                                    long remoteDeviceId = remoteObject != null ? remoteObject.deviceUid : 0L;
                                    if (remoteDeviceId > 0L) {
                                        Integer state = model.userStatus.get(remoteDeviceId);
                                        if (state != null) {
                                            if (state.intValue() != MeetingUserStatusEnum.UNDERWAY.value()) {
                                                FocusProjectionActivity.this.appShareSubStatus = AppShareStatus.Idle;
                                                showSeizeFail = true;
                                            } else {
                                                FocusProjectionActivity.this.appShareSubStatus = AppShareStatus.Running;
                                                showSeizeFail = false;
                                            }
                                        } else {
                                            showSeizeFail = false;
                                        }
                                    } else {
                                        showSeizeFail = false;
                                    }
                                } else {
                                    FocusProjectionActivity.this.appShareSubStatus = AppShareStatus.Idle;
                                    showSeizeFail = true;
                                }
                                // Redraws the extra device row and the page before any dialog
                                // appears.
                                FocusProjectionActivity.this.updateDeviceStatus(false);
                                FocusProjectionActivity.this.refreshShareStatus(FocusProjectionActivity.this.appShareStatus, FocusProjectionActivity.this.appShareSubStatus);
                                if (showSeizeFail) {
                                    FocusProjectionActivity.this.showSeizeFailDialog();
                                    // The floating window drops back to a count of one device.
                                    FocusProjectionActivity.this.updateShareMode(1, false);
                                }
                            }
                        }

                        @Override
                        public final void onProgress(Object data, int progress) {
                        }

                        @Override
                        public final void onException(String errorCode, String errMsg) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat("query user state fail ", errorCode, ",", errMsg));
                            // A failed query is treated like a failed remote share.
                            FocusProjectionActivity.this.onRemoteProjectionFailed(false);
                        }
                    });
                } else {
                    FocusProjectionActivity.this.onRemoteProjectionFailed(false);
                }
            }
        }
    };
    /**
     * The same button starts the share when Idle and stops it when Preparing or Running; in
     * Unknown a click does nothing.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            if (FocusProjectionActivity.this.appShareStatus == AppShareStatus.Idle) {
                CallbackFactory.getStatistics().ctrlClicked("focus_start_click");
                Map<String, String> map = new HashMap<>();
                // "1" stands for FLUENCY_FIRST and "2" for CLARITY_FIRST, matching the other
                // statistics in this class.
                map.put("resolution", FocusProjectionActivity.this.adaptionStrategy == PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST ? "1" : "2");
                map.put("_field_event_id", "2101");
                map.put("log_ding_version", "1.0");
                DoraemonUT.uploadClickProps(null, "submit_click", map, "a2q0r.11900331.1.submit_click");
                // Only a five-character cast code may start; anything else gets the empty-code
                // warning.
                if (FocusProjectionActivity.this.currentDevice != null && FocusProjectionActivity.isValidCastCode(FocusProjectionActivity.this.currentDevice.deviceCastCode)) {
                    FocusProjectionActivity.this.startProjection(FocusProjectionActivity.this.currentDevice, false);
                } else {
                    FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Invalid cast code warn");
                    FocusProjectionActivity.this.showCastCodeEmptyWarning();
                }
            } else if (FocusProjectionActivity.this.appShareStatus == AppShareStatus.Running || FocusProjectionActivity.this.appShareStatus == AppShareStatus.Preparing) {
                CallbackFactory.getStatistics().ctrlClicked("focus_end_click");
                FocusProjectionActivity.this.requestStopShare();
            }
        }
    };
    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            // Counted before the menu opens, so a menu closed without choosing still counts as a
            // click.
            CallbackFactory.getStatistics().ctrlClicked("focus_local_mode_change_click");
            FocusProjectionActivity.this.showModeMenu();
        }
    };
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
            // Only connectivity changes are handled; the Wi-Fi line is redrawn on each one.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                FocusProjectionActivity.this.updateWifiInfo(false);
                // The reachability ping runs only on Wi-Fi and only when the server flag enables
                // it.
                if (DisplayUtils.isWifiConnected(FocusProjectionActivity.this) && ConfigManager.getInstance().getBoolean("f_focus_projection_ping_enable", false)) {
                    FocusProjectionActivity.this.pingCheck();
                }
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                // Continues only for a connected, available network of type 1, which
                // ConnectivityManager defines as Wi-Fi.
                if (info != null && NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable() && info.getType() == 1) {
                    // Auto-start needs all of: a pending switch flagged by ssidFixed, an idle
                    // share, a valid link code, and the current SSID equal to the link's target.
                    // The code and SSID are cleared first so the link cannot start twice.
                    if (FocusProjectionActivity.this.ssidFixed && FocusProjectionActivity.this.appShareStatus == AppShareStatus.Idle && FocusProjectionActivity.isValidCastCode(FocusProjectionActivity.this.focusCode) && !TextUtils.isEmpty(FocusProjectionActivity.this.targetSsid) && FocusProjectionActivity.this.targetSsid.equalsIgnoreCase(FocusProjectionActivity.this.getCurrentSsid())) {
                        FocusProjectionActivity.this.focusCode = null;
                        FocusProjectionActivity.this.targetSsid = null;
                        CallbackFactory.getStatistics().ctrlClicked("focus_auto_change_wifi_projection");
                        FocusProjectionActivity.this.startProjection(FocusProjectionActivity.this.currentDevice, false);
                    } else if (FocusProjectionActivity.this.ssidFixed) {
                        CallbackFactory.getStatistics().ctrlClicked("focus_auto_change_wifi_fail");
                    }
                    // Any connected Wi-Fi event ends the wait, whether it started the projection
                    // or not.
                    FocusProjectionActivity.this.ssidFixed = false;
                }
            }
        }
    };

    /**
     * Progress of one local start. The shown methods set only Prepare_ShareReq (request sent),
     * Prepare_ShareComplete (accepted) and Prepare_ShareFail (failed).
     */
    enum AppSharePrepareState {
        Prepare_Idle,
        Prepare_RpcReq,
        Prepare_IpReq,
        Prepare_ShareReq,
        Prepare_ShareComplete,
        Prepare_ShareFail
    }

    /**
     * Shared by the local and the remote share states; Unknown is treated like Idle in onDestroy
     * but ignored by the start button.
     */
    enum AppShareStatus {
        Unknown,
        Idle,
        Preparing,
        Running
    }

    /**
     * Offers to switch to the link's Wi-Fi by name. Any alert already showing is dismissed first
     * so only one stays on screen, and the new dialog is shown through a task posted to the main
     * thread.
     */
    private void showSsidAlertDialog() {
        ProjectionSsidAlertDialog dialog = new ProjectionSsidAlertDialog(this);
        dialog.topDrawable = null;
        dialog.wifiTipsText = targetSsid;
        dialog.cancelListener = new FocusProjectionActivity$24(this, dialog);
        dialog.sureListener = new FocusProjectionActivity$25(this, dialog);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = dialog;
        if (!dialog.isShowing()) {
            MainHandler.get().post(new FocusProjectionActivity$26(this, dialog));
        }
    }

    /**
     * Chooses and shows the failure dialog from failDetail; nothing happens once the page is gone.
     */
    private void showProjectionFailDialog() {
        if (DisplayUtils.isActivityAlive(this)) {
            // Restores the normal page layout and device rows before the dialog appears.
            updateVersionUi(true);
            // Codes 31, 11, 12, 21 and 22 get the detailed dialog; any other code, a zero code or
            // no reply at all gets the generic one.
            if (failDetail != null && failDetail.errorCode.intValue() != 0 && (failDetail.errorCode.intValue() == 31 || failDetail.errorCode.intValue() == 11
                    || failDetail.errorCode.intValue() == 12 || failDetail.errorCode.intValue() == 21 || failDetail.errorCode.intValue() == 22)) {
                ProjectionDetailFailDialog dialog = new ProjectionDetailFailDialog(this);
                dialog.cancelClickListener = new FocusProjectionActivity$29(this, dialog);
                dialog.sureClickListener = new FocusProjectionActivity$30(this, dialog);
                // Code 31 uses the isolation title, tips, fix text and image.
                if (31 == failDetail.errorCode.intValue()) {
                    dialog.failTitle = getResources().getString(ProjectionR.string.dt_focus_wifi_isolute);
                    dialog.sureText = getResources().getString(ProjectionR.string.dt_focus_wifi_isolute_fix_method);
                    dialog.failTips = getResources().getString(ProjectionR.string.dt_focus_wifi_isolute_tips);
                    dialog.image = getResources().getDrawable(ProjectionR.drawable.icon_geli);
                    Map<String, String> map = new HashMap<>();
                    map.put("_field_event_id", "2101");
                    map.put("log_ding_version", "1.0");
                    map.put("device_type", "focus");
                    DoraemonUT.uploadClickProps(null, "failed_network_isolated", map,
                            "a2q0r.11900331.1.failed_network_isolated");
                } else if (11 != failDetail.errorCode.intValue() && 12 != failDetail.errorCode.intValue()) {
                    if (22 == failDetail.errorCode.intValue() || 21 == failDetail.errorCode.intValue()) {
                        dialog.failTitle = getResources().getString(ProjectionR.string.dt_focus_cast_code_error);
                        dialog.failTips = getResources().getString(ProjectionR.string.dt_focus_cast_code_tips);
                        dialog.sureText = getResources().getString(ProjectionR.string.dt_focus_re_enter);
                        dialog.image = getResources().getDrawable(ProjectionR.drawable.icon_input);
                        Map<String, String> map = new HashMap<>();
                        map.put("_field_event_id", "2101");
                        map.put("log_ding_version", "1.0");
                        map.put("device_type", "focus");
                        DoraemonUT.uploadClickProps(null, "failed_error_code", map,
                                "a2q0r.11900331.1.failed_error_code");
                    }
                } else {
                    dialog.failTitle = getResources().getString(ProjectionR.string.dt_focus_wifi_differ);
                    dialog.failTips = getResources().getString(ProjectionR.string.dt_focus_wifi_differ_tips);
                    dialog.sureText = getResources().getString(ProjectionR.string.dt_focus_wifi_set);
                    // The Wi-Fi name line is added only for code 11 and only when the reply
                    // carries a name.
                    if (11 == failDetail.errorCode.intValue() && !TextUtils.isEmpty(failDetail.wifiName)) {
                        dialog.wifiTips = getResources().getString(ProjectionR.string.dt_focus_wifi_name) + failDetail.wifiName;
                    }
                    dialog.image = getResources().getDrawable(ProjectionR.drawable.icon_wifi);
                    Map<String, String> map = new HashMap<>();
                    map.put("_field_event_id", "2101");
                    map.put("log_ding_version", "1.0");
                    map.put("device_type", "focus");
                    DoraemonUT.uploadClickProps(null, "failed_error_wifi", map, "a2q0r.11900331.1.failed_error_wifi");
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("_field_event_id", "2101");
                map.put("log_ding_version", "1.0");
                map.put("device_type", "focus");
                DoraemonUT.uploadClickProps(null, "failed_other", map, "a2q0r.11900331.1.failed_other");
                // The generic dialog appears only when the device has a nickname or, failing that,
                // a cast code.
                if (currentDevice != null) {
                    String deviceNick = currentDevice.deviceNick;
                    if (!TextUtils.isEmpty(TextUtils.isEmpty(deviceNick) ? currentDevice.deviceCastCode : deviceNick)) {
                        ProjectionFailDialog dialog = new ProjectionFailDialog(this);
                        dialog.cancelListener = new FocusProjectionActivity$31(this, dialog);
                        dialog.sureListener = new FocusProjectionActivity$32(this, dialog);
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            }
            // Whatever dialog was chosen, the screen-on lock is dropped.
            releaseScreenOn();
        }
    }

    /**
     * Opens the device picker page only when remoteSession exists, which happens once startup has
     * set up the client; the $61 callback receives whether the pick is local and the count.
     */
    private void openProjectionDevices(boolean beLocal, int num) {
        if (remoteSession != null) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
                    .to("https://qr.focus.example/page/projection_devices", new FocusProjectionActivity$61(this, beLocal, num));
        }
    }

    /**
     * Picks the local projector or the first extra device and shows a single-button notice naming
     * it. Example: an empty nickname with cast code "AB12C" builds the text from "AB12C"; with no
     * device or no name the notice is skipped.
     */
    private void showDisconnectDialog(boolean beLocal, boolean expEnd) {
        FocusDeviceObject object;
        if (beLocal) {
            object = currentDevice;
        } else if (selectedDevices != null && !selectedDevices.isEmpty()) {
            object = selectedDevices.get(0);
        } else {
            object = null;
        }
        String deviceNick = object != null ? object.deviceNick : null;
        if (TextUtils.isEmpty(deviceNick) && object != null) {
            deviceNick = object.deviceCastCode;
        }
        if (object != null && !TextUtils.isEmpty(deviceNick)) {
            String title = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_device_disconnect_title);
            String nick = formatNick(deviceNick);
            // expEnd picks the "_exp" wording used for a breakoff caused by an error.
            int resId = expEnd ? ProjectionR.string.and_focus_local_disconnect_exp : ProjectionR.string.and_focus_local_disconnect;
            String content = AppContextHolder.getInstance().getContext().getString(resId, nick);
            showRetryDialog(beLocal, object, null, AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_common_i_know), title, content);
        }
    }

    /**
     * Message type 5 sent in check mode, which uses the 1 s connect timeout; queryDevice sends the
     * same message with the 10 s timeout.
     */
    private LocalShareInfo queryDeviceQuick(FocusDeviceObject device) {
        return (LocalShareInfo) requestDevice(device, new DeviceMessage(5, null), true);
    }

    private LocalShareInfo queryDevice(FocusDeviceObject device) {
        return (LocalShareInfo) requestDevice(device, new DeviceMessage(5, null), false);
    }

    /**
     * Needs a local device with a positive uid for the session owner; otherwise the remote attempt
     * fails at once.
     */
    private void createRemoteProjection(FocusDeviceObject device) {
        if (device != null && currentDevice != null && currentDevice.deviceUid > 0L) {
            RemoteShareModel shareModel = new RemoteShareModel();
            shareModel.sessionId = sessionId;
            shareModel.deviceUid = currentDevice.deviceUid;
            shareModel.uid = UserInfoManager.getInstance().getCurrentUid();
            // Only the given device's uid goes into remoteUids, so one remote target is shared per
            // call.
            shareModel.remoteUids = new ArrayList<>();
            shareModel.remoteUids.add(Long.valueOf(device.deviceUid));
            log("focus", TAG, TAG + ", createRemoteProjection device = " + device + ", will call remoteShareCreate");
            ProjectionRpc.createRemoteShare(shareModel, new FocusProjectionActivity$57(this));
            // Removing before posting keeps a single pending timeout, restarted by each attempt.
            if (remoteTimeoutRunnable != null) {
                MainHandler.get().removeCallbacks(remoteTimeoutRunnable);
                MainHandler.get().postDelayed(remoteTimeoutRunnable, 20000L);
            }
        } else {
            onRemoteProjectionFailed(false);
        }
    }

    private void requestRemoteShare(FocusDeviceObject device) {
        // FocusProjectionActivity$56 runs on a worker thread so its work stays off the main
        // thread.
        DisplayUtils.newThread(TAG).start(new FocusProjectionActivity$56(this, device));
    }

    /**
     * Empty messages and pages that are gone show nothing; otherwise the dialog is shown 1 s later
     * by a posted task.
     */
    private void showErrorDialog(String msg) {
        if (!TextUtils.isEmpty(msg) && DisplayUtils.isActivityAlive(this)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(msg);
            builder.setNegativeButton(ProjectionR.string.dt_common_i_know, new FocusProjectionActivity$42(this, builder));
            MainHandler.get().postDelayed(new FocusProjectionActivity$44(this, builder), 1000L);
        }
    }

    /**
     * Same guard as showErrorDialog, but the dialog is shown immediately.
     */
    private void showMessageDialog(String msg) {
        if (!TextUtils.isEmpty(msg) && DisplayUtils.isActivityAlive(this)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(msg);
            builder.setNegativeButton(ProjectionR.string.dt_common_i_know, new FocusProjectionActivity$45(this, builder));
            builder.showDialog(false);
        }
    }

    /**
     * Shown when the start button is pressed without a five-character cast code.
     */
    private void showCastCodeEmptyWarning() {
        if (DisplayUtils.isActivityAlive(this)) {
            String title = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_local_connect_fail_title);
            String message = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_projection_code_empty_warn);
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNegativeButton(ProjectionR.string.dt_common_i_know, new FocusProjectionActivity$36(this, builder));
            builder.show();
        }
    }

    /**
     * Two entries, one per strategy; the one matching adaptionStrategy is marked as selected.
     */
    private void showModeMenu() {
        if (DisplayUtils.isActivityAlive(this)) {
            AlertMenuDialog dialog = new AlertMenuDialog(this, null);
            String normalMode = getResources().getString(ProjectionR.string.dt_focus_rate_2_mode);
            AlertMenuDialog.MenuWrapper wrapper = new AlertMenuDialog.MenuWrapper(null, normalMode);
            wrapper.onClickListener = new FocusProjectionActivity$46(this);
            String superMode = getResources().getString(ProjectionR.string.dt_focus_rate_4_mode);
            AlertMenuDialog.MenuWrapper wrapper2 = new AlertMenuDialog.MenuWrapper(null, superMode);
            wrapper2.onClickListener = new FocusProjectionActivity$47(this);
            if (adaptionStrategy == PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST) {
                wrapper.selected = true;
                wrapper2.selected = false;
            } else if (adaptionStrategy == PwpClient.ADAPTION_STRETEGY.CLARITY_FIRST) {
                wrapper.selected = false;
                wrapper2.selected = true;
            }
            dialog.addMenu(wrapper);
            dialog.addMenu(wrapper2);
            dialog.show();
        }
    }

    /**
     * With the config flag off the device is assumed reachable; with it on, the check runs on a
     * thread named FocusProjectionPing created with priority 1.
     */
    private void pingCheck() {
        if (!ConfigManager.getInstance().getBoolean("f_focus_projection_ping_enable", false)) {
            deviceState = true;
        } else {
            DisplayUtils.newThreadWithPriority("FocusProjectionPing", 1).start(new FocusProjectionActivity$65(this));
        }
    }

    /**
     * Runs only once the native library has loaded, as the first of the three startup steps.
     */
    private void onStartupReady() {
        currentActivity = this;
        ProjectionSyncManager syncManager = ProjectionSyncManager.getInstance();
        // The registered flag is set only once, so later pages find it already true.
        if (!syncManager.registered) {
            syncManager.registered = true;
        }
        // One handler is built for each of five sync types, each given its own number.
        new SyncHandler2415(2415);
        new SyncHandler2416(2416);
        new SyncHandler2417(2417);
        new SyncHandler2418(2418);
        new SyncHandler2419(2419);
        ProjectionSyncManager listenerManager = ProjectionSyncManager.getInstance();
        // Sync messages for this page are dispatched to MessageHandler.
        MessageHandler syncListener = new MessageHandler(this);
        listenerManager.dispatcher.register(syncListener);
        adaptionStrategy = PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST;
        // Stored ordinal of the last chosen strategy; -1 means none and keeps FLUENCY_FIRST, while
        // any stored value other than FLUENCY_FIRST's ordinal picks CLARITY_FIRST.
        int savedMode = PreferenceHelper.getInt("focus_key_projection_mode", -1);
        if (savedMode >= 0) {
            if (savedMode == PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST.ordinal()) {
                adaptionStrategy = PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST;
            } else {
                adaptionStrategy = PwpClient.ADAPTION_STRETEGY.CLARITY_FIRST;
            }
        }
        codecType = CodecConfig.getInstance().codecType;
        modeChangeEnabled = ContactInterface.getInstance().getBooleanConfig("projection_mode_change", false);
        mediaProjectionManager = (MediaProjectionManager) getSystemService("media_projection");
        display = getWindowManager().getDefaultDisplay();
        pwpClient = PwpClient.getInstance();
        // The client's Java logs are routed through LogHandler before init, so init messages are
        // captured too.
        pwpClient.setJavaLogcallback(new LogHandler(this));
        // If init throws, the init error is shown and this step stops here, leaving pwpClient and
        // remoteSession null and the launch link unread.
        try {
            pwpClient.init(this, getApplicationContext(), display);
        } catch (ConferenceException e) {
            e.printStackTrace();
            showErrorDialog(AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_init_fail));
            pwpClient = null;
            return;
        }
        nativeLogDir = pwpClient.getNativeLogDir();
        remoteSession = new RemoteShareSession();
        // The link is read only after the client is ready, because a matching SSID starts a
        // projection right away.
        parseIntent(getIntent());
        if (isValidCastCode(focusCode)) {
            pendingDeviceUid = 0L;
            if (currentDevice == null) {
                currentDevice = new FocusDeviceObject();
            }
            // Codes are uppercased with the English locale so the device's own locale cannot
            // change the letters.
            focusCode = focusCode.toUpperCase(Locale.ENGLISH);
            currentDevice.deviceCastCode = focusCode;
            if (castCodeView != null) {
                currentDevice.showType = FocusDeviceObject.ShowType.EDITABLE;
                castCodeView.setCastCode(currentDevice.deviceCastCode);
                castCodeView.updateDeviceState(currentDevice);
            }
            // Already on the projector's Wi-Fi: the link is consumed and the projection starts at
            // once as a quick one.
            if (targetSsid != null && targetSsid.equalsIgnoreCase(getCurrentSsid())) {
                focusCode = null;
                targetSsid = null;
                quickProjection = true;
                CallbackFactory.getStatistics().ctrlClicked("Focus_set_focus_code", "focus_quick_projection_start", null);
                startProjection(currentDevice, false);
            } else if (!DisplayUtils.isWifiApEnabled(this)) {
                DisplayUtils.newThread(TAG).start(new FocusProjectionActivity$22(this));
            }
            CallbackFactory.getStatistics().ctrlClicked("Focus_set_focus_code", "focus_quick_projection", null);
        } else {
            // The first-visit flag is cleared as soon as it is read, so the hint appears on one
            // visit only.
            boolean firstEnter = PreferenceHelper.getBoolean("key_focus_first_enter_projection_home", true);
            if (firstEnter) {
                PreferenceHelper.putBoolean("key_focus_first_enter_projection_home", false);
            }
            if (firstEnter) {
                showHomeHint = true;
                if (this != null && DisplayUtils.isActivityAlive(this)) {
                    DDUpgradeDialog dialog = new DDUpgradeDialog(this);
                    List<Bundle> list = new ArrayList<>();
                    Bundle bundle = new Bundle();
                    // The hint image follows the UI language: simplified Chinese, traditional
                    // Chinese, or the English image for any other language.
                    if (DisplayUtils.isSimplifiedChinese()) {
                        bundle.putInt("resource", ProjectionR.drawable.focus_projecter_hint_icon);
                    } else if (DisplayUtils.isTraditionalChinese()) {
                        bundle.putInt("resource", ProjectionR.drawable.focus_projecter_hint_icon_tw);
                    } else {
                        bundle.putInt("resource", ProjectionR.drawable.focus_projecter_hint_icon_en);
                    }
                    bundle.putString("title", getString(ProjectionR.string.dt_focus_projection_hint_title));
                    bundle.putString("content", getString(ProjectionR.string.dt_focus_projection_hint_content));
                    list.add(bundle);
                    dialog.setPages(list);
                    dialog.buttonText = getString(ProjectionR.string.dt_common_i_know);
                    dialog.buttonClickListener = new FocusProjectionActivity$39(this, dialog);
                    dialog.closeClickListener = new FocusProjectionActivity$40(this, dialog);
                    dialog.setCanceledOnTouchOutside(false);
                    // The hint dialog is shown 1 s after startup by a posted task.
                    MainHandler.get().postDelayed(new FocusProjectionActivity$41(this, dialog), 1000L);
                }
            } else {
                showHomeHint = false;
                // On later visits with neither Wi-Fi nor a hotspot, a prompt leading to the Wi-Fi
                // settings is shown 1 s later.
                if (!DisplayUtils.isWifiConnected(this) && !DisplayUtils.isWifiApEnabled(this) && this != null && DisplayUtils.isActivityAlive(this)) {
                    alertDialog = new ProjectionSsidAlertDialog(this);
                    alertDialog.topDrawable = getResources().getDrawable(ProjectionR.drawable.wifi_turnoff_english);
                    alertDialog.titleText = getString(ProjectionR.string.dt_focus_wifi_not_connect_title);
                    alertDialog.tipsText = getString(ProjectionR.string.dt_focus_wifi_setting_warn);
                    alertDialog.sureText = getString(ProjectionR.string.dt_focus_wifi_set);
                    alertDialog.sureListener = new WifiSettingsClickListener(this);
                    alertDialog.cancelText = getString(ProjectionR.string.dt_common_cancel);
                    alertDialog.cancelListener = new FocusProjectionActivity$3(this);
                    alertDialog.setCanceledOnTouchOutside(false);
                    MainHandler.get().postDelayed(new FocusProjectionActivity$4(this), 1000L);
                }
            }
        }
    }

    /**
     * Registers for the local "choose device" broadcast; the receiver object is made once and
     * reused, and onDestroy unregisters it.
     */
    private void onStartupReceiver() {
        if (chooseDeviceReceiver == null) {
            chooseDeviceReceiver = new FocusProjectionActivity$60(this);
        }
        IntentFilter filter = new IntentFilter("com.workapp.projection.choose.device");
        LocalBroadcastHelper.getInstance(this).registerReceiver(chooseDeviceReceiver, filter);
    }

    /**
     * Collects the id of each organisation the user belongs to and lists that user's devices of
     * type "touyingyi", up to 1000, with replies going through DeviceListManager$1 to
     * DeviceListCallback. It then asks whether the user has related devices (argument 17) and
     * finally loads the recent codes.
     */
    private void onStartupUserDevices() {
        UserProfileExtensionObject profile = UserInfoManager.getInstance().getUserProfile();
        // No profile or no organisations skips the device list, but the related-device query and
        // the recent codes still run.
        if (profile != null && profile.orgEmployees != null && !profile.orgEmployees.isEmpty()) {
            List<Long> orgIds = new ArrayList<>();
            for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                orgIds.add(Long.valueOf(employee.orgDetail.orgId));
            }
            DeviceListManager deviceListManager = DeviceListManager.getInstance();
            DataCallback devicesCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                    .newCallback(new DeviceListCallback(this), DataCallback.class, this);
            if (orgIds != null && !orgIds.isEmpty()) {
                DeviceIService service = ServiceLocator2.getService(DeviceIService.class);
                if (service != null) {
                    service.listDevices(orgIds, "touyingyi", 1000, new DeviceListManager$1(deviceListManager, devicesCallback));
                }
            }
        }
        DeviceListManager relatedManager = DeviceListManager.getInstance();
        DataCallback relatedCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new RelatedDevicesCallback(this), DataCallback.class, this);
        OpenDeviceIService openService = ServiceLocator2.getService(OpenDeviceIService.class);
        if (openService != null) {
            openService.userHasRelatedDevices(17, new DeviceListManager$3(relatedManager, relatedCallback));
        }
        loadRecentRecords();
    }

    /**
     * Stops both local and remote shares at the user's request. The server is told first, while
     * selectedDevices still names the extra device, then the remote share is stopped and the list
     * cleared.
     */
    final void requestStopShare() {
        log("focus", TAG, "stopProjector");
        terminateProjection();
        if (remoteSession != null && selectedDevices != null && !selectedDevices.isEmpty()) {
            remoteSession.stopShare(selectedDevices);
            selectedDevices.clear();
        }
        // refreshShareStatus only redraws; appShareStatus still holds its old value here, so the
        // check below sees whether the share was Running.
        refreshShareStatus(AppShareStatus.Idle, appShareSubStatus);
        updateDeviceStatus(true);
        if (appShareStatus == AppShareStatus.Running) {
            // FocusProjectionActivity$49 is posted only when the local share was Running.
            MainHandler.get().post(new FocusProjectionActivity$49(this));
        }
        resetDeviceState();
        appShareStatus = AppShareStatus.Idle;
        appShareSubStatus = AppShareStatus.Idle;
        releaseScreenOn();
        // The buffered log is reported under this session id and then emptied for the next
        // session.
        ProjectionLogReporter.report(nativeLogDir, logBuilder.toString(), sessionId);
        logBuilder.setLength(0);
    }

    /**
     * The client returns 0 on success; the reason is only written to the log.
     */
    private void stopScreenCapture(String reson) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (pwpClient != null) {
            int result = pwpClient.stopScreenCapture();
            if (result == 0) {
                log("focus", TAG, StringUtils2.concat(new String[]{"stopProjectorSuccess reson=", reson}));
            } else {
                log("focus", TAG, StringUtils2.concat("stopProjectorFailed: errorCode=", String.valueOf(result), ",reson=", reson));
            }
        }
    }

    /**
     * Redraws the Wi-Fi line from the current connection. Nothing happens before the views exist
     * or after the page is gone.
     */
    private void updateWifiInfo(boolean showWifiNotWork) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (wifiNameView != null && wifiStatusView != null && DisplayUtils.isActivityAlive(this)) {
            // Failures to read the connection are printed and handled as not connected.
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService("wifi");
            WifiInfo info = null;
            if (wifi != null) {
                try {
                    info = wifi.getConnectionInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (info != null && DisplayUtils.isWifiConnected(this)) {
                // The SSID comes wrapped in quotes or as the "<unknown ssid>" placeholder; both
                // are removed, so "\"Office\"" becomes Office.
                String userWifi = info.getSSID();
                if (!TextUtils.isEmpty(userWifi)) {
                    userWifi = userWifi.replace("\"", "").replace("<unknown ssid>", "");
                }
                wifiNameView.setText(userWifi);
                wifiRssi = info.getRssi();
                String wifiNotGood = getString(ProjectionR.string.dt_focus_wifi_not_good);
                String wifiNotWork = getString(ProjectionR.string.dt_focus_wifi_not_work);
                Drawable drawable;
                // signal level icon by RSSI, offline variants when the ping check failed
                if (wifiRssi <= 0 && wifiRssi >= -50) {
                    // In the two strongest bands the "not working" toast appears only when asked
                    // for and the last ping failed.
                    if (!deviceState && showWifiNotWork) {
                        DisplayUtils.showToast(wifiNotWork);
                    }
                    drawable = getResources().getDrawable(deviceState ? ProjectionR.drawable.wifi_full : ProjectionR.drawable.wifi_off_01);
                } else if (wifiRssi < -50 && wifiRssi >= -65) {
                    if (!deviceState && showWifiNotWork) {
                        DisplayUtils.showToast(wifiNotWork);
                    }
                    drawable = getResources().getDrawable(deviceState ? ProjectionR.drawable.wifi_2 : ProjectionR.drawable.wifi_off_02);
                } else if (wifiRssi < -65 && wifiRssi >= -80) {
                    // Below -65 dBm the "not good" toast appears whenever showWifiNotWork is
                    // false. Example: RSSI -70 falls in this band and draws wifi_3, or wifi_off_03
                    // when the ping failed.
                    if (!showWifiNotWork) {
                        DisplayUtils.showToastWithDuration(wifiNotGood, 1);
                    }
                    drawable = getResources().getDrawable(deviceState ? ProjectionR.drawable.wifi_3 : ProjectionR.drawable.wifi_off_03);
                } else if (wifiRssi < -80 && wifiRssi >= -100) {
                    if (!showWifiNotWork) {
                        DisplayUtils.showToastWithDuration(wifiNotGood, 1);
                    }
                    drawable = getResources().getDrawable(deviceState ? ProjectionR.drawable.wifi_empty : ProjectionR.drawable.wifi_off_04);
                } else {
                    if (!showWifiNotWork) {
                        DisplayUtils.showToastWithDuration(wifiNotGood, 1);
                    }
                    drawable = getResources().getDrawable(deviceState ? ProjectionR.drawable.wifi_empty : ProjectionR.drawable.wifi_off_04);
                }
                wifiStatusView.setVisibility(View.GONE);
                // Compound drawables need explicit bounds; the intrinsic width and the minimum
                // height are used.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                wifiNameView.setCompoundDrawables(drawable, null, null, null);
                wifiNameView.setTextColor(getResources().getColor(ProjectionR.color.blue_100));
            } else {
                wifiStatusView.setVisibility(View.GONE);
                wifiNameView.setText(getString(ProjectionR.string.dt_focus_wifi_not_connect));
                wifiNameView.setTextColor(getResources().getColor(ProjectionR.color.focus_wifi_red));
                wifiNameView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Pings a fixed host three times with a three-second limit and logs the output. An exit status
     * of 0 gives true and any other status gives false; the process is destroyed afterwards.
     */
    public final boolean loadDeviceState() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        String result = null;
        Process p = null;
        try {
            String ip = "www.focus.example";
            p = Runtime.getRuntime().exec("ping -c 3 -w 3 " + ip);
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            DDStringBuilder stringBuffer = DDStringBuilderProxy.getDDStringBuilder();
            String content;
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            log("focus", TAG, "result content : " + stringBuffer.toString());
            int status = p.waitFor();
            if (status == 0) {
                result = "successful~";
                return true;
            }
            result = "failed~ cannot reach the IP address";
            return false;
        } catch (IOException e) {
            result = "failed~ IOException";
        } catch (Exception e) {
            result = "failed~ Exception";
        } finally {
            if (p != null) {
                p.destroy();
            }
            log("focus", TAG, "result = " + result);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // The base activity's onCreate runs before the layout is set.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(ProjectionR.drawable.background);
        setContentView(ProjectionR.layout.layout_activity_focus_projection_v2);
        this.closeView = findViewById(ProjectionR.id.focus_close);
        this.closeView.setOnClickListener(new FocusProjectionActivity$6(this));
        this.eggText = (TextView) findViewById(ProjectionR.id.egg_txt);
        this.eggText.setVisibility(View.GONE);
        this.loadingView = findViewById(ProjectionR.id.focus_loading_view);
        this.soLoadingBar = (ProgressBar) findViewById(ProjectionR.id.focus_so_loading);
        this.titleView = findViewById(ProjectionR.id.focus_title_name);
        this.wifiNameView = (TextView) findViewById(ProjectionR.id.wifi_name);
        this.wifiStatusView = (TextView) findViewById(ProjectionR.id.wifi_status);
        // Only debug and gray builds get the long-press on the title.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            this.titleView.setOnLongClickListener(new FocusProjectionActivity$7(this));
        }
        this.mainView = findViewById(ProjectionR.id.focus_main_view);
        this.noDevicesView = findViewById(ProjectionR.id.focus_no_devices_view);
        this.devicesView = findViewById(ProjectionR.id.focus_devices_view);
        this.sysverInvalidView = findViewById(ProjectionR.id.focus_sysver_invalid_view);
        this.castCodeInputView = findViewById(ProjectionR.id.focus_cast_code_input);
        this.noDevicesIcon = (ImageView) findViewById(ProjectionR.id.focus_no_devices_icon);
        this.castCodeInputView.setOnClickListener(new FocusProjectionActivity$8(this));
        this.castCodeView = (ProjectionEditItemView) findViewById(ProjectionR.id.focus_main_device_view);
        this.castCodeView.setTextChangedListener(new FocusProjectionActivity$9(this));
        this.castCodeView.setKeyListener(new EditorActionHandler(this));
        this.externalListView = findViewById(ProjectionR.id.focus_external_list_view);
        this.externalDeviceList = (ListView) findViewById(ProjectionR.id.focus_ext_device_list);
        this.externalDeviceList.setOnItemClickListener(new ItemClickHandler(this));
        this.addExternalIcon = (IconFontTextView) findViewById(ProjectionR.id.focus_add_external_icon);
        this.addExternalText = (TextView) findViewById(ProjectionR.id.focus_add_external_txt);
        this.addExternalDevice = findViewById(ProjectionR.id.focus_add_external_device);
        this.addExternalDevice.setOnClickListener(new AddDeviceClickListener(this));
        this.startIcon = (IconFontTextView) findViewById(ProjectionR.id.focus_start_icon);
        this.startText = (TextView) findViewById(ProjectionR.id.focus_start_txt);
        this.startView = findViewById(ProjectionR.id.focus_start);
        this.startView.setOnClickListener(this.startClickListener);
        this.modeText = (TextView) findViewById(ProjectionR.id.focus_mode_txt);
        this.modeIcon = (IconFontTextView) findViewById(ProjectionR.id.focus_mode_icon);
        this.modeView = findViewById(ProjectionR.id.focus_mode);
        this.modeLine = findViewById(ProjectionR.id.focus_mode_line);
        this.modeExtra = findViewById(ProjectionR.id.focus_mode_extra);
        this.modeExtraLine = findViewById(ProjectionR.id.focus_mode_extra_line);
        this.modeExtraText = (TextView) findViewById(ProjectionR.id.focus_mode_extra_txt);
        this.modeView.setOnClickListener(this.modeClickListener);
        this.modeExtra.setOnClickListener(this.modeClickListener);
        this.adView = findViewById(ProjectionR.id.focus_ad_view);
        this.adView.setOnClickListener(new IntroClickListener(this));
        this.deviceAdapter = new FocusDeviceAdapter(this);
        this.externalDeviceList.setAdapter(this.deviceAdapter);
        this.historyView = (ProjectionRecordView) findViewById(ProjectionR.id.focus_ext_history);
        this.historyView.setRecordListener(new RecordClickListener(this));
        // These alias fields point to the same views and adapter as the main fields, so either
        // name reaches one object.
        this.selectedAdapter = this.deviceAdapter;
        this.selectedDeviceAdapter = this.deviceAdapter;
        this.confirmButton = this.startView;
        this.guideView = this.adView;
        this.debugInfoView = this.eggText;
        this.slidePanel = this.noDevicesIcon;
        this.guideLayout = this.noDevicesView;
        this.inputLayout = this.devicesView;
        this.codeInputHelper = this.castCodeView;
        this.suggestionPanel = this.historyView;
        this.recordPanel = this.historyView;
        // The Wi-Fi line is drawn once now and then kept current by the connectivity receiver,
        // which onDestroy unregisters.
        updateWifiInfo(false);
        IntentFilter connFilter = new IntentFilter();
        connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.connectivityReceiver, connFilter);
        this.wifiNameView.setOnClickListener(new FocusProjectionActivity$54(this));
        // Startup callback: a true result runs the three steps in order, first the client and the
        // launch link, then the device broadcast receiver, then the user's devices and recent
        // codes.
        DataCallback countProgress = CallbackFactory.wrap(new DataCallback() {
            @Override
            public final void onDataReceived(Object data) {
                Boolean result = (Boolean) data;
                if (result != null && result) {
                    FocusProjectionActivity.this.onStartupReady();
                    FocusProjectionActivity.this.onStartupReceiver();
                    FocusProjectionActivity.this.onStartupUserDevices();
                }
            }

            @Override
            public final void onProgress(Object data, int progress) {
            }

            // The init error is shown only on a supported Android version; an unsupported one
            // shows its own view from onStart instead.
            @Override
            public final void onException(String errorCode, String errorMessage) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                if (SystemVersionChecker.isValidVersion()) {
                    String msg = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_init_fail);
                    FocusProjectionActivity.this.showErrorDialog(msg);
                }
            }
        }, DataCallback.class, this);
        // On a supported version the native library is loaded. If it is not yet present and the
        // phone is not on Wi-Fi, the load starts 1 s later.
        boolean validVersion = SystemVersionChecker.isValidVersion();
        if (validVersion) {
            if (!VideoTaskRunner.getInstance().isSoReady("pwp_client")) {
                log("focus", TAG, StringUtils2.concat(new String[]{"checkSoReady --> so not ready"}));
                if (!DisplayUtils.isWifiConnected(this)) {
                    log("focus", TAG, StringUtils2.concat(new String[]{"checkSoReady --> is not wifi"}));
                    MainHandler.get().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            FocusProjectionActivity.this.checkDynamicSo(countProgress);
                        }
                    }, 1000L);
                } else {
                    checkDynamicSo(countProgress);
                }
            } else {
                checkDynamicSo(countProgress);
            }
        } else if (validVersion) {
            if (countProgress != null) {
                countProgress.onDataReceived(true);
            }
        } else if (countProgress != null) {
            countProgress.onException("-1", "Invalid android version");
        }
        // Either location permission is checked here; the result is only sent with status uploads.
        this.hasLocationPermission = PermissionUtils.hasPermissions((Context) this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new link is only stored here; onRestart acts on it when the page comes back.
        parseIntent(intent);
    }

    /**
     * Applies a link that arrived while the page was stopped. If a share is active it only warns;
     * if idle it fills the code into the input. Either way the link is consumed and any Wi-Fi
     * alert closed, and nothing starts automatically.
     */
    @Override
    protected void onRestart() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onRestart();
        if (!isValidCastCode(this.focusCode)) {
            return;
        }
        if (this.appShareStatus == AppShareStatus.Running || this.appShareStatus == AppShareStatus.Preparing) {
            DisplayUtils.showToastWithDuration(AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_projection_ongoing_wraning), 1);
        } else if (this.appShareStatus == AppShareStatus.Idle && this.currentDevice != null && this.castCodeView != null) {
            this.currentDevice.deviceCastCode = this.focusCode.toUpperCase(Locale.ENGLISH);
            this.currentDevice.showType = FocusDeviceObject.ShowType.EDITABLE;
            this.castCodeView.setCastCode(this.currentDevice.deviceCastCode);
            this.castCodeView.updateDeviceState(this.currentDevice);
        }
        CallbackFactory.getStatistics().ctrlClicked("Focus_set_focus_code", "focus_quick_projection_renter", null);
        this.focusCode = null;
        this.targetSsid = null;
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }

    /**
     * All three link values are reset first. A devuid that fails to parse leaves all three
     * cleared, since the later parameters are not read: a link with devuid=abc and castCode=AB12C
     * gives pendingDeviceUid 0 and no focusCode.
     */
    private void parseIntent(Intent intent) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    this.pendingDeviceUid = 0L;
                    this.focusCode = null;
                    this.targetSsid = null;
                    String devUidParam = uri.getQueryParameter("devuid");
                    if (!TextUtils.isEmpty(devUidParam)) {
                        this.pendingDeviceUid = Long.parseLong(devUidParam);
                    }
                    String castCodeParam = uri.getQueryParameter("castCode");
                    if (!TextUtils.isEmpty(castCodeParam)) {
                        this.focusCode = castCodeParam;
                    }
                    String ssidParam = uri.getQueryParameter("ssid");
                    if (!TextUtils.isEmpty(ssidParam)) {
                        this.targetSsid = ssidParam;
                    }
                } catch (Exception e) {
                    this.pendingDeviceUid = 0L;
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onStart();
        // Coming to the front hides the floating window and the notification.
        stopNotification();
        boolean validVersion = SystemVersionChecker.isValidVersion();
        // With the library ready the version UI is applied now; while it is still loading, only an
        // unsupported version is shown at once, and a supported one waits for the load callback.
        if (VideoTaskRunner.getInstance().isSoReady("pwp_client")) {
            updateVersionUi(validVersion);
        } else if (!validVersion) {
            updateVersionUi(validVersion);
        }
        if (validVersion && !this.showHomeHint) {
            boolean devicesCodeValid;
            String castCode = null;
            if (this.currentDevice != null && !TextUtils.isEmpty(this.currentDevice.deviceCastCode)) {
                castCode = this.currentDevice.deviceCastCode;
            }
            // The input with the keyboard is opened only when the phone is on Wi-Fi or a hotspot,
            // has no valid code and no extra device; without Wi-Fi or with a code already present,
            // the page stays as it is.
            if ((DisplayUtils.isWifiConnected(this) || DisplayUtils.isWifiApEnabled(this)) && !isValidCastCode(castCode) && (this.selectedDevices == null || this.selectedDevices.isEmpty())) {
                devicesCodeValid = false;
            } else {
                devicesCodeValid = true;
            }
            if (!devicesCodeValid) {
                this.noDevicesView.setVisibility(View.GONE);
                this.devicesView.setVisibility(View.VISIBLE);
                MainHandler.get().post(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                        if (FocusProjectionActivity.this.historyView != null && FocusProjectionActivity.this.suggestionEnabled) {
                            FocusProjectionActivity.this.historyView.showRecords(FocusProjectionActivity.this.suggestionData);
                        }
                        FocusProjectionActivity.this.castCodeView.focusAndShowKeyboard();
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        // One device unless the extra device is also Running, then two.
        int deviceCount = 1;
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onStop();
        if (this.appShareStatus == AppShareStatus.Running || this.appShareStatus == AppShareStatus.Preparing) {
            if (this.appShareSubStatus == AppShareStatus.Running) {
                deviceCount = 2;
            }
            // While a share is active, leaving the page shows the floating window and the
            // notification.
            updateShareMode(deviceCount, true);
        }
    }

    /**
     * The client is terminated and native logs archived only when no share is active, so an active
     * share keeps the client after the page is gone. Receivers, the wake lock and the static page
     * reference are released in every case.
     */
    @Override
    protected void onDestroy() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        super.onDestroy();
        log("focus", TAG, "onDestroy");
        if (this.chooseDeviceReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.chooseDeviceReceiver);
            this.chooseDeviceReceiver = null;
        }
        unregisterReceiver(this.connectivityReceiver);
        if (this.appShareStatus == AppShareStatus.Unknown || this.appShareStatus == AppShareStatus.Idle) {
            stopNotification();
            if (this.pwpClient != null) {
                this.pwpClient.stopScreenCapture();
                this.pwpClient.terminate();
                this.pwpClient = null;
            }
            if (!TextUtils.isEmpty(this.nativeLogDir)) {
                if (TextUtils.isEmpty(this.logTag)) {
                    this.logTag = "mmpc_pwp";
                }
                NativeLogArchiver.archive(this.nativeLogDir, this.logTag, false);
            }
        }
        releaseScreenOn();
        currentActivity = null;
    }

    /**
     * During a share, back moves the task to the background instead of closing the page, as
     * handleBackPressed decides.
     */
    @Override
    public void onBackPressed() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (this.appShareStatus == AppShareStatus.Preparing || this.appShareStatus == AppShareStatus.Running) {
            handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // A touch that ends or is cancelled while a field has focus hides the keyboard; the event
        // counts as consumed only when the keyboard was actually hidden.
        if (getCurrentFocus() != null && (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())) {
            return ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Handles only request code 100. Result -1 (RESULT_OK) starts capture with the returned data;
     * any other result undoes the start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        if (requestCode != 100) {
            return;
        }
        if (resultCode == -1) {
            CallbackFactory.getStatistics().ctrlClicked("focus_start_click_success");
            if (this.pwpClient != null) {
                this.pwpClient.startScreenCapture(data);
            }
            log("focus", TAG, "startScreenCapture really end");
            // With an extra device selected, the remote share starts now that capture runs;
            // otherwise a tap on the close view is simulated.
            if (this.selectedDevices != null && !this.selectedDevices.isEmpty()) {
                CallbackFactory.getStatistics().ctrlClicked("focus_add_remote_share");
                startRemoteProjection(this.selectedDevices.get(0));
            } else if (this.closeView != null) {
                this.closeView.performClick();
            }
            refreshShareStatus(this.appShareStatus, this.appShareSubStatus);
            // The screen-on lock is taken only once; a later success keeps the existing lock.
            if (this.wakeLock == null) {
                log("focus", TAG, "start screen on");
                try {
                    this.powerManager = (PowerManager) getSystemService("power");
                    this.wakeLock = this.powerManager.newWakeLock(536870922, TAG);
                    if (!this.wakeLock.isHeld()) {
                        this.wakeLock.acquire();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String castCode = null;
            if (this.currentDevice != null && !TextUtils.isEmpty(this.currentDevice.deviceCastCode)) {
                castCode = this.currentDevice.deviceCastCode;
            }
            // The code is saved as a recent one only after capture has started.
            saveRecentRecord(castCode);
            return;
        }
        // Capture refused: everything the start set up is undone, and failure is uploaded with
        // handleFail false, so no failure dialog follows.
        stopScreenCapture("request startScreenCapture really fail");
        terminateProjection();
        if (this.remoteSession != null && this.selectedDevices != null && !this.selectedDevices.isEmpty()) {
            this.remoteSession.stopShare(this.selectedDevices);
            this.selectedDevices.clear();
        }
        this.appShareStatus = AppShareStatus.Idle;
        this.appShareSubStatus = AppShareStatus.Idle;
        uploadShareStatus(false, "screenCapture fail", false);
        resetDeviceState();
        updateVersionUi(true);
    }

    /**
     * Runs the start timeout at once on the main thread after cancelling the pending one, so a
     * connect failure and a timeout share one failure path.
     */
    @Override
    public void onConnectFailed() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onConnectFailed");
        MainHandler.get().post(new Runnable() {
            @Override
            public final void run() {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                if (FocusProjectionActivity.this.startTimeoutRunnable != null) {
                    MainHandler.get().removeCallbacks(FocusProjectionActivity.this.startTimeoutRunnable);
                    FocusProjectionActivity.this.startTimeoutRunnable.run();
                }
            }
        });
    }

    @Override
    public void onAcceptProjection() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onAcceptProjection");
        Map<String, String> map = new HashMap<>();
        map.put("resolution", this.adaptionStrategy == PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST ? "1" : "2");
        map.put("is_succ", "1");
        map.put("_field_event_id", "2101");
        map.put("log_ding_version", "1.0");
        DoraemonUT.uploadClickProps(null, "succ", map, "a2q0r.11900331.1.succ");
        // The local share is Running from here, which enables remote starts and the stop label.
        this.appShareStatus = AppShareStatus.Running;
        MainHandler.get().post(new FocusProjectionActivity$48(this));
        MainHandler.get().removeCallbacks(this.startTimeoutRunnable);
        // Marking completion makes any later run of the start timeout do nothing.
        this.prepareState = AppSharePrepareState.Prepare_ShareComplete;
        uploadShareStatus(true, null, false);
        int deviceCount = 1;
        // The floating window counts two devices when the extra device is already Running.
        if (this.appShareSubStatus == AppShareStatus.Running) {
            deviceCount = 2;
        }
        updateShareMode(deviceCount, false);
    }

    @Override
    public void onRejectProjection() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onRejectProjection");
        // The pending timeout is cancelled first so the failure is handled only once.
        MainHandler.get().removeCallbacks(this.startTimeoutRunnable);
        failProjection("peer_reject");
    }

    @Override
    public void onPeerBusy() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onPeerBusy");
        MainHandler.get().removeCallbacks(this.startTimeoutRunnable);
        failProjection("peer_busy");
    }

    @Override
    public void onServerStopProjection() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onStopProjection");
        // A server stop counts as a normal breakoff, while heartbeat timeouts and server
        // disconnects count as errors.
        onProjectionBreakoff(false);
    }

    @Override
    public void onHeartbeatTimeout() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onHeartbeatTimeout");
        onProjectionBreakoff(true);
    }

    @Override
    public void onServerDisconnect() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "onServerDisconnect");
        onProjectionBreakoff(true);
    }

    @Override
    public void onReconnectInfo(boolean is_reconnect, int reconnect_times, int reconnect_result) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("reconnect_ret", String.valueOf(reconnect_result));
        hashMap.put("reconnect_times", String.valueOf(reconnect_times));
        hashMap.put("reconnect", String.valueOf(is_reconnect ? 1 : 0));
        hashMap.put("_field_event_id", "2101");
        hashMap.put("device_type", "focus");
        hashMap.put("log_ding_version", "1.9.3");
        CallbackFactory.getStatistics().customEvent("Page_Focus_set_focus_code", "Page_Focus_set_focus_code_relink", hashMap);
    }

    /**
     * Marks the share Idle before finishing, so onDestroy also terminates the client when a share
     * was running.
     */
    @Override
    public void finish() {
        this.appShareStatus = AppShareStatus.Idle;
        super.finish();
    }

    /**
     * Shows or hides both pairs of mode rows by the config flag and labels them with the current
     * strategy.
     */
    final void updateProjectionMode() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (this.modeChangeEnabled) {
            this.modeView.setVisibility(View.VISIBLE);
            this.modeLine.setVisibility(View.VISIBLE);
            this.modeExtra.setVisibility(View.VISIBLE);
            this.modeExtraLine.setVisibility(View.VISIBLE);
        } else {
            this.modeView.setVisibility(View.GONE);
            this.modeLine.setVisibility(View.GONE);
            this.modeExtra.setVisibility(View.GONE);
            this.modeExtraLine.setVisibility(View.GONE);
        }
        if (this.adaptionStrategy == PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST) {
            this.modeText.setText(ProjectionR.string.dt_lv_live_bit_rate_2);
            this.modeExtraText.setText(ProjectionR.string.dt_lv_live_bit_rate_2);
        } else if (this.adaptionStrategy == PwpClient.ADAPTION_STRETEGY.CLARITY_FIRST) {
            this.modeText.setText(ProjectionR.string.dt_lv_live_bit_rate_4);
            this.modeExtraText.setText(ProjectionR.string.dt_lv_live_bit_rate_4);
        }
    }

    // Sends the request to the device whose IP is derived from the cast code and returns its payload.
    private Object requestDevice(FocusDeviceObject destObj, DeviceMessage request, boolean onlyCheck) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // The device IP is derived from the local IP together with the cast code, so without a
        // local IP there is nothing to connect to.
        String localIp = AdResourceUtils.getLocalIpAddress();
        if (request == null || TextUtils.isEmpty(localIp) || destObj == null || !isValidCastCode(destObj.deviceCastCode)) {
            return null;
        }
        String destIp = null;
        try {
            // A cast code that can't be converted leaves destIp empty and the request returns
            // null.
            destIp = VerfCodeGenerator.getIpFromVerfCode(localIp, destObj.deviceCastCode);
        } catch (NumberFormatException e) {
            log("focus", TAG, StringUtils2.concat(new String[]{"request exception ", e.getMessage()}));
        }
        if (TextUtils.isEmpty(destIp)) {
            return null;
        }
        try {
            Socket socket = new Socket();
            try {
                // Port 12345; the connect timeout is 1000 ms in check mode and 10000 ms otherwise,
                // and each read waits up to 10 s.
                socket.connect(new InetSocketAddress(destIp, 12345), onlyCheck ? 1000 : 10000);
                socket.setSoTimeout(10000);
                OutputStream outStream = socket.getOutputStream();
                if (outStream != null && request != null) {
                    BufferedOutputStream outputStream = new BufferedOutputStream(outStream);
                    outputStream.write(request.bytes);
                    outputStream.flush();
                }
                // The parser reads one reply message from the socket; no reply gives a null
                // result.
                DeviceMessage response = DeviceMessageParser.parse(socket.getInputStream());
                if (response == null) {
                    socket.close();
                    return null;
                }
                return response.payload;
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                // The socket is closed on every path, including the early return above.
                socket.close();
            }
        } catch (UnknownHostException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the comma-separated recent codes, skipping empty items. A missing or empty preference
     * leaves the current list unchanged.
     */
    private void loadRecentRecords() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        String recordsStr = PreferenceHelper.getString("focus_key_projection_recents", null);
        if (!TextUtils.isEmpty(recordsStr)) {
            String[] records = recordsStr.split(",");
            if (records != null && records.length > 0) {
                if (this.suggestionData == null) {
                    this.suggestionData = new ArrayList<>();
                } else {
                    this.suggestionData.clear();
                }
                for (int i = 0; i < records.length; i++) {
                    String record = records[i];
                    if (!TextUtils.isEmpty(record)) {
                        this.suggestionData.add(new ProjectionRecord(record));
                    }
                }
            }
        }
    }

    // Keeps at most three recent cast codes, most recent first.
    private void saveRecentRecord(String castCode) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!TextUtils.isEmpty(castCode)) {
            // Reloaded first so the list matches what is stored before it changes.
            loadRecentRecords();
            ProjectionRecord newRecord = new ProjectionRecord(castCode);
            if (this.suggestionData != null && !this.suggestionData.isEmpty()) {
                int size = this.suggestionData.size();
                // A known code moves to the front: [A,B,C] plus B gives [B,A,C]; with a single
                // entry nothing moves.
                if (this.suggestionData.contains(newRecord)) {
                    if (size > 1) {
                        this.suggestionData.remove(newRecord);
                        this.suggestionData.add(0, newRecord);
                    }
                } else {
                    // A new code with three already stored drops the oldest: [A,B,C] plus D gives
                    // [D,A,B].
                    if (size >= 3) {
                        this.suggestionData.remove(size - 1);
                    }
                    this.suggestionData.add(0, newRecord);
                }
            } else {
                if (this.suggestionData == null) {
                    this.suggestionData = new ArrayList<>();
                }
                this.suggestionData.add(newRecord);
            }
            // Written back comma-separated without a trailing comma, for example "D,A,B".
            DDStringBuilder items = DDStringBuilderProxy.getDDStringBuilder();
            for (int i = 0; i < this.suggestionData.size(); i++) {
                ProjectionRecord item = this.suggestionData.get(i);
                if (item != null) {
                    items.append(item.castCode);
                    if (i != this.suggestionData.size() - 1) {
                        items.append(",");
                    }
                }
            }
            PreferenceHelper.putString("focus_key_projection_recents", items.toString());
        }
    }

    /**
     * Returns the connected Wi-Fi name with quotes and the placeholder removed, else the hotspot's
     * configured SSID as stored, else null; exceptions are logged and give null.
     */
    private String getCurrentSsid() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService("wifi");
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && DisplayUtils.isWifiConnected(this)) {
                    String ssid = info.getSSID();
                    if (!TextUtils.isEmpty(ssid)) {
                        ssid = ssid.replace("\"", "").replace("<unknown ssid>", "");
                    }
                    return ssid;
                }
                if (DisplayUtils.isWifiApEnabled(this)) {
                    WifiConfiguration config = WifiUtil.getWifiApConfiguration(wifi);
                    if (config != null) {
                        return config.SSID;
                    }
                }
            }
        } catch (Exception e) {
            log("focus", TAG, StringUtils2.concat(new String[]{"getSsid:", e.toString()}));
        }
        return null;
    }

    /**
     * Network type name, only used in the library-load log line.
     */
    private static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if (cm != null) {
            try {
                networkInfo = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return NetworkUtils.getNetWorkType(networkInfo, 0);
    }

    /**
     * Loads the "pwp_client" native library and forwards its outcome to countProgress. Progress
     * moves the loading bar; the loading view appears only when the library isn't ready yet, and
     * success hides it again.
     */
    private void checkDynamicSo(final DataCallback<Boolean> countProgress) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, StringUtils2.concat(new String[]{"Check dynamic so executed netWorkState: ", getNetworkType(this)}));
        VideoTaskRunner.getInstance().loadSo("pwp_client", CallbackFactory.wrap(new VideoTaskRunner.LoadCallback() {
            @Override
            public final void onProgress(Object data, int progress) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat(new String[]{"Loading ", String.valueOf(progress), "%"}));
                if (DisplayUtils.isActivityAlive(FocusProjectionActivity.this) && FocusProjectionActivity.this.soLoadingBar != null) {
                    FocusProjectionActivity.this.soLoadingBar.setProgress(progress);
                }
            }

            @Override
            public final void onSuccess(Object data) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                if (DisplayUtils.isActivityAlive(FocusProjectionActivity.this)) {
                    // The page switches back from the loading view before status is redrawn.
                    FocusProjectionActivity.this.showLoadingState(false);
                    FocusProjectionActivity.this.refreshShareStatus(FocusProjectionActivity.this.appShareStatus, FocusProjectionActivity.this.appShareSubStatus);
                }
                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat(new String[]{"Check dynamic so success"}));
                if (countProgress != null) {
                    countProgress.onDataReceived(true);
                }
            }

            @Override
            public final void onStart() {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                if (DisplayUtils.isActivityAlive(FocusProjectionActivity.this) && !VideoTaskRunner.getInstance().isSoReady("pwp_client")) {
                    FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat(new String[]{"Check dynamic so started "}));
                    FocusProjectionActivity.this.showLoadingState(true);
                }
            }

            @Override
            public final void onException(String errorCode, String errorMessage) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                if (countProgress != null) {
                    countProgress.onException(errorCode, errorMessage);
                }
                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat("Check dynamic so fail :", errorCode, ",", errorMessage));
            }
        }, VideoTaskRunner.LoadCallback.class, this));
    }

    /**
     * Redraws the start button, mode row and device panels from the two given statuses; the status
     * fields themselves are not changed.
     */
    final void refreshShareStatus(AppShareStatus appShareStatus, AppShareStatus appShareSubStatus) {
        boolean isValidCode = false;
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (appShareStatus != null) {
            log("focus", TAG, StringUtils2.concat("updateUIByStatus ", appShareStatus.toString(), ",", appShareSubStatus.toString()));
            // While preparing the button shows the connecting text, while running the stop text;
            // in both, the mode row is greyed and disabled.
            if (appShareStatus == AppShareStatus.Running || appShareStatus == AppShareStatus.Preparing) {
                if (appShareStatus == AppShareStatus.Preparing) {
                    this.startView.setBackgroundResource(ProjectionR.drawable.focus_btn_bg_blue);
                    String connecting = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_local_connecting);
                    this.startText.setText(StringUtils2.concat(new String[]{connecting, "..."}));
                } else {
                    this.startView.setBackgroundResource(ProjectionR.drawable.focus_btn_bg_red);
                    this.startText.setText(ProjectionR.string.dt_projection_stop);
                }
                this.modeView.setEnabled(false);
                this.modeIcon.setTextColor(getResources().getColor(ProjectionR.color.ui_common_content_fg_color_alpha_12));
                this.modeText.setTextColor(getResources().getColor(ProjectionR.color.ui_common_content_fg_color_alpha_12));
            } else {
                this.startText.setText(ProjectionR.string.dt_projection_start);
                this.startView.setBackgroundResource(ProjectionR.drawable.focus_btn_bg_blue);
                this.modeView.setEnabled(true);
                this.modeIcon.setTextColor(getResources().getColorStateList(ProjectionR.color.txt_color_blue_bg_selector));
                this.modeText.setTextColor(getResources().getColorStateList(ProjectionR.color.txt_color_blue_bg_selector));
            }
            String castCode = null;
            if (this.currentDevice != null && !TextUtils.isEmpty(this.currentDevice.deviceCastCode)) {
                castCode = this.currentDevice.deviceCastCode;
            }
            // Projection is possible with a valid local code or with at least one extra device.
            if (isValidCastCode(castCode) || (this.selectedDevices != null && !this.selectedDevices.isEmpty())) {
                isValidCode = true;
            }
            if (isValidCode) {
                // The button is disabled while Preparing, so a second tap can neither start nor
                // stop mid-connect.
                if (appShareStatus == AppShareStatus.Preparing) {
                    this.startView.setEnabled(false);
                    this.startView.setClickable(false);
                } else {
                    this.startView.setEnabled(true);
                    this.startView.setClickable(true);
                }
                // The first time content appears, the empty-state icon shrinks and the device
                // panels are swapped in when the animation ends.
                if (this.noDevicesView.getVisibility() == View.VISIBLE) {
                    shrinkView(this.noDevicesIcon, new Animator.AnimatorListener() {
                        @Override
                        public final void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            FocusProjectionActivity.this.noDevicesView.setVisibility(View.GONE);
                            FocusProjectionActivity.this.devicesView.setVisibility(View.VISIBLE);
                            FocusProjectionActivity.this.externalListView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public final void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animator animation) {
                        }
                    });
                } else {
                    this.devicesView.setVisibility(View.VISIBLE);
                    this.externalListView.setVisibility(View.VISIBLE);
                }
                // Without extra devices the row offers adding one; with one it offers removing it.
                if (this.selectedDevices == null || this.selectedDevices.isEmpty()) {
                    this.externalDeviceList.setVisibility(View.GONE);
                    this.addExternalIcon.setText(ProjectionR.string.icon_roundadd);
                    this.addExternalText.setText(ProjectionR.string.dt_focus_add_extra_content);
                } else {
                    this.externalDeviceList.setVisibility(View.VISIBLE);
                    this.addExternalIcon.setText(ProjectionR.string.icon_roundreduce);
                    this.addExternalText.setText(ProjectionR.string.dt_focus_del_extra_content);
                }
                // The add row is hidden while the local share is preparing or while the extra
                // device is preparing or running.
                if (appShareStatus == AppShareStatus.Preparing || ((appShareSubStatus == AppShareStatus.Preparing || appShareSubStatus == AppShareStatus.Running) && this.selectedDevices != null && !this.selectedDevices.isEmpty())) {
                    this.addExternalDevice.setVisibility(View.GONE);
                    return;
                } else {
                    this.addExternalDevice.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // No usable code: the button is disabled, and the empty state shows only when there is
            // no device object at all.
            this.startView.setEnabled(false);
            this.startView.setClickable(false);
            if (this.currentDevice == null) {
                this.noDevicesView.setVisibility(View.VISIBLE);
                this.devicesView.setVisibility(View.GONE);
                return;
            }
            this.noDevicesView.setVisibility(View.GONE);
            this.devicesView.setVisibility(View.VISIBLE);
            this.externalListView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the main thread, so it reads the status fields when it runs, not when it was
     * called. Preparing maps to LOADING, Running to RUNNING and Idle to EDITABLE; Unknown leaves
     * the display type as it was.
     */
    private void updateDeviceStatus(final boolean beLocal) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        MainHandler.get().post(new Runnable() {
            @Override
            public final void run() {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                if (beLocal) {
                    if (FocusProjectionActivity.this.currentDevice != null) {
                        if (FocusProjectionActivity.this.appShareStatus == AppShareStatus.Preparing) {
                            FocusProjectionActivity.this.currentDevice.showType = FocusDeviceObject.ShowType.LOADING;
                        }
                        if (FocusProjectionActivity.this.appShareStatus == AppShareStatus.Running) {
                            FocusProjectionActivity.this.currentDevice.showType = FocusDeviceObject.ShowType.RUNNING;
                        }
                        if (FocusProjectionActivity.this.appShareStatus == AppShareStatus.Idle) {
                            FocusProjectionActivity.this.currentDevice.showType = FocusDeviceObject.ShowType.EDITABLE;
                        }
                        FocusProjectionActivity.this.castCodeView.updateDeviceState(FocusProjectionActivity.this.currentDevice);
                    }
                } else if (FocusProjectionActivity.this.selectedDevices != null && !FocusProjectionActivity.this.selectedDevices.isEmpty()) {
                    FocusDeviceObject destObj = FocusProjectionActivity.this.selectedDevices.get(0);
                    AppShareStatus status = FocusProjectionActivity.this.appShareSubStatus;
                    if (destObj != null && status != null) {
                        if (status == AppShareStatus.Preparing) {
                            destObj.showType = FocusDeviceObject.ShowType.LOADING;
                        }
                        if (status == AppShareStatus.Running) {
                            destObj.showType = FocusDeviceObject.ShowType.RUNNING;
                        }
                        if (status == AppShareStatus.Idle) {
                            destObj.showType = FocusDeviceObject.ShowType.EDITABLE;
                        }
                        // The extra device row is redrawn through the adapter; the local one goes
                        // through castCodeView.
                        FocusProjectionActivity.this.deviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Switches between the library loading view and the main page; the unsupported-version view is
     * always hidden.
     */
    private void showLoadingState(boolean show) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        this.sysverInvalidView.setVisibility(View.GONE);
        if (show) {
            this.startView.setVisibility(View.GONE);
            this.mainView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.soLoadingBar.setVisibility(View.VISIBLE);
            return;
        }
        this.startView.setVisibility(View.VISIBLE);
        this.mainView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.soLoadingBar.setVisibility(View.GONE);
        // The mode rows are refreshed once the main page is visible again.
        updateProjectionMode();
    }

    /**
     * A supported version restores the page and both device rows; an unsupported one hides
     * everything but its own view.
     */
    private void updateVersionUi(boolean versionValid) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (versionValid) {
            showLoadingState(false);
            refreshShareStatus(this.appShareStatus, this.appShareSubStatus);
            updateDeviceStatus(true);
            updateDeviceStatus(false);
            return;
        }
        this.sysverInvalidView.setVisibility(View.VISIBLE);
        this.startView.setVisibility(View.GONE);
        this.mainView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Toasts the disconnected device's nickname, or its cast code, in corner brackets, for example
     * 「Room 3」 followed by the disconnect text.
     */
    final void showDisconnectMessage(boolean beLocal) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        FocusDeviceObject destObj = null;
        if (beLocal) {
            destObj = this.currentDevice;
        } else if (this.selectedDevices != null && !this.selectedDevices.isEmpty()) {
            destObj = this.selectedDevices.get(0);
        }
        String nick = destObj != null ? destObj.deviceNick : null;
        if (TextUtils.isEmpty(nick) && destObj != null) {
            nick = destObj.deviceCastCode;
        }
        if (destObj != null && !TextUtils.isEmpty(nick)) {
            DisplayUtils.showToast(StringUtils2.concat("「", nick, "」", AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_projection_disconnect)));
        }
    }

    /**
     * Shortens a nickname for dialogs by the first five characters of the UI language. For zh_CN
     * the limit is 6 characters, otherwise 12: "Conference Room West" becomes "Conference R...".
     * An empty name returns null.
     */
    private static String formatNick(String nick) {
        String name = null;
        if (!TextUtils.isEmpty(nick)) {
            name = nick;
            String pref = DisplayUtils.getLanguage();
            if (!TextUtils.isEmpty(pref) && pref.length() >= 5) {
                pref = pref.substring(0, 5);
            }
            if (Locale.CHINA.toString().equals(pref)) {
                if (nick.length() > 6) {
                    name = StringUtils2.concat(new String[]{nick.substring(0, 6), "..."});
                }
            } else if (nick.length() > 12) {
                name = StringUtils2.concat(new String[]{nick.substring(0, 12), "..."});
            }
        }
        return name;
    }

    /**
     * Only a selected device with a nickname gets the dialog; unlike the other notices there is no
     * cast-code fallback.
     */
    final void showSeizeFailDialog() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (this.selectedDevices != null && !this.selectedDevices.isEmpty()) {
            FocusDeviceObject destObj = this.selectedDevices.get(0);
            if (destObj != null && !TextUtils.isEmpty(destObj.deviceNick)) {
                String title = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_local_connect_fail_title);
                String name = formatNick(destObj.deviceNick);
                String msg = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.and_focus_seize_fail, name);
                String confirmBtn = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_common_retry);
                String cancelBtn = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_common_cancel);
                showRetryDialog(false, destObj, confirmBtn, cancelBtn, title, msg);
            }
        }
    }

    /**
     * Needs a message and at least one button text; the dialog is built only while the page is
     * alive.
     */
    final void showRetryDialog(final boolean beLocal, final FocusDeviceObject deviceObject, String confirmBtn, String cancelBtn, String title, String msg) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (!TextUtils.isEmpty(msg) && (!TextUtils.isEmpty(confirmBtn) || !TextUtils.isEmpty(cancelBtn))) {
            if (DisplayUtils.isActivityAlive(this)) {
                final DialogHelper.Builder builder = new DialogHelper.Builder(this);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.setMessage(msg);
                if (!TextUtils.isEmpty(confirmBtn)) {
                    builder.setPositiveButton(confirmBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                            builder.dismissDialog();
                            // A retry without a device only logs, which is why the invalid-user
                            // dialog passes null and no retry button.
                            if (deviceObject == null) {
                                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Invalid warning device");
                                return;
                            }
                            // The retry repeats the local start or the remote share, depending on
                            // which one failed.
                            if (beLocal) {
                                CallbackFactory.getStatistics().ctrlClicked("focus_local_share_retry_click");
                                FocusProjectionActivity.this.startProjection(deviceObject, false);
                            } else {
                                CallbackFactory.getStatistics().ctrlClicked("focus_remote_share_retry_click");
                                FocusProjectionActivity.this.startRemoteProjection(deviceObject);
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("_field_event_id", "2101");
                            map.put("log_ding_version", "1.0");
                            map.put("device_type", "focus");
                            map.put("beLocal", beLocal ? "1" : "0");
                            DoraemonUT.uploadClickProps(null, "relink", map, "a2q0r.11900331.1.relink");
                        }
                    });
                }
                if (!TextUtils.isEmpty(cancelBtn)) {
                    builder.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            builder.dismissDialog();
                        }
                    });
                }
                builder.showDialog(false);
            }
        }
    }

    /**
     * Starts a local projection. With autoConnect it only acts when the device's uid matches the
     * link's pendingDeviceUid: it copies the device into the input and taps start, which calls
     * back here without autoConnect.
     */
    private void startProjection(FocusDeviceObject destObj, boolean autoConnect) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        Long noOrgId = null;
        if (destObj == null) {
            DisplayUtils.showToastRes(ProjectionR.string.dt_focus_input_projector_tip);
        } else {
            this.localStartTime = System.currentTimeMillis();
            // Each start begins with an empty log buffer.
            logBuilder.setLength(0);
            if (autoConnect) {
                if (this.pendingDeviceUid > 0L && this.pendingDeviceUid == destObj.deviceUid) {
                    this.currentDevice = new FocusDeviceObject(destObj);
                    if (this.castCodeView != null) {
                        this.currentDevice.showType = FocusDeviceObject.ShowType.EDITABLE;
                        this.castCodeView.setCastCode(this.currentDevice.deviceCastCode);
                        this.castCodeView.updateDeviceState(this.currentDevice);
                    }
                    if (this.startView != null) {
                        this.startView.performClick();
                    }
                }
                return;
            }
            log("focus", TAG, "Create local projection");
            // The UI switches to preparing before any checks, and the extra device is marked
            // preparing too when one is selected.
            if (this.appShareStatus != AppShareStatus.Preparing) {
                this.appShareStatus = AppShareStatus.Preparing;
            }
            updateDeviceStatus(true);
            if (this.selectedDevices != null && !this.selectedDevices.isEmpty()) {
                this.appShareSubStatus = AppShareStatus.Preparing;
                updateDeviceStatus(false);
            }
            refreshShareStatus(this.appShareStatus, this.appShareSubStatus);
            // Without a client or a five-character code the start stops after only logging.
            if (this.pwpClient == null || destObj == null || !isValidCastCode(destObj.deviceCastCode)) {
                log("focus", TAG, "startProjectorFailed errorDesc=device fail");
                return;
            }
            log("focus", TAG, StringUtils2.concat(new String[]{"startProjector device ", destObj.toString()}));
            // Per-attempt results are cleared before the worker thread and client start filling
            // them.
            this.localShare = null;
            this.connectTime = -1L;
            // FocusProjectionActivity$55 runs on a worker thread while the client request below
            // proceeds.
            DisplayUtils.newThread(TAG).start(new FocusProjectionActivity$55(this, destObj));
            int ret = this.pwpClient.requestProjection(destObj.deviceCastCode, this.adaptionStrategy, this.codecType);
            if (ret == 0) {
                log("focus", TAG, "startProjectorSuccess");
            } else {
                log("focus", TAG, "startProjectorFailed errorCode=" + ret);
            }
            // Set even when the request returned an error code, so the timeout still stops capture
            // and fails the start.
            this.prepareState = AppSharePrepareState.Prepare_ShareReq;
            this.sessionId = StringUtils2.concat(new String[]{"android", UUID.randomUUID().toString()});
            CreateSessionModel envReq = new CreateSessionModel();
            envReq.uid = UserInfoManager.getInstance().getCurrentUid();
            long tmpOid = 0L;
            // tmpOid is 0, so orgId is sent as null.
            envReq.orgId = tmpOid > 0L ? Long.valueOf(tmpOid) : noOrgId;
            envReq.type = 1;
            envReq.sessionId = this.sessionId;
            envReq.quick = this.quickProjection;
            // The quick flag is consumed by this request and does not carry to later starts.
            this.quickProjection = false;
            log("focus", TAG, "createSessionId");
            ProjectionRpc.createSession(envReq, new FocusProjectionActivity$53(this, destObj, false));
            if (this.startTimeoutRunnable != null) {
                MainHandler.get().removeCallbacks(this.startTimeoutRunnable);
                // Restarts the single 10 s start timeout for this attempt.
                MainHandler.get().postDelayed(this.startTimeoutRunnable, 10000L);
            }
        }
    }

    /**
     * Starts sharing to the extra device only while the local share is Running and the device has
     * a positive uid. The share itself runs in FocusProjectionActivity$50 on a worker thread.
     */
    private void startRemoteProjection(FocusDeviceObject destObj) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (destObj == null || destObj.deviceUid <= 0L || this.appShareStatus != AppShareStatus.Running) {
            log("focus", TAG, "Invalid selected devices for remote");
            return;
        }
        this.remoteStartTime = System.currentTimeMillis();
        // The row switches to loading only on the first change into Preparing.
        if (AppShareStatus.Preparing != this.appShareSubStatus) {
            this.appShareSubStatus = AppShareStatus.Preparing;
            updateDeviceStatus(false);
        }
        // A local device without a valid code fails the remote share, since the remote one joins
        // the local session.
        if (this.currentDevice == null || !isValidCastCode(this.currentDevice.deviceCastCode) || destObj == null) {
            onRemoteProjectionFailed(false);
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = DisplayUtils.newThread(TAG);
        if (thread != null) {
            thread.start(new FocusProjectionActivity$50(this, destObj));
        }
    }

    /**
     * invalidUser is true when the chosen extra device is the local projector itself. In that case
     * the selection is cleared and a single-button "same code" warning is shown; otherwise the
     * seize-fail dialog offers a retry.
     */
    final void onRemoteProjectionFailed(boolean invalidUser) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        this.appShareSubStatus = AppShareStatus.Idle;
        if (invalidUser) {
            if (this.selectedDevices != null && !this.selectedDevices.isEmpty()) {
                this.selectedDevices.clear();
            }
            refreshShareStatus(this.appShareStatus, this.appShareSubStatus);
            String title = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_local_connect_fail_title);
            String msg = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_same_code_warning);
            showRetryDialog(false, null, null, AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_common_i_know), title, msg);
        } else {
            updateDeviceStatus(false);
            refreshShareStatus(this.appShareStatus, this.appShareSubStatus);
            showSeizeFailDialog();
        }
        // The floating window counts one device again.
        updateShareMode(1, false);
        Map<String, String> map = new HashMap<>();
        map.put("_field_event_id", "2101");
        map.put("log_ding_version", "1.0");
        map.put("device_type", "focus");
        CallbackFactory.getStatistics().customEvent("Page_Focus_set_focus_code", "Page_Focus_set_focus_code_remote_failed", map);
        // Each remote failure raises an alarm carrying the session id (empty when there is none)
        // and the remote start time.
        FocusAlarmManager.AlarmAction remoteFailAction = new FocusAlarmManager.AlarmAction();
        remoteFailAction.alarmType = FocusAlarmManager.AlarmType.TYPE_PRJ_REMOTE_FAIL;
        remoteFailAction.alarmId = TextUtils.isEmpty(this.sessionId) ? "" : this.sessionId;
        remoteFailAction.operTime = this.remoteStartTime;
        FocusAlarmManager.getInstance().reportAlarm(remoteFailAction);
        ProjectionLogReporter.report(nativeLogDir, logBuilder.toString(), sessionId);
        logBuilder.setLength(0);
    }

    /**
     * Handles a projection that ended while connected; error is true for heartbeat timeouts and
     * server disconnects and picks both the statistic and the dialog wording.
     */
    private void onProjectionBreakoff(final boolean error) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (error) {
            CallbackFactory.getStatistics().ctrlClicked("focus_local_share_breakoff_error");
        } else {
            CallbackFactory.getStatistics().ctrlClicked("focus_local_share_breakoff_normal");
        }
        terminateProjection();
        // Capture is stopped, via the main thread, only if the share was Running; the status is
        // reset right after.
        if (this.appShareStatus == AppShareStatus.Running) {
            MainHandler.get().post(new Runnable() {
                @Override
                public final void run() {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    FocusProjectionActivity.this.stopScreenCapture("onLocalProjectionStopped");
                }
            });
        }
        this.appShareStatus = AppShareStatus.Idle;
        this.appShareSubStatus = AppShareStatus.Idle;
        resetDeviceState();
        // The page, the disconnect dialog and the screen-on release run together on the main
        // thread.
        MainHandler.get().post(new Runnable() {
            @Override
            public final void run() {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                FocusProjectionActivity.this.updateVersionUi(true);
                FocusProjectionActivity.this.showDisconnectDialog(true, error);
                FocusProjectionActivity.this.releaseScreenOn();
            }
        });
        stopNotification();
        showDisconnectMessage(true);
        ProjectionLogReporter.report(nativeLogDir, logBuilder.toString(), sessionId);
        logBuilder.setLength(0);
    }

    /**
     * Does nothing once the status is Idle, so a timeout that fires after another failure or a
     * stop is ignored. Otherwise it reports the reason, terminates the session, resets both
     * statuses, and uploads failure with handleFail true so the server reply chooses the dialog.
     */
    private void failProjection(String reason) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (this.appShareStatus == AppShareStatus.Idle) {
            return;
        }
        CallbackFactory.getStatistics().ctrlClicked("focus_start_click_fail");
        Map<String, String> map = new HashMap<>();
        map.put("resolution", this.adaptionStrategy == PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST ? "1" : "2");
        map.put("is_succ", "0");
        map.put("result", reason);
        map.put("_field_event_id", "2101");
        map.put("log_ding_version", "1.0");
        map.put("device_type", "focus");
        CallbackFactory.getStatistics().customEvent("Page_Focus_set_focus_code", "Page_Focus_set_focus_code_submit_click_result", map);
        DoraemonUT.uploadClickProps(null, "failed", map, "a2q0r.11900331.1.failed");
        terminateProjection();
        this.prepareState = AppSharePrepareState.Prepare_ShareFail;
        this.appShareStatus = AppShareStatus.Idle;
        if (this.appShareSubStatus != AppShareStatus.Idle) {
            this.appShareSubStatus = AppShareStatus.Idle;
        }
        this.failDetail = null;
        uploadShareStatus(false, reason, true);
        resetDeviceState();
        stopNotification();
        FocusAlarmManager.AlarmAction localFailAction = new FocusAlarmManager.AlarmAction();
        localFailAction.alarmType = FocusAlarmManager.AlarmType.TYPE_PRJ_LOCAL_FAIL;
        localFailAction.alarmId = TextUtils.isEmpty(this.sessionId) ? "" : this.sessionId;
        localFailAction.operTime = this.localStartTime;
        localFailAction.expType = reason;
        FocusAlarmManager.getInstance().reportAlarm(localFailAction);
        ProjectionLogReporter.report(nativeLogDir, logBuilder.toString(), sessionId);
        logBuilder.setLength(0);
    }

    /**
     * Tells the server the session ended, naming the local device when its uid is positive and the
     * first extra device when one is selected. The reply only logs: 200 or a null code counts as
     * success.
     */
    private void terminateProjection() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        TerminateModel request = new TerminateModel();
        request.sessionId = this.sessionId;
        request.uid = UserInfoManager.getInstance().getCurrentUid();
        if (this.currentDevice != null && this.currentDevice.deviceUid > 0L) {
            request.deviceUid = this.currentDevice.deviceUid;
        }
        if (this.selectedDevices != null && !this.selectedDevices.isEmpty()) {
            request.remoteUids = new ArrayList<>();
            FocusDeviceObject remoteObj = this.selectedDevices.get(0);
            if (remoteObj != null) {
                request.remoteUids.add(Long.valueOf(remoteObj.deviceUid));
            }
        }
        log("focus", TAG, "terminateProjection ");
        ProjectionRpc.terminate(request, new DataCallback() {
            @Override
            public final void onDataReceived(Object data) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                TerminateResultModel model = (TerminateResultModel) data;
                if (model == null || (model.code != null && model.code.intValue() != 200)) {
                    FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Terminate projection fail " + (model != null ? String.valueOf(model.code) : "null"));
                } else {
                    FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Terminate projection success:" + model.message);
                }
            }

            @Override
            public final void onProgress(Object data, int progress) {
            }

            @Override
            public final void onException(String errorCode, String errorMessage) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Terminate projection fail:" + errorCode + "," + errorMessage);
            }
        });
    }

    /**
     * Reports the outcome of a local start together with the phone's Wi-Fi environment. With
     * handleFail true, the server reply decides what the user sees next.
     */
    private void uploadShareStatus(final boolean success, String error, final boolean handleFail) {
        ShareIndicationModel shareStatus = new ShareIndicationModel();
        shareStatus.sessionId = this.sessionId;
        // Status 0 means success and 1 failure.
        shareStatus.status = success ? 0 : 1;
        shareStatus.localIp = AdResourceUtils.getLocalIpAddress();
        if (this.currentDevice != null) {
            shareStatus.castCode = this.currentDevice.deviceCastCode;
        }
        if (this.localShare != null) {
            shareStatus.shareId = (long) this.localShare.shareId;
        }
        // The device IP is derived as in requestDevice; a code that can't be converted simply
        // leaves it unset.
        if (this.currentDevice != null && !TextUtils.isEmpty(this.currentDevice.deviceCastCode) && !TextUtils.isEmpty(shareStatus.localIp)) {
            try {
                shareStatus.deviceIp = VerfCodeGenerator.getIpFromVerfCode(shareStatus.localIp, this.currentDevice.deviceCastCode);
            } catch (NumberFormatException e) {
            }
        }
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService("wifi");
        WifiInfo wifiInfo = null;
        if (wifi != null) {
            try {
                wifiInfo = wifi.getConnectionInfo();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        WifiEnvModel wifiEnv = new WifiEnvModel();
        shareStatus.wifiEnv = wifiEnv;
        wifiEnv.collected = true;
        // With a hotspot on, its configured SSID and BSSID are sent as well.
        wifiEnv.wifiApEnabled = DisplayUtils.isWifiApEnabled(getApplicationContext());
        if (wifiEnv.wifiApEnabled) {
            WifiConfiguration config = WifiUtil.getWifiApConfiguration(wifi);
            if (config != null) {
                WifiApModel apModel = new WifiApModel();
                apModel.ssid = config.SSID;
                apModel.bssid = config.BSSID;
                wifiEnv.apInfo = apModel;
            }
        }
        wifiEnv.wifiState = WifiUtil.getWifiState();
        if (!wifi.isWifiEnabled()) {
            wifiEnv.wifiEnabled = false;
        } else {
            wifiEnv.wifiEnabled = true;
            List<ScanResult> results = null;
            try {
                results = wifi.getScanResults();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // Each scan result is sent as one entry holding its SSID and a single BSSID.
            if (results != null && results.size() > 0) {
                ArrayList<WifiScanModel> netList = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    ScanResult scanResult = results.get(i);
                    if (scanResult != null) {
                        WifiScanModel netInfo = new WifiScanModel();
                        netInfo.ssid = scanResult.SSID;
                        netInfo.bssids = new ArrayList<>(1);
                        netInfo.bssids.add(scanResult.BSSID);
                        netList.add(netInfo);
                    }
                }
                wifiEnv.scanResults = netList;
            }
        }
        wifiEnv.hasLocationPermission = this.hasLocationPermission;
        ProjectionInfoModel mainShareInfo = new ProjectionInfoModel();
        mainShareInfo.startTime = this.localStartTime;
        mainShareInfo.endTime = System.currentTimeMillis();
        // Result type 1 means a local share was set, 2 that a connection time was recorded, and 0
        // neither. Example: start at 1000 ms and connect at 1800 ms gives a cost time of 800.
        if (this.localShare != null) {
            mainShareInfo.costTime = (int) (this.connectTime - this.localStartTime);
            mainShareInfo.resultType = 1;
        } else if (this.connectTime >= 0L) {
            mainShareInfo.costTime = (int) (this.connectTime - this.localStartTime);
            mainShareInfo.resultType = 2;
        } else {
            mainShareInfo.costTime = (int) (System.currentTimeMillis() - this.localStartTime);
            mainShareInfo.resultType = 0;
        }
        mainShareInfo.errorReason = error;
        shareStatus.projectionInfo = mainShareInfo;
        if (wifiInfo != null) {
            shareStatus.macAddress = wifiInfo.getMacAddress();
            shareStatus.ssid = wifiInfo.getSSID();
            if (!TextUtils.isEmpty(shareStatus.ssid)) {
                shareStatus.ssid = shareStatus.ssid.replace("\"", "").replace("<unknown ssid>", "");
            }
            shareStatus.bssid = wifiInfo.getBSSID();
        }
        log("focus", TAG, StringUtils2.concat("upload status ", shareStatus.localIp, ":", shareStatus.deviceIp));
        ProjectionRpc.uploadShareStatus(shareStatus, CallbackFactory.wrap(new DataCallback() {
            @Override
            public final void onDataReceived(Object data) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                ShareResultModel model = (ShareResultModel) data;
                // Replies are ignored once the page is gone or when the caller passed handleFail
                // false.
                if (handleFail && DisplayUtils.isActivityAlive(FocusProjectionActivity.this)) {
                    FocusProjectionActivity.this.failDetail = model;
                    // the server reported a corrected cast code: apply it and retry once
                    if (FocusProjectionActivity.this.failDetail != null && FocusProjectionActivity.this.currentDevice != null
                            && FocusProjectionActivity.this.failDetail.errorCode.intValue() == 21
                            && !TextUtils.isEmpty(FocusProjectionActivity.this.failDetail.castCode)
                            && !FocusProjectionActivity.this.failDetail.castCode.equalsIgnoreCase(FocusProjectionActivity.this.currentDevice.deviceCastCode)) {
                        // The server's code replaces the local one and the start is retried once.
                        // A second code-21 reply with the same code shows the dialog instead,
                        // because the codes then match.
                        FocusProjectionActivity.this.currentDevice.deviceCastCode = FocusProjectionActivity.this.failDetail.castCode;
                        FocusProjectionActivity.this.castCodeView.setCastCode(FocusProjectionActivity.this.currentDevice.deviceCastCode);
                        FocusProjectionActivity.this.releaseScreenOn();
                        DisplayUtils.showToastWithDuration(FocusProjectionActivity.this.getResources().getString(ProjectionR.string.dt_focus_cast_code_fixed_tips), 1);
                        FocusProjectionActivity.this.startProjection(FocusProjectionActivity.this.currentDevice, false);
                    } else {
                        FocusProjectionActivity.this.showProjectionFailDialog();
                    }
                }
                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat(new String[]{"local share status success ", model != null ? model.toString() : ""}));
            }

            @Override
            public final void onProgress(Object data, int progress) {
            }

            @Override
            public final void onException(String errorCode, String errorMessage) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat("local share status fail ", errorCode, ",", errorMessage));
                // Without a reply the generic failure dialog is shown.
                if (handleFail) {
                    FocusProjectionActivity.this.showProjectionFailDialog();
                }
            }
        }, DataCallback.class, this));
    }

    /**
     * Valid means exactly five characters: "AB12C" passes, while "AB12", "" and null fail.
     */
    private static boolean isValidCastCode(String castCode) {
        return !TextUtils.isEmpty(castCode) && (castCode == null || castCode.length() == 5);
    }

    /**
     * Clears the local device's per-share state, then takes its cast code back from the input,
     * uppercased, so a retry uses what the user typed.
     */
    private void resetDeviceState() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (this.currentDevice != null) {
            this.currentDevice.reset();
            if (this.castCodeView != null) {
                String castCode = this.castCodeView.getCastCode();
                if (!TextUtils.isEmpty(castCode)) {
                    this.currentDevice.deviceCastCode = castCode.toUpperCase(Locale.ENGLISH);
                }
            }
        }
    }

    /**
     * Only during a share: updates the floating window's device count and state text and redraws
     * it when it is showing. With isNotify it also shows the window and starts the notification
     * service.
     */
    final void updateShareMode(int num, boolean isNotify) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (this.appShareStatus != AppShareStatus.Idle) {
            FloatingInfo floatingInfo = new FloatingInfo();
            floatingInfo.count = num;
            String floatingState = null;
            if (this.appShareStatus == AppShareStatus.Preparing) {
                floatingState = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_focus_local_connecting);
            } else if (this.appShareStatus == AppShareStatus.Running) {
                floatingState = AppContextHolder.getInstance().getContext().getString(ProjectionR.string.dt_projection_projecting_title);
            }
            if (!TextUtils.isEmpty(floatingState)) {
                floatingInfo.state = floatingState;
            }
            FloatingWindowManager windowManager = FloatingWindowManager.getInstance();
            if (floatingInfo != null) {
                windowManager.floatingInfo = floatingInfo;
                if (windowManager.isShowing && windowManager.floatingView != null) {
                    windowManager.handler.post(new FloatingWindowManager$1(windowManager));
                }
            }
            if (isNotify) {
                FloatingWindowManager.getInstance().show();
                FocusNotificationHelper notificationHelper = FocusNotificationHelper.getInstance(this);
                if (notificationHelper.context != null) {
                    try {
                        Intent intent = new Intent(notificationHelper.context, FocusNotificationService.class);
                        notificationHelper.context.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger2.log("focus", FocusNotificationHelper.TAG, "Start notification exp");
                    }
                }
            }
        }
    }

    /**
     * Hides the floating window and stops the notification service; start failures are logged, not
     * thrown.
     */
    private void stopNotification() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        FloatingWindowManager.getInstance().hide();
        FocusNotificationHelper notificationHelper = FocusNotificationHelper.getInstance(this);
        if (notificationHelper.context != null) {
            try {
                Intent intent = new Intent(notificationHelper.context, FocusNotificationService.class);
                notificationHelper.context.stopService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger2.log("focus", FocusNotificationHelper.TAG, "Stop notification exp");
            }
        }
    }

    /**
     * The first time back is pressed during a share without overlay permission, a dialog offers
     * the settings; the flag is cleared on that first read, so later presses move the task to the
     * back straight away.
     */
    final void handleBackPressed() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        boolean showFloatWarn = PreferenceHelper.getBoolean("key_focus_first_enter_floating_warning", true);
        if (showFloatWarn) {
            PreferenceHelper.putBoolean("key_focus_first_enter_floating_warning", false);
        }
        if (!showFloatWarn || OverlayPermissionUtils.canDrawOverlays()) {
            moveTaskToBack(true);
        } else if (DisplayUtils.isActivityAlive(this)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(ProjectionR.string.dt_focus_floating_window_warn);
            builder.setPositiveButton(ProjectionR.string.dt_conference_nav_to_settings, new FocusProjectionActivity$34(this, builder));
            builder.setNegativeButton(ProjectionR.string.dt_common_cancel, new FocusProjectionActivity$35(this, builder));
            builder.showDialog(false);
        }
    }

    /**
     * Shrinks the view to 58% of its size and its top margin from 30 dp to 67% over 300 ms.
     * Example: 200 px wide ends at 116 px, and a 90 px margin ends at 60 px.
     */
    private void shrinkView(final View targetView, Animator.AnimatorListener listener) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (targetView != null) {
            final int width = targetView.getWidth();
            final int height = targetView.getHeight();
            final int topMargin = DisplayUtils.dp2px(this, 30.0f);
            ValueAnimator scaleValueAni = ValueAnimator.ofFloat(1.0f, 0.58f);
            scaleValueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    if (animation != null) {
                        float valueChanged = (Float) animation.getAnimatedValue();
                        // The view must sit in a LinearLayout, since its layout params are cast to
                        // that type.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetView.getLayoutParams();
                        params.width = (int) (width * valueChanged);
                        params.height = (int) (height * valueChanged);
                        targetView.setLayoutParams(params);
                    }
                }
            });
            ValueAnimator marginAni = ValueAnimator.ofFloat(1.0f, 0.67f);
            marginAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    if (animation != null) {
                        float valueChanged = (Float) animation.getAnimatedValue();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetView.getLayoutParams();
                        params.topMargin = (int) (topMargin * valueChanged);
                        targetView.setLayoutParams(params);
                    }
                }
            });
            AnimatorSet set = new AnimatorSet();
            // Both animators run together and the listener is told when the set ends.
            set.play(scaleValueAni).with(marginAni);
            set.addListener(listener);
            set.setDuration(300L);
            set.start();
        }
    }

    /**
     * Releases the screen-on lock if one is held and forgets it, so calling this twice is
     * harmless.
     */
    private void releaseScreenOn() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        log("focus", TAG, "stop screen on");
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }

    @Override
    protected final String getPageSpmCnt() {
        return "a2q0r.11900331.0.0";
    }

    @Override
    protected final String getPageName() {
        return "Focus_set_focus_code";
    }

    /**
     * Asks the projector for its info; quick uses the 1 s connect timeout.
     */
    private ProjectorInfo fetchProjectorInfo(FocusDeviceObject device, boolean quick) {
        return (ProjectorInfo) requestDevice(device, new DeviceMessage(DeviceMessage.TYPE_PROJECTOR_INFO, null), quick);
    }

    // The remote device check ($50): false when it failed, true when the chosen device is the
    // local projector itself.
    final void onDeviceChecked(boolean sameDevice) {
        onRemoteProjectionFailed(sameDevice);
    }

    /**
     * true marks the extra device Running and redraws; false is handled as a remote failure.
     */
    final void setRemoteProjecting(boolean projecting) {
        if (projecting) {
            appShareSubStatus = AppShareStatus.Running;
            updateDeviceStatus(false);
            refreshShareStatus(appShareStatus, appShareSubStatus);
        } else {
            onRemoteProjectionFailed(false);
        }
    }

    // The remote device's loading state follows the remote status.
    final void showWaiting(boolean show) {
        updateDeviceStatus(false);
    }

    /**
     * Stops the remote share for the selected devices when turned off; the list itself is kept.
     */
    final void setRemoteShareActive(boolean active) {
        if (!active && remoteSession != null) {
            remoteSession.stopShare(selectedDevices);
        }
    }

    /**
     * Shows the disconnect notice for the local device or the extra one.
     */
    final void closeRemoteShare(boolean beLocal, boolean expEnd) {
        showDisconnectDialog(beLocal, expEnd);
    }

    final void handleRemoteShareFailure() {
        onRemoteProjectionFailed(false);
    }

    /**
     * Opens the device picker for the local slot or an extra device.
     */
    final void selectDevice(boolean isExtra, int position) {
        openProjectionDevices(isExtra, position);
    }

    /**
     * Entry point for device choices made elsewhere; it starts the same way as the start button.
     */
    final void onDeviceSelected(FocusDeviceObject device, boolean autoConnect) {
        startProjection(device, autoConnect);
    }

    final void loadPwpLibrary(DataCallback callback) {
        checkDynamicSo(callback);
    }

    /**
     * Also records whether suggestions may show, which onStart checks.
     */
    final void showRecordView(boolean show) {
        suggestionEnabled = show;
        if (show) {
            historyView.show(suggestionData);
        } else {
            historyView.hide();
        }
    }

    /**
     * Static helpers that let other classes of the package reach this page's private methods and
     * fields.
     */
    static ProjectorInfo access$18800(FocusProjectionActivity activity, FocusDeviceObject device) {
        return activity.fetchProjectorInfo(device, true);
    }

    static ProjectorInfo access$19500(FocusProjectionActivity activity, FocusDeviceObject device) {
        return activity.fetchProjectorInfo(device, false);
    }

    static void access$16000(FocusProjectionActivity activity) {
        activity.showSsidAlertDialog();
    }

    /**
     * The link code and SSID can be set from outside too; the connectivity receiver then uses them
     * for an automatic start.
     */
    static void access$19800(FocusProjectionActivity activity, String castCode) {
        activity.focusCode = castCode;
    }

    static void access$20000(FocusProjectionActivity activity, String ssid) {
        activity.targetSsid = ssid;
    }

    static void access$21600(FocusProjectionActivity activity, boolean quick) {
        activity.quickProjection = quick;
    }

    static void access$18200(FocusProjectionActivity activity, FocusDeviceObject device, boolean autoConnect) {
        activity.startProjection(device, autoConnect);
    }

    static void access$20200(FocusProjectionActivity activity, FocusDeviceObject device) {
        activity.createRemoteProjection(device);
    }

    static void access$19000(FocusProjectionActivity activity, boolean beLocal) {
        activity.updateDeviceStatus(beLocal);
    }

    static void access$18100(FocusProjectionActivity activity, AppShareStatus local, AppShareStatus remote) {
        activity.refreshShareStatus(local, remote);
    }

    static void access$18300(FocusProjectionActivity activity, String reason) {
        activity.stopScreenCapture(reason);
    }

    static void access$18900(FocusProjectionActivity activity, String reason) {
        activity.failProjection(reason);
    }

    static void access$20500(FocusProjectionActivity activity, FocusDeviceObject device) {
        activity.requestRemoteShare(device);
    }

    static Object access$17600(FocusProjectionActivity activity, FocusDeviceObject device, ProjectorCommand command) {
        return activity.requestDevice(device, command, false);
    }

    static void access$19200(FocusProjectionActivity activity, FocusDeviceObject device) {
        activity.startRemoteProjection(device);
    }

    static void access$19300(FocusProjectionActivity activity, boolean showWifiNotWork) {
        activity.updateWifiInfo(showWifiNotWork);
    }

    static void access$21200(FocusProjectionActivity activity, String msg) {
        activity.showMessageDialog(msg);
    }

    static void access$17900(FocusProjectionActivity activity, View view, Animator.AnimatorListener listener) {
        activity.shrinkView(view, listener);
    }

    // Logs and also keeps an in-memory copy that is reported with the projection session.
    public static void log(String type, String module, String info) {
        AppLogger2.log(type, module, info);
        if (!TextUtils.isEmpty(info) && logBuilder != null) {
            // Past 102400 characters, the first 10240 and the last 1024 are kept: a
            // 102401-character buffer shrinks to 11264 before the new line is added.
            if (logBuilder.length() > 102400) {
                logBuilder.delete(10240, logBuilder.length() - 1024);
            }
            logBuilder.append(DateFormatter.formatTime(DisplayUtils.getCurrentTime()));
            logBuilder.append(":");
            logBuilder.append(info);
            logBuilder.append("\n");
        }
    }
}
