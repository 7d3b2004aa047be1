/*
 * Hosts the pre-join screen for a video conference: the user previews camera and microphone, picks
 * the audio route, then joins. onCreate reads the invite from the launching intent and creates a
 * presenter only when an invite is present, so without one nearly every action returns early. The
 * view callbacks from the contract are driven by the presenter. The toggle buttons go through the
 * generated permission helper before reaching the @NeedsPermission methods. Two listeners close
 * the page: a local broadcast with the close action, and a conference-status event reporting that
 * this conference has ended.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfCodeStartContract;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfCodeStartPresenterV3;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

@RuntimePermissions
public class TeleVideoConfCodeStartActivity extends DingtalkBaseActivity implements TeleVideoConfCodeStartContract.View{

    /**
     * Used as the tag for every log line written here.
     */
    private static final String TAG = "TeleVideoConfCodeStartActivity";

    /**
     * Receives the presenter's preview SurfaceView at index 0, so any later children of this
     * container draw over it.
     */
    private FrameLayout containerLayout;    // 用于放视频画面
    /**
     * Shown whenever the camera is off. With skipCoverOnCameraOn left true, turning the camera on
     * does not hide it; only hideMainCoverView does.
     */
    private View coverView;    // 默认封面
    private IconFontTextView closeIcon;    // 关闭图标
    private IconFontTextView switchCameraIcon;    // 切换摄像头图标
    private IconFontTextView loudspeakerIcon;    // 扬声器图标
    private TextView confTitleText;    // 会议标题
    private RelativeLayout microphoneLayout;    // 麦克风背景
    private IconFontTextView microphoneIcon;    // 麦克风图标
    private TextView microphoneStatusText;    // 麦克风状态文案
    private RelativeLayout cameraLayout;    // 摄像头背景
    private IconFontTextView cameraIcon;    // 摄像头图标
    private TextView cameraStatusText;    // 摄像头状态文案
    private TextView intoConfText;    // 进入会议文案

    /**
     * Created in onCreate, or injected through setPresenter, and set to null in onDestroy. Every
     * user action checks it for null first.
     */
    private TeleVideoConfCodeStartContract.Presenter presenter;
    /**
     * Read from the "conf_video_from_page" extra. It stays null when the intent or its extras are
     * missing.
     */
    private VideoConfInviteObject inviteObject;    // 会议相关数据
    private Bundle extras;    // 传递参数
    /**
     * Together with joinFromInputCode, this chooses the conference entry value sent when joining;
     * see joinConfWithCheck.
     */
    private boolean joinFromCode = false;
    private boolean joinFromInputCode = false;
    /**
     * Both onCreate and the initializer set this to true, so updateCameraUi never hides the cover
     * when the camera turns on.
     */
    private boolean skipCoverOnCameraOn = true;
    /**
     * Computed in initMicAndCamera. While true, updateMicStatus refuses every request to open the
     * microphone.
     */
    private boolean newMemberMuted = false;

    private BroadcastReceiver closeReceiver;
    private EventCenterAPI.EventListener confStatusListener;

    @Override
    protected String getPageName() {
        return "conference_join_page";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        // The presenter is built only when an invite was parsed, and only if setPresenter has not
        // already supplied one.
        if (presenter == null && inviteObject != null) {
            LogUtil.logD(TAG, "onCreate newRTC = " + TeleConfSwitchManager.getInstance().getGrayInfoFromJson(inviteObject.appFunctionSwitch).newRtcSwitch);
            presenter = new TeleVideoConfCodeStartPresenterV3(this);
            skipCoverOnCameraOn = true;
        }
        // The views must be bound before initListener attaches click handlers and initData writes
        // their initial state.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed here so that a close broadcast or status push arriving after
        // destruction cannot reach this activity.
        unregisterCloseReceiver();
        unregisterConfStatusListener();
        if (presenter != null) {
            presenter.destroy();
        }
        // The posted runnable in initData checks for null, so clearing the presenter turns a late
        // layout callback into a no-op.
        presenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the generated permission helper, which decides whether the
        // pending @NeedsPermission call goes ahead.
        TeleVideoConfCodeStartActivityPermissionCompat.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void unregisterConfStatusListener() {
        LogUtil.logD(TAG, "unRegisterConfStatusListener");
        if (confStatusListener != null) {
            ConfMessageCenter.getInstance().unregisterListener(confStatusListener);
        }
    }

    @Override
    public void onScreenOff() {
        LogUtil.logD(TAG, "onScreenOff");
        // Only turns the camera off when it is currently enabled. It calls updateCameraStatus
        // directly, which also sets the camera UI to the off state.
        if (presenter != null && presenter.isCameraEnabled() && coverView != null) {
            LogUtil.logD(TAG, "onScreenOff and close camera");
            updateCameraStatus(false);
        }
    }

    @Override
    public void showMainSurfaceView(SurfaceView surfaceView) {
        LogUtil.logD(TAG, "showMainSurfaceView");
        // Returns early when the view fails the validity check, so nothing is added to the
        // container.
        if (!SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            return;
        }
        surfaceView.setVisibility(View.VISIBLE);
        containerLayout.addView(surfaceView, 0);
    }

    @Override
    public void hideMainCoverView() {
        LogUtil.logD(TAG, "hideMainCoverView");
        // The switch-camera icon appears together with the live preview and stays hidden while the
        // cover shows.
        if (coverView == null || switchCameraIcon == null) {
            return;
        }
        switchCameraIcon.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String reason, String toast) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void setPresenter(TeleVideoConfCodeStartContract.Presenter presenter) {
        // Replaces any presenter created in onCreate. Later lifecycle calls go to whichever
        // presenter was set last.
        this.presenter = presenter;
    }

    @Override
    public void intoConf(@NonNull VideoConfInviteObject inviteObject) {
        LogUtil.logW(TAG, "intoConf: conferenceId = " + inviteObject.conferenceId);
        VideoConfSeerUtil.trackClick(null, "conference_oncall_join_btn");
        // The extras passed to navigation mark the join as coming from this page and ask to go
        // straight to the ongoing-conference screen.
        Bundle bundle = new Bundle();
        bundle.putInt("conf_video_to_user_type", 1);
        bundle.putString("message", "conf_caller:conf_calling");
        bundle.putBoolean("conf_goto_conf_going", true);
        Navigation.joinVideoConf(inviteObject, bundle);
    }

    @Override
    public void finishPage() {
        LogUtil.logD(TAG, "finishPage");
        finish();
    }

    @Override
    public boolean isActive() {
        return AndTools.isActivityActive(this);
    }

    @Override
    public void onAudioOutModeChanged(boolean handFreeMode, boolean headSetPlugin, boolean bluetoothHeadsetConnected) {
        LogUtil.logD(TAG, "onAudioOutModeChanged"
                + " isHandFree = " + handFreeMode
                + " isHeadSetPlugin = " + headSetPlugin
                + " isBluetoothHeadsetConnected = " + bluetoothHeadsetConnected);
        // Priority order is Bluetooth, then wired headset, then speaker, then earpiece. For
        // example, a Bluetooth headset shows its icon even when hands-free mode is also true.
        if (bluetoothHeadsetConnected) { // 蓝牙耳机已经连接
            loudspeakerIcon.setText(R.string.icon_Y_24_meeting_lanya);
        } else if (headSetPlugin) { // 有线耳机已经连接
            loudspeakerIcon.setText(R.string.icon_Y_podcast1);
        } else if (handFreeMode) { // 扬声器
            loudspeakerIcon.setText(R.string.icon_Y_voice);
        } else { // 听筒模式
            loudspeakerIcon.setText(R.string.icon_Y_24_meeting_tingtong);
        }
    }

    private void unregisterCloseReceiver() {
        LogUtil.logD(TAG, "unRegisterReceiver");
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(closeReceiver);
            // Clearing the field makes a second call, for example a repeated destroy path, do
            // nothing.
            closeReceiver = null;
        }
    }

    /**
     * Callers pass the presenter's actual camera state after enableCamera, not the requested one,
     * so the UI follows what really happened.
     */
    private void updateCameraUi(boolean status) {
        LogUtil.logD(TAG, "updateCameraUi : enable = " + status);
        if (status) { // 摄像头开启
            cameraLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_white_shape);
            cameraIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_black));
            cameraIcon.setText(R.string.icon_Y_24_meeting_camon);
            cameraStatusText.setText(R.string.st_conference_camera_open_title);
            if (!skipCoverOnCameraOn) {
                switchCameraIcon.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
            }
        } else { // 摄像头关闭
            cameraLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_gray_shape);
            cameraIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_gray));
            cameraIcon.setText(R.string.icon_Y_24_meeting_camoff);
            cameraStatusText.setText(R.string.st_conference_camera_close_title);
            // Turning the camera off always hides the switch-camera icon and shows the cover
            // again, whatever skipCoverOnCameraOn is set to.
            switchCameraIcon.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called with presenter.isMicOpen() after enableMic, so a refused or failed change leaves the
     * UI unchanged.
     */
    private void updateMicrophoneUi(boolean status) {
        LogUtil.logD(TAG, "updateMicrophoneUi : enable = " + status);
        if (status) { // 麦克风打开
            microphoneLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_white_shape);
            microphoneIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_black));
            microphoneIcon.setText(R.string.icon_Y_24_meeting_micon);
            microphoneStatusText.setText(R.string.st_conference_mic_open_title);
        } else { // 麦克风关闭
            microphoneLayout.setBackgroundResource(R.drawable.conf_status_bg_circle_gray_shape);
            microphoneIcon.setTextColor(getResources().getColor(R.color.conf_color_status_text_color_gray));
            microphoneIcon.setText(R.string.icon_Y_24_meeting_micoff);
            microphoneStatusText.setText(R.string.st_conference_mic_close_title);
        }
    }

    private void initView() {
        LogUtil.logD(TAG, "initView");
        // The layout must be inflated before any findViewById call; the lookups below depend on
        // this order.
        setContentView(R.layout.activity_teleconf_video_code_start);
        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        coverView = findViewById(R.id.v_cover);
        closeIcon = (IconFontTextView) findViewById(R.id.ift_close);
        switchCameraIcon = (IconFontTextView) findViewById(R.id.ift_switch_camera);
        loudspeakerIcon = (IconFontTextView) findViewById(R.id.ift_loudspeaker);
        confTitleText = (TextView) findViewById(R.id.tv_conf_title_txt);
        microphoneLayout = (RelativeLayout) findViewById(R.id.rl_microphone);
        microphoneIcon = (IconFontTextView) findViewById(R.id.ift_microphone_icon);
        microphoneStatusText = (TextView) findViewById(R.id.tv_microphone_status);
        cameraLayout = (RelativeLayout) findViewById(R.id.rl_camera);
        cameraIcon = (IconFontTextView) findViewById(R.id.ift_camera_icon);
        cameraStatusText = (TextView) findViewById(R.id.tv_camera_status);
        intoConfText = (TextView) findViewById(R.id.tv_into_conf);
    }

    /**
     * Returns an empty title when the extras or the invite are missing. If the invite title is
     * empty, it falls back to a default string formatted with the caller's nickname.
     */
    private String getConfTitle() {
        if (extras != null && inviteObject != null) {
            if (TextUtils.isEmpty(inviteObject.title)) {
                return ResHelper.getString(R.string.st_conference_launch_default_title2, inviteObject.callerNick);
            } else {
                return inviteObject.title;
            }
        }
        return "";
    }

    private void handleConfActionPush(MultiVideoConferenceInfoModel model) {
        LogUtil.logD(TAG, "handleConfActionPush " + model);
        // 收到当前会议结束的推送时关闭页面
        if (model == null || model.action == null || inviteObject == null ||
                !TextUtils.equals(inviteObject.conferenceId, model.conferenceId)) {
            LogUtil.logD(TAG, "invalid conf action push ");
            return;
        }
        if (model.action == 103 || model.action == 102) {
            LogUtil.logD(TAG, "handleConfActionPush conf is end!");
            finish();
        }
    }

    private void initData() {
        LogUtil.logD(TAG, "initData");
        // Both controls start in the off state, and initMicAndCamera switches them later once
        // permission is granted.
        confTitleText.setTypeface(TypeFaceUtil.createFZTEYS(confTitleText.getContext()));
        confTitleText.setText(getConfTitle());
        confTitleText.setSelected(true);
        updateMicrophoneUi(false);
        updateCameraUi(false);
        // Posting to the container delays this work until after layout, so getWidth() returns the
        // measured width instead of 0.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (presenter == null || confTitleText == null) {
                    return;
                }
                // init runs before the permission request, so the mic and camera calls made after
                // a grant reach a presenter that is already initialized.
                presenter.init();
                // Width is the container width minus 80dp, applied only when it is above 216dp.
                // For example, a 360dp-wide container gives 280dp, which becomes the max width; a
                // 280dp container gives 200dp and the limit is left alone.
                int width = containerLayout.getWidth() - AndTools.dp2px(containerLayout.getContext(), 80f);
                if (width > AndTools.dp2px(containerLayout.getContext(), 216f)) {
                    confTitleText.setMaxWidth(width);
                }
                requestMicAndCameraPermission();
            }
        });
    }

    private void initListener() {
        LogUtil.logD(TAG, "initListener");
        // Close uses a plain listener, so a tap finishes the page at once.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Camera switch, speaker and join use ThrottleClickListener to limit repeated taps; the
        // mic and camera toggles do not.
        switchCameraIcon.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                switchCameraFacing();
            }
        });
        loudspeakerIcon.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                switchSpeaker();
            }
        });
        microphoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMicrophone();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCamera();
            }
        });
        intoConfText.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                joinConfWithCheck();
            }
        });

        // Both listeners are registered here and removed in onDestroy.
        registerCloseReceiver();
        registerConfStatusListener();
    }

    private void switchCameraFacing() {
        // Without a session there is no camera to switch, so the tap is ignored.
        if (presenter == null || presenter.isNoSession()) {
            return;
        }
        LogUtil.logD(TAG, "switchCamera");
        VideoConfSeerUtil.trackClick("top_bar", "conference_camera_setup_btn");
        presenter.switchCamera();
    }

    private void toggleCamera() {
        if (presenter == null || presenter.isNoSession()) {
            return;
        }
        // The requested state is the opposite of the presenter's current state. The change is
        // routed through the permission helper, not updateCameraStatus directly.
        boolean status = !presenter.isCameraEnabled();
        if (status) {
            VideoConfSeerUtil.trackClick(null, "conference_camera_open_btn");
        } else {
            VideoConfSeerUtil.trackClick(null, "conference_camera_close_btn");
        }
        TeleVideoConfCodeStartActivityPermissionCompat.setCameraStatus(this, status);
    }

    private void toggleMicrophone() {
        if (presenter == null || presenter.isNoSession()) {
            return;
        }
        // Same pattern as toggleCamera. Routing through the helper means updateMicStatus still
        // applies the newMemberMuted check once permission clears.
        boolean status = !presenter.isMicOpen();
        if (status) {
            VideoConfSeerUtil.trackClick(null, "conference_mic_open_btn");
        } else {
            VideoConfSeerUtil.trackClick(null, "conference_mic_close_btn");
        }
        TeleVideoConfCodeStartActivityPermissionCompat.setMicStatus(this, status);
    }

    @NeedsPermission({android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA})
    public void initMicAndCamera() {
        // Applies the invite's initial mic and camera states first and sets newMemberMuted only
        // afterwards, so this first mic call is never blocked by the flag.
        if (presenter == null || inviteObject == null) {
            return;
        }
        LogUtil.logD(TAG, "initMicAndCamera");
        updateMicStatus(inviteObject.isMicOpen());
        updateCameraStatus(inviteObject.isCameraOpen());
        // For example, a non-host user whose invite has confMicDefaultStatus 1 ends up with
        // newMemberMuted true. A host, or any other status value, leaves it false.
        boolean isMicOpenByDefault = (inviteObject.confMicDefaultStatus == 1);
        boolean isHostUser = (inviteObject.hostId == UserEngine.getInstance().getCurrentUid());
        newMemberMuted = !isHostUser && isMicOpenByDefault;
    }

    @NeedsPermission(android.Manifest.permission.RECORD_AUDIO)
    public void updateMicStatus(boolean status) {
        if (presenter == null) {
            return;
        }
        // Only requests to open are refused; closing the microphone always goes through.
        if (newMemberMuted && status) {
            AndTools.showToast(ResHelper.getString(R.string.st_conference_this_conf_set_new_member_mute_when_into));
            return;
        }
        LogUtil.logD(TAG, "updateMicStatus: open = " + status);
        presenter.enableMic(status);
        updateMicrophoneUi(presenter.isMicOpen());
    }

    @NeedsPermission(android.Manifest.permission.CAMERA)
    public void updateCameraStatus(boolean status) {
        if (presenter == null) {
            return;
        }
        LogUtil.logD(TAG, "updateCameraStatus: open = " + status);
        presenter.enableCamera(status);
        updateCameraUi(presenter.isCameraEnabled());
    }

    /**
     * The helper checks both permissions, and initMicAndCamera runs only when the helper lets it
     * through.
     */
    private void requestMicAndCameraPermission() {
        TeleVideoConfCodeStartActivityPermissionCompat.checkMicAndCameraPermission(this);
    }

    public void switchSpeaker() {
        if (presenter == null || presenter.isNoSession()) {
            return;
        }
        // With a Bluetooth or wired headset connected, the speaker cannot be toggled from here; a
        // tip is shown and no state changes.
        if (presenter.isBluetoothHeadsetConnected()) {
            AndTools.showToast(ResHelper.getString(R.string.st_conference_click_bluebooth_tips));
            return;
        } else if (presenter.isHeadSetPlugin()) {
            AndTools.showToast(ResHelper.getString(R.string.st_conference_click_earphone_tips));
            return;
        }

        boolean isSpeakerOn = presenter.isSpeakerOn();
        if (isSpeakerOn) {
            VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_ear_btn");
        } else {
            VideoConfSeerUtil.trackClick("top_bar", "conference_switchto_speaker_btn");
        }
        LogUtil.logD(TAG, "switchSpeaker: " + (isSpeakerOn ? "off" : "on"));
        // Flips the current speaker state. The icon is not set here; onAudioOutModeChanged sets
        // it.
        presenter.enableSpeaker(!isSpeakerOn);
    }

    private void initParams() {
        LogUtil.logD(TAG, "initParams");
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // When the extras are missing, inviteObject and both join flags keep their defaults, so no
        // presenter is created in onCreate.
        extras = intent.getExtras();
        if (extras != null) {
            inviteObject = extras.getParcelable("conf_video_from_page");
            joinFromCode = extras.getBoolean("conf_video_from_code", false);
            joinFromInputCode = extras.getBoolean("conf_video_from_input_code", false);
        }
    }

    private void joinConfWithCheck() {
        LogUtil.logD(TAG, "intoConf");
        // The network check comes before the presenter check, so the network toast shows even when
        // there is no invite.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "intoConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (presenter == null || inviteObject == null) {
            return;
        }
        // 加入会议前校验多端入会状态
        CheckCertifyUtil.checkMemberMultiDeviceJoinStatus(inviteObject.conferenceId, new CheckCertifyUtil.OnCheckMemberMultiDeviceJoinCallback() {
            @Override
            public void onInto() {
                // The presenter is checked again because onDestroy may have cleared it before this
                // callback arrives.
                if (presenter != null) {
                    // Entry is 0 unless joinFromCode is set. With joinFromCode alone it is 1, and
                    // with both flags it is 2. joinFromInputCode by itself still gives 0.
                    int conferenceEntry = 0;
                    if (joinFromCode) {
                        if (joinFromInputCode) {
                            conferenceEntry = 2;
                        } else {
                            conferenceEntry = 1;
                        }
                    }
                    LogUtil.logD(TAG, "intoConf onInto joinMode = " + conferenceEntry);
                    presenter.joinVideoConf(inviteObject.conferenceId, conferenceEntry);
                }
            }

            @Override
            public void onCancel() {
                LogUtil.logD(TAG, "intoConf onCancel!");
                finish();
            }
        });
    }

    private void registerConfStatusListener() {
        LogUtil.logD(TAG, "registerConfStatusListener");
        confStatusListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
                if (messageEvent == null) {
                    LogUtil.logW(TAG, "onEvent messageEvent is null");
                    return;
                }
                // Acts only on events with this code whose data is a conference info model; all
                // other events are ignored.
                if (messageEvent.what == 3430
                        && messageEvent.data instanceof MultiVideoConferenceInfoModel) {
                    MultiVideoConferenceInfoModel model = (MultiVideoConferenceInfoModel) messageEvent.data;
                    handleConfActionPush(model);
                }
            }
        };
        ConfMessageCenter.getInstance().registerListener(confStatusListener);
    }

    private void registerCloseReceiver() {
        LogUtil.logD(TAG, "registerReceiver");
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only this action is acted on; other broadcasts are ignored.
                if ("com.workapp.conf.video_conf_start.close".equals(action)) {
                    if (presenter != null) {
                        // The running flag defaults to false when the extra is absent, and it is
                        // handed to the presenter before destroy so the teardown can take it into
                        // account.
                        boolean running = IntentUtils.getBoolean(intent, "conf_video_conf_running", false);
                        presenter.setIntoConf(running);
                        presenter.destroy();
                    }
                    finish();
                }
            }
        };

        // The receiver is registered with the app-wide LocalBroadcastManager, so only broadcasts
        // sent inside this process reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.conf.video_conf_start.close");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                .registerReceiver(closeReceiver, filter);
    }
}
