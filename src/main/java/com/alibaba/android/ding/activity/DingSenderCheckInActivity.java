/*
 * Shows the sender of a meeting ding a check-in QR code, with the check-in count and settings for
 * check-in and QR refresh. onCreate reads the ding id from the intent, binds the views and their
 * listeners, and registers a broadcast receiver for meeting-extension changes. It then loads the
 * ding asynchronously. Once the ding arrives, refreshView checks that it is a meeting and fills in
 * the screen. It also calls scheduleRefresh(0), which posts refreshRunnable on the main handler to
 * fetch a code; the result is drawn as a QR bitmap and, if the server gives a refresh interval,
 * another fetch is scheduled. nextRefreshTime is shared by scheduleRefresh, onPause and onResume
 * so a paused screen resumes fetching at the right moment, and associated smart devices are loaded
 * in parallel.
 */
package com.alibaba.android.ding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel;
import com.alibaba.android.ding.base.objects.idl.EventModel;
import com.alibaba.android.ding.data.idl.service.DidoReceptionIService;
import com.alibaba.android.ding.data.object.MeetingExtensionChangedObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CommonUtils;
import com.google.zxing.WriterException;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.ActivityUtils;
import unnamed.BroadcastHelper;
import unnamed.CallbackProxy;
import unnamed.CallbackProxy2;
import unnamed.CheckInCode;
import unnamed.CheckInDetailParams;
import unnamed.ColorResolver;
import unnamed.DataCallback;
import unnamed.DateTimeFormatter;
import unnamed.MeetingDevicesCallback;
import unnamed.DimenResolver;
import unnamed.DingService;
import unnamed.DingTaskUtil;
import unnamed.FaceDevice;
import unnamed.FaceDeviceCache;
import unnamed.FaceDeviceManager;
import unnamed.FeatureSwitch;
import unnamed.FetchDingTask;
import unnamed.ImageSaver;
import unnamed.IntentUtils;
import unnamed.MainHandler;
import unnamed.MeetingDeviceInfoModel;
import unnamed.MessageUtil;
import unnamed.MoreMenuAdapter;
import unnamed.MoreMenuAdapter.MenuItem2;
import unnamed.ValueObservable;
import unnamed.QrCodeEncoder;
import unnamed.R;
import unnamed.RefreshQrCodeRequest;
import unnamed.RepeatFormatter;
import unnamed.ServiceLocator;
import unnamed.TrackingUtil;
import unnamed.UpdateCheckInTask;
import unnamed.UpdateRefreshQrCodeTask;
import unnamed.Logger;

public class DingSenderCheckInActivity extends DingtalkBaseActivity {
    /**
     * Raw id string from the "ding_id" intent extra; it is passed to the ding loader and to the
     * check-in detail page.
     */
    String dingId;
    /**
     * Numeric form of dingId, parsed with 0 as the fallback. Fetches, the broadcast filter and the
     * device queries all use this value.
     */
    long dingIdNumber;
    ObjectDing ding;
    DingEventsWrapperModel eventsWrapper;
    EventModel mainEvent;
    /**
     * Built once in the constructor and reused for every check-in code fetch started by
     * refreshRunnable.
     */
    private DataCallback<CheckInCode> checkInCodeCallback;
    /**
     * The most recently encoded QR image. saveQrCodeImage reads it to decide whether there is
     * anything to save, and onDestroy recycles it.
     */
    Bitmap qrCodeBitmap;
    private IconFontTextView backIcon;
    private View moreLayout;
    TextView timeText;
    private ProgressBar loadQrCodeProgress;
    private ImageView qrCodeImage;
    private TextView statisticText;
    ToggleButton checkInEnableToggle;
    RelativeLayout loadingLayout;
    private View smartDeviceLayout;
    private View smartDeviceNameLayout;
    private TextView smartDeviceNameText;
    /**
     * Organizations that have face devices, taken from FaceDeviceCache or fetched. Together with
     * smartDevice it decides what a tap on the device row does.
     */
    List<FaceDevice> corpList;
    /**
     * Stays false until the meeting-device query first succeeds; refreshSmartDeviceView keeps the
     * device row hidden until then.
     */
    private boolean deviceInfoLoaded;
    /**
     * First device returned for this meeting, or null when the query returned none.
     */
    MeetingDeviceInfoModel smartDevice;
    View notReceiverCheckInLayout;
    View refreshQrCodeLayout;
    ToggleButton refreshQrCodeToggle;
    /**
     * Wall-clock time in milliseconds when the next code fetch is due. It starts at 0, so the
     * first onResume posts a fetch at once.
     */
    private long nextRefreshTime;
    ListPopupWindow moreMenuPopup;
    /**
     * Backing list for the popup adapter; click positions are indexes into this list.
     */
    List<MenuItem2> menuItems = new ArrayList<>();
    /**
     * Created on the first save and shown again on later saves; postToast dismisses it.
     */
    DDProgressDialog savingDialog;
    private BroadcastReceiver extensionChangedReceiver;
    private View.OnClickListener statisticClickListener;
    ValueObservable.Observer<Integer> dingChangeListener;

    /**
     * The QR callback and refreshRunnable are created here, so they exist before any lifecycle
     * method posts or removes the runnable.
     */
    public DingSenderCheckInActivity() {
        DataCallback checkInCodeDataCallback = new DataCallback() {
            @Override
            public void onException(String code, String reason) {
                // On failure the spinner is hidden and the error is shown, but no retry is
                // scheduled. The next fetch comes only from onResume, refreshView or a broadcast.
                DingSenderCheckInActivity.this.loadQrCodeProgress.setVisibility(View.GONE);
                ActivityUtils.showToast(code, reason);
                Logger.log(new String[]{"[DingSenderCheckInActivity]get qrcode failed: ", code, ", ", reason});
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(Object data) {
                CheckInCode checkInCodeObject = (CheckInCode) data;
                DingSenderCheckInActivity.this.loadQrCodeProgress.setVisibility(View.GONE);
                // A success with no payload is treated as a generation failure and shown to the
                // user.
                if (checkInCodeObject == null) {
                    Logger.log(new String[]{"[DingSenderCheckInActivity]checkInCodeObject is null"});
                    ActivityUtils.showToast(DingSenderCheckInActivity.this.getString(R.string.and_group_qrcode_generate_failed));
                    return;
                }
                showQrCode(checkInCodeObject.code);
                // The refresh toggle mirrors the server: any positive interval means automatic
                // refresh is on.
                DingSenderCheckInActivity.this.refreshQrCodeToggle.setChecked(checkInCodeObject.refreshInterval > 0);
                // Example: an interval of 30 calls scheduleRefresh(30), which fetches again after
                // 30000 ms. With 0, no further automatic fetch is queued.
                if (checkInCodeObject.refreshInterval > 0) {
                    scheduleRefresh(checkInCodeObject.refreshInterval);
                }
            }
        };
        // The proxied callback, not the raw one, is stored and handed to every FetchDingTask.
        this.checkInCodeCallback = CallbackProxy2.create(checkInCodeDataCallback, DataCallback.class, this);
        // Reloads the check-in code while the ding id is valid
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // An id that failed to parse, left as 0, fails this check, and then nothing is
                // fetched or reported.
                if (DingTaskUtil.isValidDingId(DingSenderCheckInActivity.this.dingIdNumber)) {
                    DingService dingService = DingService.getInstance();
                    // The fetch runs on the DingService executor; its result arrives through
                    // checkInCodeCallback.
                    dingService.executor.execute(new FetchDingTask(dingService, DingSenderCheckInActivity.this.dingIdNumber, DingSenderCheckInActivity.this.checkInCodeCallback));
                }
            }
        };
    }

    /**
     * The same instance is posted and removed everywhere, which lets removeCallbacks cancel a
     * pending fetch.
     */
    private Runnable refreshRunnable;

    /**
     * Builds the popup on first use and reuses it afterwards. Nothing happens until the ding has
     * loaded.
     */
    private void showMoreMenu(View anchorView) {
        if (this.ding != null) {
            if (this.moreMenuPopup == null) {
                this.moreMenuPopup = new ListPopupWindow(this);
                if (this.moreMenuPopup != null) {
                    this.menuItems.clear();
                    List<MenuItem2> items = new ArrayList<>();
                    // The menu has a single entry; its id 1 is matched in the click handler to
                    // save the QR image.
                    items.add(new MenuItem2(1, DimenResolver.resolveString(R.string.dt_meeting_save_qr_code2)));
                    this.menuItems.addAll(items);
                    this.moreMenuPopup.setAdapter(new MoreMenuAdapter(this, this.menuItems));
                }
                this.moreMenuPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.ding_more_menu_width));
                this.moreMenuPopup.setHeight(-2);
                this.moreMenuPopup.setModal(true);
                this.moreMenuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position is checked against menuItems before indexing. Unknown ids
                        // fall through and do nothing.
                        if (position >= 0 && position < DingSenderCheckInActivity.this.menuItems.size()) {
                            MenuItem2 item = DingSenderCheckInActivity.this.menuItems.get(position);
                            if (item != null) {
                                switch (item.id) {
                                    case 1:
                                        DingSenderCheckInActivity.this.saveQrCodeImage();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The popup is dismissed after every click, whether or not an action ran.
                        DingSenderCheckInActivity.this.moreMenuPopup.dismiss();
                    }
                });
                this.moreMenuPopup.setAnchorView(anchorView);
            }
            this.moreMenuPopup.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ding_activity_sender_check_in);
        // A missing or invalid extra is caught after the receiver is registered, and the screen
        // then finishes.
        this.dingId = IntentUtils.getStringExtra(getIntent(), "ding_id");
        this.dingIdNumber = MessageUtil.parseLong(this.dingId, 0L);
        this.backIcon = (IconFontTextView) findViewById(R.id.iv_back);
        this.moreLayout = findViewById(R.id.ll_more);
        this.timeText = (TextView) findViewById(R.id.tv_time);
        this.loadQrCodeProgress = (ProgressBar) findViewById(R.id.pb_load_qr_code);
        this.qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        this.statisticText = (TextView) findViewById(R.id.tv_statistic_fmt);
        this.checkInEnableToggle = (ToggleButton) findViewById(R.id.toggle_not_receiver_check_in);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_pb_loading);
        this.smartDeviceLayout = findViewById(R.id.rl_associated_smart_device);
        this.smartDeviceNameLayout = findViewById(R.id.ll_smart_device_name);
        this.smartDeviceNameText = (TextView) findViewById(R.id.tv_smart_device_name);
        this.notReceiverCheckInLayout = findViewById(R.id.rl_not_receiver_check_in);
        this.refreshQrCodeLayout = findViewById(R.id.rl_refresh_qr_code);
        this.refreshQrCodeToggle = (ToggleButton) findViewById(R.id.toggle_refresh_qr_code);
        // Opens the check-in detail page for the string id. The listener is attached to the
        // statistic text each time the count is rendered.
        this.statisticClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DingSenderCheckInActivity activity = DingSenderCheckInActivity.this;
                String id = DingSenderCheckInActivity.this.dingId;
                if (activity != null && !TextUtils.isEmpty(id)) {
                    CallbackProxy.with(activity).to("https://qr.dingtalk.com/ding/check_in_detail", new CheckInDetailParams(id));
                }
            }
        };
        // Any change notification from the ding re-renders the check-in count. It is added after
        // the ding loads and removed in onDestroy.
        this.dingChangeListener = new ValueObservable.Observer<Integer>() {
            @Override
            public void onChanged(Integer event) {
                DingSenderCheckInActivity.this.refreshCheckInStatistic();
            }
        };
        // Sends the toggle's state after the click has flipped it. The empty success handler means
        // only failures are shown.
        this.checkInEnableToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DingSenderCheckInActivity.this.updateCheckInEnable();
            }
        });
        // If a device is associated, its organization's page opens. Otherwise one organization
        // opens directly, several show a chooser, and none does nothing. A null single entry also
        // does nothing.
        this.smartDeviceNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DingSenderCheckInActivity.this.smartDevice != null) {
                    DingSenderCheckInActivity.this.openSignInWeb(DingSenderCheckInActivity.this.smartDevice.corpId);
                } else if (DingSenderCheckInActivity.this.corpList != null && !DingSenderCheckInActivity.this.corpList.isEmpty()) {
                    if (DingSenderCheckInActivity.this.corpList.size() == 1) {
                        FaceDevice faceDevice = DingSenderCheckInActivity.this.corpList.get(0);
                        if (faceDevice != null) {
                            DingSenderCheckInActivity.this.openSignInWeb(faceDevice.corpId);
                            return;
                        }
                        return;
                    }
                    DingSenderCheckInActivity.this.showSmartDeviceChooser();
                }
            }
        });
        this.refreshQrCodeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update is sent only when the toggle reports itself pressed.
                if (DingSenderCheckInActivity.this.refreshQrCodeToggle.isPressed()) {
                    DingSenderCheckInActivity.this.updateRefreshQrCode();
                }
            }
        });
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DingSenderCheckInActivity.this.finish();
            }
        });
        this.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DingSenderCheckInActivity.this.showMoreMenu(v);
            }
        });
        // Reacts only to the extension-changed action for this exact numeric ding id, with a
        // non-empty extension map.
        this.extensionChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "com.workapp.ding.meeting.extension.changed".equals(intent.getAction())) {
                    Serializable obj = intent.getSerializableExtra("intent_key_meeting_extension_changed");
                    if (obj instanceof MeetingExtensionChangedObject) {
                        MeetingExtensionChangedObject meetingExtension = (MeetingExtensionChangedObject) obj;
                        if (meetingExtension != null && meetingExtension.getDingId() == DingSenderCheckInActivity.this.dingIdNumber) {
                            int sceneType = meetingExtension.getSceneType();
                            Map<String, String> extension = meetingExtension.getExtension();
                            if (extension != null && !extension.isEmpty()) {
                                // Scene 100 carries the QR refresh setting. Example:
                                // refreshQRCodeInterval "60" checks the toggle, and
                                // scheduleRefresh(0) fetches a new code at once; that response
                                // then sets the next delay.
                                if (sceneType == 100) {
                                    DingSenderCheckInActivity.this.refreshQrCodeToggle.setChecked(MessageUtil.parseInt(extension.get("refreshQRCodeInterval"), 0) > 0);
                                    scheduleRefresh(0);
                                } else if (sceneType == 200) {
                                    DingSenderCheckInActivity.this.checkInEnableToggle.setChecked(MessageUtil.parseInt(extension.get("checkInEnable"), 0) == 1);
                                }
                            }
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.ding.meeting.extension.changed");
        // The receiver is registered before the id check, so the unregister in onDestroy has a
        // matching registration even when the screen finishes here.
        BroadcastHelper.get(AppContext.getInstance().getContext()).register(this.extensionChangedReceiver, intentFilter);
        // An invalid id ends the screen before the ding or devices are requested.
        if (!DingTaskUtil.isValidDingId(this.dingId)) {
            AppLogger.log("[DingSenderCheckInActivity]init failed", "-1", "invalidate dingId");
            finish();
            return;
        }
        // A null ding or a load error finishes the screen. Success stores the ding, starts
        // observing it and renders.
        DataCallback callback = new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                ObjectDing objectDing = (ObjectDing) data;
                if (objectDing == null) {
                    AppLogger.log("[DingSenderCheckInActivity]retrieve ding failed", "-1", "ding is null");
                    DingSenderCheckInActivity.this.finish();
                    return;
                }
                DingSenderCheckInActivity.this.ding = objectDing;
                DingSenderCheckInActivity.this.addDingChangeListener();
                DingSenderCheckInActivity.this.refreshView();
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                AppLogger.log("[DingSenderCheckInActivity]retrieve ding failed", code, reason);
                ActivityUtils.showToast(code, reason);
                DingSenderCheckInActivity.this.finish();
            }
        };
        DingService.getInstance().loadDing(this.dingId, CallbackProxy2.create(callback, DataCallback.class, this));
        // The device lookup runs alongside the ding load and does not depend on its result.
        loadSmartDevices();
    }

    @Override
    protected void onPause() {
        // Cancels the pending fetch while in the background. nextRefreshTime is kept so onResume
        // can pick up the schedule.
        MainHandler.getInstance().removeCallbacks(this.refreshRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Example: a fetch is scheduled 30 s out, and the screen pauses after 10 s and resumes 5 s
        // later. The remaining 15000 ms are posted; if the due time has passed, the fetch runs
        // right away.
        if (System.currentTimeMillis() > this.nextRefreshTime) {
            MainHandler.getInstance().post(this.refreshRunnable);
        } else {
            MainHandler.getInstance().postDelayed(this.refreshRunnable, this.nextRefreshTime - System.currentTimeMillis());
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes each registration made earlier: the observer, the bitmap, the pending
        // fetch and the broadcast receiver.
        if (this.ding != null) {
            this.ding.removeObserver(this.dingChangeListener);
        }
        if (this.qrCodeBitmap != null) {
            this.qrCodeBitmap.recycle();
            this.qrCodeBitmap = null;
        }
        MainHandler.getInstance().removeCallbacks(this.refreshRunnable);
        BroadcastHelper.get(AppContext.getInstance().getContext()).unregister(this.extensionChangedReceiver);
        super.onDestroy();
    }

    /**
     * Reloads devices on return to the screen, so changes made elsewhere, such as on the opened
     * web page, are picked up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadSmartDevices();
    }

    private void loadSmartDevices() {
        // With the meeting switch off nothing is requested, and refreshSmartDeviceView is never
        // called from here.
        if (FeatureSwitch.isMeetingEnabled()) {
            // Only the first returned device is used; an empty or null list clears smartDevice,
            // and either way the row is redrawn.
            ServiceLocator.get(DidoReceptionIService.class).getDeviceInfoByMeetingId(Long.valueOf(this.dingIdNumber), new MeetingDevicesCallback(CallbackProxy2.create(new DataCallback() {
                @Override
                public final void onDataReceived(Object data) {
                    List list = (List) data;
                    Logger.log(new String[]{CommonUtils.getAppendString("[DingSenderCheckInActivity] getDeviceInfoByMeetingId success, size=", Integer.valueOf(list == null ? 0 : list.size()))});
                    // Results that arrive after the activity is gone are logged but ignored.
                    if (ActivityUtils.isActivityAlive(DingSenderCheckInActivity.this)) {
                        DingSenderCheckInActivity.this.markDeviceInfoLoaded(true);
                        if (list != null && !list.isEmpty()) {
                            DingSenderCheckInActivity.this.smartDevice = (MeetingDeviceInfoModel) list.get(0);
                        } else {
                            DingSenderCheckInActivity.this.smartDevice = null;
                        }
                        DingSenderCheckInActivity.this.refreshSmartDeviceView();
                    }
                }

                @Override
                public final void onProgress(Object data, int progress) {
                }

                @Override
                public final void onException(String code, String msg) {
                    Logger.log(new String[]{"[DingSenderCheckInActivity] getDeviceInfoByMeetingId fail, code=", code, "; msg=", msg});
                }
            }, DataCallback.class, this)));
            // The cached organization list is used when it has entries; only a null or empty cache
            // triggers a network fetch.
            this.corpList = FaceDeviceCache.getCorpList();
            if (this.corpList == null || this.corpList.isEmpty()) {
                // The fetched list is written to the cache even if the activity has died, so later
                // screens can reuse it.
                FaceDeviceManager.fetchCorpList(CallbackProxy2.create(new DataCallback() {
                    @Override
                    public final void onDataReceived(Object data) {
                        List list = (List) data;
                        Logger.log(new String[]{CommonUtils.getAppendString("[DingSenderCheckInActivity] getCorpList4FaceDevice success, size=", Integer.valueOf(list == null ? 0 : list.size()))});
                        FaceDeviceCache.setCorpList(list);
                        if (ActivityUtils.isActivityAlive(DingSenderCheckInActivity.this)) {
                            DingSenderCheckInActivity.this.corpList = list;
                            refreshSmartDeviceView();
                        }
                    }

                    @Override
                    public final void onProgress(Object data, int progress) {
                    }

                    @Override
                    public final void onException(String code, String msg) {
                        Logger.log(new String[]{"[DingSenderCheckInActivity] getCorpList4FaceDevice fail, code=", code, "; msg=", msg});
                    }
                }, DataCallback.class, this));
            }
        }
    }

    /**
     * Every branch hides the loading overlay. A missing ding, a non-meeting ding, an unexpected
     * payload or a missing first event all end the screen.
     */
    private void refreshView() {
        this.loadingLayout.setVisibility(View.GONE);
        if (this.ding == null) {
            AppLogger.log("[DingSenderCheckInActivity]refreshView failed", "-1", "ding is null");
            finish();
        } else if (DingTaskUtil.isMeeting(this.ding)) {
            Object object = this.ding.getPayload();
            if (object instanceof DingEventsWrapperModel) {
                this.eventsWrapper = (DingEventsWrapperModel) this.ding.getPayload();
                List<EventModel> eventModels = this.eventsWrapper.eventModels;
                // The first event model is taken as the main event for the start time, so it must
                // exist and be non-null.
                if (eventModels == null || eventModels.isEmpty() || eventModels.get(0) == null) {
                    AppLogger.log("[DingSenderCheckInActivity]refreshView failed", "-1", "mainEvent is null");
                    finish();
                    return;
                }
                this.mainEvent = eventModels.get(0);
                this.timeText.setText(getString(R.string.dt_meeting_start_time_AT, new Object[]{DateTimeFormatter.format(this.mainEvent.startTime.longValue(), false)}));
                refreshCheckInStatistic();
                // Fetches the QR code immediately; this cancels and replaces any fetch already
                // posted by onResume.
                scheduleRefresh(0);
                ToggleButton toggleButton = this.checkInEnableToggle;
                ObjectDing objectDing = this.ding;
                boolean checkInEnabled;
                if (objectDing == null) {
                    checkInEnabled = false;
                } else {
                    Object object2 = objectDing.getPayload();
                    if (!(object2 instanceof DingEventsWrapperModel)) {
                        checkInEnabled = false;
                    } else {
                        // The check-in state comes from RepeatFormatter.findMainEvent rather than
                        // from the first event used for the start time.
                        EventModel mainEvent = RepeatFormatter.findMainEvent((DingEventsWrapperModel) object2);
                        // The toggle is checked only when checkInEnable is exactly "1". A missing
                        // key, a null extension or any other value leaves it unchecked.
                        checkInEnabled = mainEvent != null && mainEvent.extension != null && mainEvent.extension.get("checkInEnable") != null && TextUtils.equals((CharSequence) mainEvent.extension.get("checkInEnable"), "1");
                    }
                }
                toggleButton.setChecked(checkInEnabled);
                return;
            }
            AppLogger.log("[DingSenderCheckInActivity]refreshView failed", "-1", "eventsWrapperModel is null");
            finish();
        } else {
            AppLogger.log("[DingSenderCheckInActivity]refreshView failed", "-1", "ding is not meeting");
            finish();
        }
    }

    private void addDingChangeListener() {
        if (this.ding != null) {
            this.ding.addObserver(this.dingChangeListener);
        }
    }

    /**
     * Sends the toggle's current checked state for the loaded ding. Nothing is sent before the
     * ding loads.
     */
    private void updateCheckInEnable() {
        if (this.ding != null) {
            boolean checked = this.checkInEnableToggle.isChecked();
            DingService instance = DingService.getInstance();
            ObjectDing objectDing = this.ding;
            DataCallback callback = CallbackProxy2.create(new DataCallback() {
                @Override
                public final void onDataReceived(Object data) {
                }

                @Override
                public final void onProgress(Object data, int progress) {
                }

                // Errors are toasted, and the toggle keeps the state the user set.
                @Override
                public final void onException(String code, String reason) {
                    ActivityUtils.showToast(code, reason);
                }
            }, DataCallback.class, this);
            instance.executor.execute(new UpdateCheckInTask(instance, objectDing, checked, callback));
        }
    }

    /**
     * Sends the desired refresh state for this ding; the outcome is only logged.
     */
    private void updateRefreshQrCode() {
        if (this.ding != null) {
            RefreshQrCodeRequest request = new RefreshQrCodeRequest(this.ding.getDingId(), this.refreshQrCodeToggle.isChecked());
            DingService instance = DingService.getInstance();
            instance.executor.execute(new UpdateRefreshQrCodeTask(instance, request, CallbackProxy2.create(new DataCallback() {
                @Override
                public final void onDataReceived(Object data) {
                    Logger.log(new String[]{"[DingSenderCheckInActivity] updateCheckInQRCodeTimeliness onSuccess"});
                }

                @Override
                public final void onProgress(Object data, int progress) {
                }

                @Override
                public final void onException(String code, String reason) {
                    Logger.log(new String[]{"[DingSenderCheckInActivity] updateCheckInQRCodeTimeliness error code:", code, ", reason:", reason});
                }
            }, DataCallback.class, this)));
        }
    }

    /**
     * Shows an empty string without a ding, the formatted count when above 0, and the no-one text
     * otherwise.
     */
    final void refreshCheckInStatistic() {
        String statistic;
        TextView textView = this.statisticText;
        if (this.ding == null) {
            statistic = "";
        } else {
            int checkInCount = this.ding.getCheckInCount();
            if (checkInCount > 0) {
                statistic = getString(R.string.dt_meeting_check_in_num_AT, new Object[]{String.valueOf(checkInCount)});
            } else {
                statistic = getString(R.string.dt_meeting_check_in_no_one);
            }
        }
        textView.setText(statistic);
        this.statisticText.setOnClickListener(this.statisticClickListener);
    }

    /**
     * Keeps at most one fetch pending: any earlier post is removed before the new one.
     */
    final void scheduleRefresh(int refreshInterval) {
        if (refreshInterval < 0) {
            refreshInterval = 0;
        }
        // Example: an interval of 45 sets nextRefreshTime to now plus 45000 ms. A negative
        // interval is clamped to 0, which means a fetch at once.
        this.nextRefreshTime = System.currentTimeMillis() + ((long) (refreshInterval * 1000));
        MainHandler.getInstance().removeCallbacks(this.refreshRunnable);
        MainHandler.getInstance().postDelayed(this.refreshRunnable, (long) (refreshInterval * 1000));
    }

    /**
     * Sets the flag to true and returns true; the argument does not change the outcome.
     */
    private boolean markDeviceInfoLoaded(boolean loaded) {
        this.deviceInfoLoaded = true;
        return true;
    }

    private void refreshSmartDeviceView() {
        // The row shows only when the device query has succeeded, there is an organization or an
        // associated device, and the meeting switch is on.
        if (this.deviceInfoLoaded && ((this.corpList != null && !this.corpList.isEmpty()) || this.smartDevice != null) && FeatureSwitch.isMeetingEnabled()) {
            this.smartDeviceLayout.setVisibility(View.VISIBLE);
            // With no associated device, the row offers the not-associated text; tapping it opens
            // the organization page or the chooser.
            if (this.smartDevice == null) {
                this.smartDeviceNameText.setText(R.string.dt_meeting_not_associated_smart_device);
            } else {
                this.smartDeviceNameText.setText(this.smartDevice.name);
            }
        } else {
            this.smartDeviceLayout.setVisibility(View.GONE);
            this.smartDeviceNameText.setText("");
        }
    }

    /**
     * Puts the code into the check-in page address and encodes it at size 400 with two theme
     * colors. The field is assigned only when encoding succeeds.
     */
    private void showQrCode(String checkInCode) {
        try {
            String checkUrl = MessageFormat.format("https://qr.dingtalk.com/page/dingcheckin?code={0}", new Object[]{checkInCode});
            this.qrCodeBitmap = QrCodeEncoder.encode(checkUrl, 400, ColorResolver.getColor(this, R.color.uidic_global_color_6_6), ColorResolver.getColor(this, R.color.uidic_global_color_6_5));
        } catch (OutOfMemoryError e) {
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).clearMemoryCache(0L);
            // After an out-of-memory error, the image memory cache is cleared and the encoding is
            // retried once. A second failure of that kind is not caught here.
            try {
                this.qrCodeBitmap = QrCodeEncoder.encode(MessageFormat.format("https://qr.dingtalk.com/page/dingcheckin?code={0}", new Object[]{checkInCode}), 400, ColorResolver.getColor(this, R.color.uidic_global_color_6_6), ColorResolver.getColor(this, R.color.uidic_global_color_6_5));
            } catch (WriterException writerE) {
                AppLogger.log("show qr code failed", writerE);
            }
        } catch (WriterException writerE2) {
            AppLogger.log("show qr code failed", writerE2);
        }
        // If encoding failed, the field still holds any earlier bitmap, and that bitmap is shown
        // again.
        if (this.qrCodeBitmap != null) {
            TrackingUtil.track("ding_meeting_qrcode_show");
            this.qrCodeImage.setImageBitmap(this.qrCodeBitmap);
            this.qrCodeImage.setVisibility(View.VISIBLE);
            ActivityUtils.setContentEnabled(this, true, 1.0f);
        }
    }

    /**
     * Lists only non-null organizations.
     */
    private void showSmartDeviceChooser() {
        if (this.corpList != null && !this.corpList.isEmpty()) {
            // deviceList runs in parallel with the menu rows, so the clicked index maps to the
            // same organization shown.
            final List<FaceDevice> deviceList = new ArrayList<>();
            List<ActionMenuDialog.MenuWrapper> menus = new ArrayList<>();
            for (FaceDevice device : this.corpList) {
                if (device != null) {
                    deviceList.add(device);
                    menus.add(new ActionMenuDialog.MenuWrapper(null, device.name));
                }
            }
            String title = DimenResolver.resolveString(R.string.dt_meeting_device_multi_org_tips1);
            ActionMenuDialog dialog = new ActionMenuDialog(this);
            dialog.setTitle(title);
            dialog.setMenus(menus);
            dialog.setMenuClickListener(new ActionMenuDialog.OnMenuClickListener() {
                @Override
                public final void onMenuClick(DialogInterface dialogInterface, int which) {
                    // Indexes outside the list are ignored.
                    if (which >= 0 && which < deviceList.size()) {
                        openSignInWeb(deviceList.get(which).corpId);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Opens the attendance management page for the chosen organization and this meeting's numeric
     * id in the common web view.
     */
    private void openSignInWeb(String corpId) {
        String url = MessageFormat.format("https://attend.dingtalk.com/atm/manage.html?corpId={0}&meetingId={1}#/signInForMeetings", new Object[]{corpId, String.valueOf(this.dingIdNumber)});
        Bundle params = new Bundle();
        params.putString("url", url);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(this, params);
    }

    /**
     * Without a bitmap, the failure toast is shown and no dialog or capture starts.
     */
    private void saveQrCodeImage() {
        if (this.qrCodeBitmap == null) {
            ActivityUtils.showToast(getString(R.string.pic_save_fail));
            return;
        }
        // The progress dialog stays up until postToast dismisses it after the save attempt.
        if (this.savingDialog == null) {
            this.savingDialog = DDProgressDialog.show(this, null, getString(R.string.saving_image));
        } else {
            this.savingDialog.show();
        }
        // Hide the settings rows so they are not part of the captured image
        this.notReceiverCheckInLayout.setVisibility(View.GONE);
        this.refreshQrCodeLayout.setVisibility(View.GONE);
        // The capture starts from a later main-thread message, so the hidden rows have a chance to
        // be laid out away first.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(DingSenderCheckInActivity.this)) {
                    // The capture and save run on an executor named after this class; the
                    // Handler.Callback then restores the rows.
                    ActivityUtils.getExecutor(DingSenderCheckInActivity.class.getSimpleName()).start(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (ActivityUtils.isActivityAlive(DingSenderCheckInActivity.this)) {
                                View view = DingSenderCheckInActivity.this.findViewById(R.id.ll_qr_code_bg);
                                Bitmap shotView = null;
                                if (view != null) {
                                    // Draws the QR background view into an ARGB_8888 bitmap of the
                                    // view's current size.
                                    shotView = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                                    if (shotView != null) {
                                        view.draw(new Canvas(shotView));
                                    }
                                }
                                // A missing view gives no bitmap; the failure toast also dismisses
                                // the dialog.
                                if (shotView == null) {
                                    postToast(DingSenderCheckInActivity.this.getString(R.string.pic_save_fail));
                                    return null;
                                }
                                // Saved as PNG; the success toast follows the call.
                                ImageSaver.saveBitmap(shotView, DingSenderCheckInActivity.this.getApplicationContext(), Bitmap.CompressFormat.PNG, true);
                                postToast(DingSenderCheckInActivity.this.getString(R.string.dt_ding_conference_qr_view_save_succ));
                            }
                            return null;
                        }
                    }, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // Restores the two rows hidden before the capture.
                            DingSenderCheckInActivity.this.notReceiverCheckInLayout.setVisibility(View.VISIBLE);
                            DingSenderCheckInActivity.this.refreshQrCodeLayout.setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets the background save report its result: on the main thread it closes the saving dialog
     * if it is showing, then shows the message.
     */
    private void postToast(final String msg) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (savingDialog != null && savingDialog.isShowing()) {
                    savingDialog.dismiss();
                }
                ActivityUtils.showToast(msg);
            }
        });
    }
}
