/*
 * Runs the broadcaster's side of a group live stream: it reads the live settings from the
 * launching intent, checks them, and either refreshes an existing live from the server or counts
 * down 3-2-1 before asking the presenter to start a new one. A pusher obtained from the
 * LiveManager singleton gives the camera preview and the stream. Its push-stream and link-mic
 * events come back through the two inner listener classes, which update the status bar, network
 * indicator, remote video and hands-up list. The presenter drives the live through the
 * AnchorContract.IView callbacks at the end, and the shared `liveInfo` and `liveStarted` fields
 * and several LiveManager fields (`living`, `linkMicPeerId`, `linkMicStatus`) carry the state
 * between them. Leaving the foreground posts a delayed message that shows a floating small view,
 * and returning to the activity cancels and hides it.
 */
package com.alibaba.android.dingtalk.live.ui.anchor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.live.rpc.model.LinkMicExtensionObject;
import com.alibaba.android.dingtalk.live.rpc.model.LiveDetailObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveRspObject;
import com.alibaba.android.dingtalk.live.ui.linkmic.dialog.LinkMicCallListDialog;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.living.api.TBConstants;
import com.taobao.taolive.sdk.component.ChatFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AnchorActivityPermissionsDispatcher;
import unnamed.AnchorContract;
import unnamed.AnchorPresenter;
import unnamed.AppContext;
import unnamed.BackIconHelper;
import unnamed.BasePresenter;
import unnamed.CallbackProxy;
import unnamed.ClickTracker;
import unnamed.CommonDialog;
import unnamed.ExtensionSerializer;
import unnamed.FloatWindowUtils;
import unnamed.IntentUtils;
import unnamed.LinkMicCallHandler;
import unnamed.LiveDeviceSupport;
import unnamed.LiveEnvChecker;
import unnamed.LiveLog;
import unnamed.LiveManager;
import unnamed.LiveManager$1;
import unnamed.LiveMonitor;
import unnamed.LiveNavigator;
import unnamed.LiveNavigator$3;
import unnamed.LivePreferences;
import unnamed.LiveService;
import unnamed.LiveTracker;
import unnamed.MainHandler;
import unnamed.MessageUtil;
import unnamed.OrientationViewHelper;
import unnamed.PermissionUtils;
import unnamed.PreviewView;
import unnamed.R;
import unnamed.StringUtils;

/**
 * The annotation is what produces the AnchorActivityPermissionsDispatcher used below to obtain the
 * overlay permission before `finishToSmallView` runs.
 */
@RuntimePermissions
public class AnchorActivity extends DingtalkBaseActivity implements View.OnClickListener, AnchorContract.IView, LinkMicCallHandler {
    /**
     * Filled only through `setPresenter`. The `new AnchorPresenter(this)` result is discarded, so
     * the presenter is reachable only if that constructor registers itself back here.
     */
    AnchorContract.IPresenter presenter;

    /**
     * Starts as the intent's object and may be replaced by the server's detail object.
     * `onLiveStart` later fills `liveUuid` and `inputStreamUrl`, and the clarity dialog rewrites
     * `codeLevel`.
     */
    LiveInfoObject liveInfo;
    String cid;
    /**
     * Set once the server answer shows the live is running. It gates back navigation, the stop,
     * comment and link buttons, the orientation warning and the start countdown.
     */
    boolean liveStarted;
    /**
     * Taken from the intent's live info, then re-read after the server detail arrives. It decides
     * whether the pusher is obtained with link-mic support.
     */
    boolean linkMicEnabled;
    private boolean saveReplay;
    private boolean hwCodeEnabled;
    private boolean hdBeautyEnabled;
    private boolean faceBeautyOpen;
    private int dingRemindType;
    /**
     * Defaults to the front camera. Any other value makes a newly obtained pusher switch cameras
     * once.
     */
    private int cameraId;
    String anchorName;

    private TextView watchView;
    private TextView praiseView;
    private TextView statusText;
    private TextView durationText;
    private View statusView;
    private TextView countdownText;
    /**
     * Counts down 3, 2, 1 while the countdown animation repeats.
     */
    private int countdown;
    private ObjectAnimator countdownAnimator;
    private TextView commentText;
    private TextView beautyText;
    private TextView clarityText;
    private TextView networkText;
    private ImageView networkIcon;
    private RelativeLayout remoteContainer;

    private View linkMicLayout;
    private View linkMicCallLayout;
    private TextView linkMicCallText;
    private View redDotView;
    private LinkMicCallListDialog linkMicCallDialog;

    private OrientationEventListener orientationListener;
    /**
     * Keeps the wrong-orientation dialog to a single showing for the life of this activity.
     */
    boolean orientationWarningShown;

    private ChatFrame chatFrame;

    /**
     * Holds the PreviewView pusher returned by `LiveManager.obtainLivePusher`, not a LiveManager.
     * It stays null until the environment check in `initLiveManager` succeeds, so every use is
     * null-guarded.
     */
    PreviewView liveManager;
    private LinkMicListener linkMicListener;
    private PushStreamListener pushStreamListener;

    /**
     * Set by `finishToSmallView`. `finish` then posts the LiveManager follow-up, and `onDestroy`
     * skips releasing LiveManager so the floating view can keep using it.
     */
    private boolean movedToSmallView;
    /**
     * User ids that raised hands, with no duplicates and no nulls. The ids of connected or
     * disconnected peers are removed, and its size drives the call button text and the red dot.
     */
    private List<Long> handsUpUids = new ArrayList<>();

    /**
     * The cast throws ClassCastException for a presenter that does not implement
     * AnchorContract.IPresenter.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (AnchorContract.IPresenter) presenter;
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps are: full-screen window, intent extras, anchor display name, validation, view
        // lookup, presenter creation, then either a server refresh of an existing live or starting
        // chat directly.
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_anchor);

        Intent intent = getIntent();
        // Boolean extras default to true, the remind type to 0 and the camera to the front one, so
        // an intent with only the live info and cid still works.
        liveInfo = (LiveInfoObject) IntentUtils.getSerializable(intent, "intent_key_live_info_object");
        cid = IntentUtils.getString(intent, "cid");
        linkMicEnabled = (liveInfo != null && liveInfo.enableLinkMic);
        saveReplay = IntentUtils.getBoolean(intent, "intent_extra_save_replay", true);
        hwCodeEnabled = IntentUtils.getBoolean(intent, "intent_extra_is_enable_hw_code", true);
        hdBeautyEnabled = IntentUtils.getBoolean(intent, "intent_extra_is_enable_hd_beauty", true);
        faceBeautyOpen = IntentUtils.getBoolean(intent, "intent_extra_is_face_beauty_open", true);
        dingRemindType = IntentUtils.getInt(intent, "intent_extra_ding_remind_type", 0);
        cameraId = IntentUtils.getInt(intent, "intent_extra_camera_id", Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The group nickname is looked up synchronously. The anchor name becomes the account nick
        // alone, or "N(G)" when a group nick G exists for account nick N.
        GroupNickObject groupNick = IMEngine.getIMService(GroupNickService.class).getGroupNickSync(cid, AccountManager.getInstance().getUid(), true);
        String nick = groupNick != null ? groupNick.getGroupNick() : null;
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(AccountManager.getInstance().getNick());
        if (!TextUtils.isEmpty(nick)) {
            sb.append("(").append(nick).append(")");
        }
        anchorName = sb.toString();

        // Validation runs before any view is bound. The early return skips presenter creation,
        // which is why later lifecycle code null-checks `presenter`.
        if (!checkLiveInfo()) {
            ActivityUtils.showToast(R.string.and_wukong_error_param_error);
            finish();
            return;
        }

        watchView = (TextView) findViewById(R.id.tv_watch);
        praiseView = (TextView) findViewById(R.id.tv_praise);
        statusText = (TextView) findViewById(R.id.tv_status);
        durationText = (TextView) findViewById(R.id.tv_duration);
        statusView = findViewById(R.id.view_status);
        countdownText = (TextView) findViewById(R.id.tv_anim_start);
        commentText = (TextView) findViewById(R.id.tv_comment);
        beautyText = (TextView) findViewById(R.id.tv_beauty);
        clarityText = (TextView) findViewById(R.id.tv_clarity);
        networkText = (TextView) findViewById(R.id.net_state_text);
        networkIcon = (ImageView) findViewById(R.id.net_state_icon);
        remoteContainer = (RelativeLayout) findViewById(R.id.remote_live_container);
        linkMicLayout = findViewById(R.id.layout_linkmic);
        linkMicCallLayout = findViewById(R.id.layout_linkmic_call);
        redDotView = findViewById(R.id.view_red_dot);
        linkMicCallText = (TextView) findViewById(R.id.tv_link_mic_call);

        // Without link-mic the hands-up entry is hidden entirely.
        linkMicCallLayout.setVisibility(linkMicEnabled ? View.VISIBLE : View.GONE);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        BackIconHelper.setup(this, back);
        OrientationViewHelper.adapt(this, back);
        // Keeping any one view's screen-on flag keeps the display awake while this layout is
        // shown.
        watchView.setKeepScreenOn(true);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(liveInfo.title);
        OrientationViewHelper.adapt(this, title);
        TextView stop = (TextView) findViewById(R.id.tv_stop);
        OrientationViewHelper.adapt(this, stop);
        // At this point no pusher exists yet, so only the beauty button's visibility is decided
        // here.
        updateBeautyButton();
        updateCodeLevelText();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_stop).setOnClickListener(this);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_link).setOnClickListener(this);
        findViewById(R.id.tv_beauty).setOnClickListener(this);
        findViewById(R.id.tv_clarity).setOnClickListener(this);
        findViewById(R.id.layout_linkmic_call).setOnClickListener(this);
        findViewById(R.id.tv_linkmic_close).setOnClickListener(this);

        // The singleton is given the live info before the presenter is created, and again after a
        // server refresh replaces `liveInfo`.
        LiveManager.getInstance().setLiveInfo(cid, liveInfo);
        new AnchorPresenter(this);
        setRequestedOrientation(!liveInfo.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // A uuid means an existing live is being resumed, so its details are fetched first.
        // Without one, chat starts now and `onStart` runs the countdown that creates a new live.
        if (!TextUtils.isEmpty(liveInfo.liveUuid)) {
            LiveService.getInstance().getLiveDetail(cid, liveInfo.liveUuid, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    LiveDetailObject liveDetailObject = (LiveDetailObject) result;
                    if (liveDetailObject != null) {
                        // Reset so only the refreshed server state decides whether the live is
                        // running.
                        liveStarted = false;
                        // keep the locally chosen link-mic and code level settings
                        if (liveDetailObject.liveInfo != null) {
                            boolean tempLinkMicEnabled = liveInfo.enableLinkMic;
                            int tempCodeLevel = liveInfo.codeLevel;
                            liveInfo = liveDetailObject.liveInfo;
                            // A local code level of 0 counts as unset. For example, local 3 over
                            // server 1 keeps 3, while local 0 keeps the server's value. The
                            // link-mic flag is always the local one.
                            if (tempCodeLevel != 0) {
                                liveInfo.codeLevel = tempCodeLevel;
                            }
                            liveInfo.enableLinkMic = tempLinkMicEnabled;
                        }

                        // The server object may lack a title, so validation repeats on the
                        // replaced info.
                        if (!checkLiveInfo()) {
                            ActivityUtils.showToast(R.string.and_wukong_error_param_error);
                            finish();
                            return;
                        }

                        LiveManager.getInstance().setLiveInfo(cid, liveInfo);
                        // A stream URL or any non-zero status counts as already started. Example:
                        // status 0 with an empty URL stays not started.
                        if (!TextUtils.isEmpty(liveInfo.inputStreamUrl) || liveInfo.status != 0) {
                            liveStarted = true;
                        }

                        // Chat is started before branching because the statistics path and
                        // `presenter.onLiveStarted` both run after chat exists. `startChat` also
                        // calls `presenter.start`.
                        startChat();
                        // Status 3 goes straight to the statistics page, which finishes this
                        // activity. The return skips link-mic and pusher setup.
                        if (liveInfo.status == 3) {
                            showLiveStatistics((LiveStatisticsObject) null,  true);
                            return;
                        } else if (liveStarted) {
                            presenter.onLiveStarted();
                        }
                        if (liveDetailObject.statistics != null) {
                            updateWatchCount(liveDetailObject.statistics.uv);
                            updatePraiseCount((long) liveDetailObject.statistics.praiseCount);
                        }

                        // Always equals the locally chosen flag, because `enableLinkMic` was
                        // restored from the local value above.
                        linkMicEnabled = liveInfo.enableLinkMic;
                        if (linkMicEnabled) {
                            presenter.startLinkMic();
                        }
                        // This may run after `onStart` already called it. `initLiveManager`
                        // tolerates repeats, since listeners are added only while
                        // `pushStreamListener` is null and camera/beauty setup happens only on
                        // first creation.
                        initLiveManager();
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String errorCode, String reason) {
                    // Any failure to load details ends the activity after logging and showing the
                    // server's error.
                    LiveLog.log("live", null, StringUtils.concat("getLiveDetail failed, errorCode=", errorCode, ", reason=", reason));
                    ActivityUtils.showError(errorCode, reason);
                    finish();
                }
            });
            LiveLog.log("live", null, "Anchor start live ");
        } else {
            startChat();
        }
    }

    @Override
    protected void onStart() {
        // Returning to the foreground cancels a pending small-view message (what 1) posted by
        // `onStop` and hides a floating view already shown.
        super.onStart();

        handler.removeMessages(1);
        LiveManager.getInstance().hideSmallView();

        // The countdown runs only for a new live (no uuid) that has not started, with no countdown
        // already pending. `onStop` nulls a cancelled animator, so coming back restarts it from 3.
        if (!liveStarted && countdownAnimator == null && TextUtils.isEmpty(liveInfo.liveUuid)) {
            startCountdown();
        }
        // Called on every start so the preview is re-attached to this activity's container.
        initLiveManager();

        if (orientationListener == null) {
            // Created once and reused, and enabled on each start.
            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // warn once when the device is held against the live orientation
                    if (liveStarted && liveInfo != null && !orientationWarningShown) {
                        int stringResId = 0;
                        // For a landscape live the warning fires near portrait: 165 to 195 degrees
                        // or within 15 degrees of 0. For a portrait live, see the ranges below. An
                        // unknown value of -1 matches no range.
                        if (liveInfo.isLandscape()) {
                            if (orientation > 165 && orientation < 195 || orientation >= 0 && orientation < 15 || orientation > 345) {
                                stringResId = R.string.dt_lv_live_landscape_warning_tips;
                            }
                        } else {
                            // For a portrait live the warning fires within 15 degrees of 90 or
                            // 270. Example: a reading of 100 shows the portrait warning.
                            if (orientation > 75 && orientation < 105 || orientation > 255 && orientation < 285) {
                                stringResId = R.string.dt_lv_live_portrait_warning_tips;
                            }
                        }
                        // Zero means no range matched. The flag is set and the listener disabled
                        // before the dialog so repeated sensor events cannot stack dialogs.
                        if (stringResId > 0) {
                            orientationWarningShown = true;
                            disableOrientationListener();
                            new CommonDialog.DialogBuilder(AnchorActivity.this).setMessage(stringResId).setPositiveButton(R.string.dt_common_i_know, null).show();
                        }
                    }
                }
            };
        }
        // Enabling can throw on some devices, and a failure here only loses the warning.
        try {
            orientationListener.enable();
        } catch (Throwable e) {
            LiveLog.log("live", null, StringUtils.concat("enableOrientationEventListener failed, error=", e.getMessage()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a countdown that has not yet led to a start is cancelled. Listeners are removed
        // first because `cancel` also triggers `onAnimationEnd`, which would otherwise start the
        // live while in the background.
        if (!liveStarted) {
            if (countdownAnimator != null && countdownAnimator.isStarted()) {
                countdownAnimator.removeAllListeners();
                countdownAnimator.cancel();
                countdownAnimator = null;
            }
            if (countdownText != null) {
                countdownText.setVisibility(View.GONE);
            }
        }
        disableOrientationListener();

        // The floating view appears 250 ms after stopping. A quick return through `onStart`, or
        // `finish`, removes the message first.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 250);
        // An active link-mic session is stopped when leaving the foreground, and `true` also
        // resets the link-mic UI and shared state immediately.
        endLinkMic(true);
    }

    @Override
    public void finish() {
        // The pending small-view message is dropped because a finished activity must not pop the
        // floating view. The portrait request is best-effort and errors are ignored.
        super.finish();

        handler.removeMessages(1);
        if (movedToSmallView) {
            LiveManager liveManagerInstance = LiveManager.getInstance();
            // The follow-up is posted 500 ms later on the main handler, only when leaving for the
            // small view.
            MainHandler.getInstance().postDelayed(new LiveManager$1(liveManagerInstance), 500L);
        }
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Safe to call repeatedly or before the listener exists. Errors are only logged.
     */
    final void disableOrientationListener() {
        try {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        } catch (Throwable e) {
            LiveLog.log("live", null, StringUtils.concat("disableOrientationEventListener failed, error=", e.getMessage()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code to the permissions dispatcher so a permission request it started
        // can continue after the result comes back.
        AnchorActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }

    /**
     * When the platform needs the overlay permission, the dispatcher checks it and calls
     * `finishToSmallView` once it is granted. Otherwise the switch happens directly.
     */
    final void switchToSmallView() {

        if (FloatWindowUtils.needPermission()) {
            AnchorActivityPermissionsDispatcher.finishToSmallViewWithPermissionCheck(this);
        } else {
            finishToSmallView();
        }
    }

    @NeedsPermission("android.permission.SYSTEM_ALERT_WINDOW")
    public final void finishToSmallView() {

        // The flag must be set before `finish` so that `finish` and `onDestroy` take the
        // small-view paths.
        handler.removeMessages(1);
        movedToSmallView = true;
        finish();
    }

    /**
     * Handles only message 1, which is posted by `onStop`. It shows the floating view when the
     * overlay permission is not needed or is already granted, and the app is still in the
     * foreground. Otherwise it only logs.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!FloatWindowUtils.needPermission() || PermissionUtils.hasPermissions((Context) AnchorActivity.this, new String[]{"android.permission.SYSTEM_ALERT_WINDOW"})) {
                        // show the floating live view only while the app is still in the foreground
                        LifecycleMonitor lifecycle = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                        if (!lifecycle.isBackground()) {
                            LiveManager.getInstance().showSmallView();
                        } else {
                            LiveLog.log("live", null, "in background, not show anchor small view");
                        }
                    } else {
                        LiveLog.log("live", null, "has not system alert window permission, not show anchor small view");
                    }
                    break;
            }
        }
    };

    /**
     * Checks in order: live info present, cid non-empty, title non-empty. The first failure is
     * logged and false is returned.
     */
    final boolean checkLiveInfo() {
        boolean success = false;
        if (liveInfo == null) {
            LiveLog.log("live", null, "initData failed, mLiveInfo is null");
        } else if (TextUtils.isEmpty(cid)) {
            LiveLog.log("live", null, "initData failed, mCid is empty");
        } else if (TextUtils.isEmpty(liveInfo.title)) {
            LiveLog.log("live", null, "initData failed, title is empty");
        } else {
            success = true;
        }
        return success;
    }

    final void initLiveManager() {
        // The pusher work happens only in the environment checker's success callback. A failed
        // check leaves `liveManager` null.
        LiveEnvChecker.check(this, new LiveEnvChecker.CheckCallback() {
            @Override
            public final void onSuccess(Object obj) {
                // `create` records whether this is the first pusher for this activity, so camera
                // and beauty setup run once.
                boolean create = false;
                if (liveManager == null) {
                    create = true;
                }

                liveManager = LiveManager.getInstance().obtainLivePusher(hwCodeEnabled, linkMicEnabled);
                // Callbacks are registered only while no push listener exists, which keeps
                // repeated calls from adding duplicates.
                if (pushStreamListener == null) {
                    pushStreamListener = new PushStreamListener();
                    liveManager.addPushStreamCallback(pushStreamListener);
                    linkMicListener = new LinkMicListener();
                    liveManager.addLinkMicCallback(linkMicListener);
                }

                if (create) {
                    // Applied only to a newly obtained pusher, so a restart does not flip the
                    // camera back.
                    if (cameraId != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        liveManager.switchCamera();
                    }
                    if (faceBeautyOpen) {
                        liveManager.setBeautyEnabled(true);
                    }
                    updateBeautyButton();
                }

                if (liveManager != null) {
                    // The preview is (re)bound to this layout's container before starting, and
                    // LiveManager is marked as living.
                    liveManager.previewContainer = (RelativeLayout) findViewById(R.id.live_container);
                    liveManager.startPreview();
                    LiveManager.getInstance().living = true;
                }
            }
        });
    }

    private void updateBeautyButton() {
        // The button is hidden on devices without beauty support, or at code level 3 when HD
        // beauty is off or unsupported. Example: level 3 with `hdBeautyEnabled` false hides it.
        boolean show = LiveDeviceSupport.isBeautySupported();
        if (show && liveInfo != null && liveInfo.codeLevel == 3 && (!hdBeautyEnabled || !LiveDeviceSupport.isHdBeautySupported())) {
            show = false;
        }
        beautyText.setVisibility(show ? View.VISIBLE : View.GONE);

        // Once a pusher exists, a hidden button also forces beauty off, so the effect never stays
        // on without a way to toggle it.
        if (liveManager != null) {
            boolean enableBeauty = show && liveManager.isBeautyEnabled();
            beautyText.setActivated(enableBeauty);
            liveManager.setBeautyEnabled(enableBeauty);
        }
    }

    final void startChat() {
        // The chat view is inflated from the stub. Before the live starts, it waits for the start
        // system message before listening.
        chatFrame = new ChatFrame(this, cid, liveInfo.liveUuid);
        chatFrame.setLiveLinkCids(liveInfo.shareToCids);
        chatFrame.onCreateView((ViewStub) findViewById(R.id.stub_chat));
        if (liveStarted) {
            chatFrame.startListenMessage(true);
        } else {
            chatFrame.setWaitForStartSysMsg(true);
            chatFrame.startListenMessage(false);
        }
        updateBeautyButton();
        // Requires `presenter` to be set already. `startChat` is only reached after the presenter
        // is created in `onCreate`.
        presenter.start();
    }

    private void startCountdown() {
        // After an 800 ms delay, three 1000 ms runs (the first run plus 2 repeats) shrink the
        // number from full size to zero. Each repeat decrements the counter, so it shows 3, 2, 1,
        // and the end about 3.8 s later asks the presenter to start the live.
        countdown = 3;
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(String.valueOf(countdown));
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{1.0f, 0.0f});
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{1.0f, 0.0f});
        countdownAnimator = ObjectAnimator.ofPropertyValuesHolder(countdownText, new PropertyValuesHolder[]{scaleX, scaleY});
        countdownAnimator.setRepeatCount(2);
        countdownAnimator.setStartDelay(800);
        countdownAnimator.setDuration(1000);
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                countdownText.setVisibility(View.GONE);
                if (presenter != null) {
                    presenter.startLive(saveReplay, dingRemindType, anchorName, linkMicEnabled);
                }
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
                countdownText.setText(String.valueOf(--countdown));
            }
        });
        countdownAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeMessages(1);
        if (!movedToSmallView) {
            LiveManager.getInstance().release();
        }
        if (chatFrame != null) {
            chatFrame.destroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (linkMicCallDialog != null) {
            linkMicCallDialog.dismiss();
        }
        unregisterPushListener();
        if (liveManager != null && linkMicListener != null) {
            liveManager.removeLinkMicCallback(linkMicListener);
            linkMicListener = null;
        }
    }

    /**
     * Also used by `onLiveStop`, so push-stream events after a stop no longer reach this activity.
     */
    private void unregisterPushListener() {
        if (liveManager != null && pushStreamListener != null) {
            liveManager.removePushStreamCallback(pushStreamListener);
            pushStreamListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (liveStarted) {
            if (LivePreferences.getBoolean("show_live_float_view")) {
                switchToSmallView();
            } else {
                LiveLog.log("live", null, "showToSmallWarningDialog");
                new CommonDialog.DialogBuilder(this).setMessage(R.string.dt_live_switch_small_view_warning).setPositiveButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        LivePreferences.putBoolean("show_live_float_view", true);
                        switchToSmallView();
                    }
                }).show().setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_stop) {
            // Stop needs a started live and a confirmation. The stop request is skipped when the
            // status is already 3.
            if (liveStarted) {
                ClickTracker.track("live_stream_stop_click");
                new CommonDialog.DialogBuilder(this).setMessage(R.string.dt_lv_stop_live_confirm).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface arg0, int arg1) {
                        if (liveInfo.status != 3 && presenter != null) {
                            presenter.stopLive(anchorName);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).show().setCanceledOnTouchOutside(false);
            }
        } else if (id == R.id.tv_comment) {
            if (liveStarted && chatFrame != null) {
                // The returned visibility chooses the barrage on or off icon.
                commentText.setText(chatFrame.switchVisibility() ? R.string.icon_barrage_on : R.string.icon_barrage_off);
            }
        } else if (id == R.id.tv_camera) {
            if (liveManager != null) {
                liveManager.switchCamera();
            }
        } else if (id == R.id.tv_link) {
            if (liveStarted) {
                String liveCid = cid;
                String liveUuid = liveInfo.liveUuid;
                // On API 27 and above, a landscape live asks the opened page to restore landscape
                // when it finishes.
                IntentRewriter rewriter = new IntentRewriter() {
                    @Override
                    public final Intent onIntentRewrite(Intent intent) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && liveInfo != null && liveInfo.isLandscape()) {
                            intent.putExtra("intent_extra_orientation_when_finish", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        return intent;
                    }
                };
                CallbackProxy.from(this).to("https://live.dingtalk.com/live_link_list.html", new LiveNavigator$3(rewriter, liveCid, liveUuid, this));
            }
        } else if (id == R.id.tv_beauty) {
            if (liveManager != null) {
                // Flips whatever state the pusher currently reports, and keeps the button's
                // activated look in step.
                boolean enable = !liveManager.isBeautyEnabled();
                beautyText.setActivated(enable);
                liveManager.setBeautyEnabled(enable);
            }
        } else if (id == R.id.tv_clarity) {
            // Item 0 sets code level 1 and item 1 sets 3, matching the standard and high labels in
            // `updateCodeLevelText`. The pusher then gets the high-level flag accordingly.
            new CommonDialog.DialogBuilder(this).setItems(new String[]{getString(R.string.dt_lv_live_code_level_standard), getString(R.string.dt_lv_live_code_level_high)}, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (liveInfo != null) {
                        if (which == 0) {
                            liveInfo.codeLevel = 1;
                        } else {
                            liveInfo.codeLevel = 3;
                        }
                        updateCodeLevelText();
                        if (liveManager != null) {
                            if (liveInfo != null && liveInfo.codeLevel == 3) {
                                liveManager.setHighCodeLevel(true);
                            } else {
                                liveManager.setHighCodeLevel(false);
                            }
                        }
                    }
                }
            }).show();
        } else if (id == R.id.layout_linkmic_call) {
            // A fresh dialog is built on each click from the current hands-up list, and the red
            // dot is cleared as the list has now been seen.
            if (linkMicCallDialog != null) {
                linkMicCallDialog.dismiss();
            }
            linkMicCallDialog = new LinkMicCallListDialog(this, 0);
            linkMicCallDialog.listener = this;
            linkMicCallDialog.updateHandsUpList(handsUpUids);
            linkMicCallDialog.show();
            redDotView.setVisibility(View.GONE);
        } else if (id == R.id.tv_linkmic_close) {
            new CommonDialog.DialogBuilder(this).setMessage(R.string.dt_live_sure_to_end_linkmic).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Passes false, so `onLinkMicEnded` is not invoked here directly.
                    endLinkMic(false);
                }
            }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    private void endLinkMic(boolean clearCallStatus) {
        try {
            // Acts only when the pusher reports a connection and LiveManager holds a peer id. With
            // `clearCallStatus`, `onLinkMicEnded` resets the remote view, the shared peer state
            // and the hands-up list at once. Exceptions are logged, not thrown.
            if (liveManager != null && liveManager.linkMicConnected) {
                String peerId = LiveManager.getInstance().linkMicPeerId;
                if (!TextUtils.isEmpty(peerId)) {
                    liveManager.stopLinkMic(peerId, null);
                    if (clearCallStatus && linkMicListener != null) {
                        linkMicListener.onLinkMicEnded(peerId);
                    }
                }
            }
        } catch (Exception e) {
            LiveLog.log("live", null, StringUtils.concat("endLinkMic failed, error=", e.getMessage()));
        }
    }

    final void updateCodeLevelText() {
        if (clarityText != null && liveInfo != null) {
            // Code level 3 shows the high label, and any other value the standard label.
            clarityText.setText(liveInfo.codeLevel == 3 ? R.string.dt_lv_live_level_high : R.string.dt_lv_live_level_standard);
        }
    }

    private void setStatusView(@StringRes int resId, @DrawableRes int colorResId, boolean visibility) {
        statusText.setText(resId);
        statusText.setBackgroundResource(colorResId);
        // A hidden status uses INVISIBLE so the layout keeps its space.
        statusView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final Activity getHostActivity() {
        return this;
    }

    @Override
    public final ChatFrame getChatFrame() {
        return chatFrame;
    }

    /**
     * May return null until the environment check has produced a pusher.
     */
    @Override
    public final PreviewView getLivePusher() {
        return liveManager;
    }

    /**
     * Receives pusher events. Dialog and status updates are posted to the UI thread and dropped
     * once the activity is no longer alive.
     */
    final class PushStreamListener implements PreviewView.PushStreamCallback {
        private PushStreamListener() {
        }

        @Override
        public final void onPushStreamError() {
            LiveLog.log("live", null, "onPushStreamError");

            // The failure is reported with the live's uuid and stream URL when known.
            LiveInfoObject info = liveInfo;
            HashMap<String, String> args = new HashMap<>();
            if (info != null) {
                args.put("uuid", info.liveUuid);
                args.put("inputStreamUrl", info.inputStreamUrl);
            }
            LiveMonitor.reportError(6003, "Live Stream Failed", args);

            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (ActivityUtils.isAlive(AnchorActivity.this)) {
                        dismissLoadingDialog();
                        setStatusView(R.string.dt_lv_live_pause, R.color.taolive_live_over_color, false);
                        new CommonDialog.DialogBuilder(AnchorActivity.this).setMessage(R.string.dt_lv_live_interrupted_error_network).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Retry shows a loading dialog and asks the pusher to reconnect
                                // asynchronously, unless the live is at status 3. The loading
                                // dialog is dismissed by the next started or error callback.
                                showLoadingDialog(R.string.dt_lv_live_retrying);
                                if (liveInfo.status != 3 && liveManager != null) {
                                    PreviewView pusherView = liveManager;
                                    if (pusherView.pusher != null) {
                                        pusherView.pusher.reconnectServerAsync();
                                    }
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null).show().setCanceledOnTouchOutside(false);
                    }
                }
            });
        }

        @Override
        public final void onPushStreamStarted() {
            LiveLog.log("live", null, "onPushStreamStarted");
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (ActivityUtils.isAlive(AnchorActivity.this)) {
                        dismissLoadingDialog();
                        setStatusView(R.string.dt_lv_live_status_living, R.color.taolive_living_color, true);
                        // Marks the singleton as living again after a retry succeeds.
                        LiveManager.getInstance().living = true;
                    }
                }
            });
        }

        @Override
        public final void onPushStreamRetry() {
            LiveLog.log("live", null, "onPushStreamRetry");
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (ActivityUtils.isAlive(AnchorActivity.this)) {
                        // While reconnecting, the duration area is hidden.
                        setStatusView(R.string.dt_lv_live_reconnection, R.color.taolive_live_over_color, false);
                    }
                }
            });
        }

        @Override
        public final void onDurationHidden() {
            if (statusView != null) {
                statusView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final void onDurationChanged(String time) {
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
            if (durationText != null) {
                durationText.setText(time);
            }
        }

        @Override
        public final void onPushStreamFpsTooSlow() {
            LiveLog.log("live", null, "onPushStreamFpsTooSlow");
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Warns only at code level 3 and only once per LiveManager, since the flag
                    // lives on the singleton rather than on this activity.
                    if (ActivityUtils.isAlive(AnchorActivity.this) && liveInfo != null && liveInfo.codeLevel == 3 && !LiveManager.getInstance().fpsWarningShown) {
                        LiveManager.getInstance().fpsWarningShown = true;
                        new CommonDialog.DialogBuilder(AnchorActivity.this).setMessage(R.string.dt_lv_anchor_fps_slow_warning).setPositiveButton(R.string.dt_common_i_know, null).show();
                    }
                }
            });
        }

        @Override
        public final void onNetworkStatusChanged(TBConstants.TBLiveStreamNetworkStauts status) {
            // Each of the three statuses sets a matching icon, label and color. Any other status
            // leaves the indicator unchanged.
            if (networkIcon != null && networkText != null && getResources() != null) {
                switch (status) {
                    case TBLiveStreamNetworkExcellent:
                        networkIcon.setImageResource(R.drawable.network_excellent);
                        networkText.setText(R.string.dt_lv_network_good);
                        networkText.setTextColor(getResources().getColor(R.color.network_excellent));
                        break;
                    case TBLiveStreamNetworkNormal:
                        networkIcon.setImageResource(R.drawable.network_normal);
                        networkText.setText(R.string.dt_lv_network_general);
                        networkText.setTextColor(getResources().getColor(R.color.network_normal));
                        break;
                    case TBLiveStreamNetworkWorse:
                        networkIcon.setImageResource(R.drawable.network_worse);
                        networkText.setText(R.string.dt_lv_network_poor);
                        networkText.setTextColor(getResources().getColor(R.color.network_worse));
                        break;
                }
            }
        }
    }

    /**
     * Link-mic state is shared through LiveManager: `linkMicStatus` is 1 after an invite in
     * `handleLinkMicMessage`, 2 once connected and 0 after a disconnect or end.
     */
    final class LinkMicListener implements PreviewView.LinkMicCallback {
        private LinkMicListener() {
        }

        @Override
        public final void onLinkMicConnected(String peerId) {
            if (liveManager != null) {
                LiveManager.getInstance().linkMicPeerId = peerId;
                linkMicLayout.setVisibility(View.VISIBLE);
                linkMicCallLayout.setVisibility(View.GONE);
                // Clearing the remote container before setting it re-attaches the remote render.
                // Its first child is raised as a media overlay so it draws above the local preview
                // surface.
                liveManager.setRemoteContainer(null);
                liveManager.setRemoteContainer(remoteContainer);
                SurfaceView remoteRender = (SurfaceView) remoteContainer.getChildAt(0);
                if (remoteRender != null) {
                    remoteRender.setZOrderMediaOverlay(true);
                }
                // The id is parsed to a long with 0 as the fallback and boxed, so the matching
                // Long entry is removed rather than an index.
                handsUpUids.remove(MessageUtil.parseLong(peerId, 0L));
                LiveManager.getInstance().linkMicStatus = 2;
                updateHandsUpCount();
            }
        }

        @Override
        public final void onLinkMicDisconnected(String peerId) {
            if (liveManager != null) {
                liveManager.setRemoteContainer(null);
                linkMicLayout.setVisibility(View.GONE);
                linkMicCallLayout.setVisibility(View.VISIBLE);
                // Same cleanup as an end, but the peer id is expected to be present.
                handsUpUids.remove(MessageUtil.parseLong(peerId, 0L));
                LiveManager.getInstance().linkMicPeerId = null;
                LiveManager.getInstance().linkMicStatus = 0;
                updateHandsUpCount();
            }
        }

        @Override
        public final void onLinkMicEnded(String peerId) {
            if (liveManager != null) {
                liveManager.setRemoteContainer(null);
                linkMicLayout.setVisibility(View.GONE);
                linkMicCallLayout.setVisibility(View.VISIBLE);
                LiveManager.getInstance().linkMicPeerId = null;
                LiveManager.getInstance().linkMicStatus = 0;

                // An empty peer id is allowed here, since `endLinkMic` and other callers may not
                // have one.
                if (!TextUtils.isEmpty(peerId)) {
                    handsUpUids.remove(MessageUtil.parseLong(peerId, 0L));
                }

                updateHandsUpCount();
            }
        }

        @Override
        public final void onLinkMicReady() {
        }
    }

    @Override
    public final void showStartRetryDialog() {
        // Confirming runs a new countdown, which calls `startLive` again when it ends. Cancelling
        // closes the activity.
        new CommonDialog.DialogBuilder(this).setMessage(R.string.dt_lv_start_retry_message).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                startCountdown();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show().setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onLiveStart(StartLiveRspObject startLiveRspObject) {
        LiveLog.log("live", null, "onLiveStart");
        // A null response is ignored, leaving the live not started. Otherwise the uuid and stream
        // URL from the server are stored before the presenter is told.
        if (startLiveRspObject != null) {
            liveStarted = true;
            liveInfo.liveUuid = startLiveRspObject.liveUuid;
            liveInfo.inputStreamUrl = startLiveRspObject.liveUrl;

            presenter.onLiveStarted();
            LiveManager.getInstance().living = true;
            LiveTracker.track("Live_GroupCreate");
        }
    }

    @Override
    public final void onLiveStop(StopLiveRspObject stopLiveRspObject) {
        LiveLog.log("live", null, "onLiveStop");
        // Streaming callbacks are dropped first, then the statistics page opens and this activity
        // finishes.
        LiveManager.getInstance().living = false;
        unregisterPushListener();
        LiveStatisticsObject statisticsObject = null;
        if (stopLiveRspObject != null) {
            statisticsObject = stopLiveRspObject.statistics;
        }
        showLiveStatistics(statisticsObject, true);
        LiveManager.getInstance().linkMicStatus = 0;

        LiveTracker.track("Live_GroupEnded");
    }

    @Override
    public final void onPushStreamStart() {
        LiveLog.log("live", null, "onPushStreamStart");
        setStatusView(R.string.dt_lv_live_status_living, R.color.taolive_living_color, true);
    }

    @Override
    public final void showLiveEndDialog(@StringRes int resId, final boolean watchRecord) {
        ActivityUtils.showToast(R.string.dt_lv_live_end);
        setStatusView(R.string.dt_lv_live_ended, R.color.taolive_live_over_color, false);
        // The dialog cannot be dismissed by an outside touch. The "watch record" path opens
        // statistics without a second toast, since one was shown above.
        new CommonDialog.DialogBuilder(this).setMessage(resId).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface arg0, int arg1) {
                if (watchRecord) {
                    showLiveStatistics((LiveStatisticsObject) null, false);
                } else {
                    finish();
                }
            }
        }).show().setCanceledOnTouchOutside(false);
    }

    @Override
    public final void showLiveStatistics(LiveStatisticsObject statistics, boolean needToast) {
        if (needToast) {
            ActivityUtils.showToast(R.string.dt_lv_live_end);
        }
        long mine = AccountManager.getInstance().getUid();
        // Opens the live data page for this cid, live uuid and the current user, attaching the
        // statistics (possibly null) as an extra. The activity then finishes.
        LiveNavigator.openLiveData(this, cid, liveInfo.liveUuid, mine, new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_extra_live_statistics", statistics);
                return intent;
            }
        });
        finish();
    }

    @Override
    public final void updateWatchCount(int count) {
        // Null-guarded because the presenter may report counts before or without bound views.
        if (watchView != null) {
            watchView.setText(String.valueOf(count));
        }
    }

    @Override
    public final void updatePraiseCount(long count) {
        if (praiseView != null) {
            praiseView.setText(String.valueOf(count));
        }
    }

    private void updateHandsUpCount() {
        // An empty list shows the default hands-up text. For example, two ids show the count text
        // filled with "2", and the red dot appears whenever the list is non-empty.
        int handsUpCount = handsUpUids.size();
        if (handsUpCount <= 0) {
            linkMicCallText.setText(R.string.dt_live_linkmic_hands_up);
        } else {
            linkMicCallText.setText(getString(R.string.dt_lv_hands_up_counts, String.valueOf(handsUpCount)));
        }
        redDotView.setVisibility(handsUpUids.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onHandsUpListChanged(List<Long> joinedUids, boolean curJoined) {
        // With `curJoined` the list is replaced. Otherwise new ids are merged, skipping nulls and
        // duplicates. Example: list [9] with joined [5,7] gives [5,7] if `curJoined`, else
        // [9,5,7].
        if (curJoined) {
            handsUpUids.clear();
        }

        if (joinedUids != null) {
            for (Long id : joinedUids) {
                if (id != null && !handsUpUids.contains(id)) {
                    handsUpUids.add(id);
                }
            }
        }
        updateHandsUpCount();

        // forget the current link-mic peer once it leaves the hands-up list
        String usingId = LiveManager.getInstance().linkMicPeerId;
        if (!TextUtils.isEmpty(usingId)) {
            long usingNumber = MessageUtil.parseLong(usingId, 0L);
            // A null `joinedUids` keeps the current peer. The long is boxed, so `contains`
            // compares against the list's Long values.
            if (joinedUids != null && !joinedUids.contains(usingNumber)) {
                LiveManager.getInstance().linkMicPeerId = null;
            }
        }

        // An open call dialog is refreshed so it matches the new list.
        if (linkMicCallDialog != null) {
            linkMicCallDialog.updateHandsUpList(handsUpUids);
        }
    }

    @Override
    public final void showLoading() {
        showLoadingDialog();
    }

    @Override
    public final void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public final void showError(String errorCode, String reason) {
        ActivityUtils.showError(errorCode, reason);
    }

    @Override
    public final boolean isActive() {
        // The presenter checks this before touching the view.
        return ActivityUtils.isAlive(AnchorActivity.this);
    }

    @Override
    public final void handleLinkMicMessage(Message msg) {
        // Only message 0 whose object is a Long is handled, which invites that user. The peer id
        // and status 1 are recorded on LiveManager, and a JSON extension with cid, uuid and
        // `isLandscape` always false is sent with the pusher's link request. Other messages are
        // ignored.
        if (msg != null) {
            switch (msg.what) {
                case 0:
                    if (msg.obj instanceof Long) {
                        String peerUserId = String.valueOf(msg.obj);
                        LiveManager.getInstance().linkMicPeerId = peerUserId;
                        LiveManager.getInstance().linkMicStatus = 1;
                        LinkMicExtensionObject param = new LinkMicExtensionObject();
                        param.isLandscape = false;
                        param.cid = cid;
                        param.liveUuid = liveInfo.liveUuid;
                        String extension = ExtensionSerializer.toJson(AppContext.getInstance().getGsonProvider().getGson(), param);
                        if (this.liveManager != null) {
                            PreviewView pusherView = this.liveManager;
                            pusherView.linkMicPeerId = peerUserId;
                            if (pusherView.pusher != null) {
                                pusherView.pusher.startLinkLiveWithPeer(peerUserId, extension);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
