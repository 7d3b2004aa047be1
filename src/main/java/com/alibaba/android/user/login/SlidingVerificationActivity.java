/*
 * Runs a slide-to-verify dialog: the user drags a button across a track onto a target button, and
 * the no-captcha security component's result is sent back to the caller as a local broadcast.
 * onCreate builds the views and the three buttons in code, then posts message 10000 once the
 * layout exists. The main-thread handler drives every state change: component callbacks (what 1
 * and 2), that start message, and the end of the drop animation (10001). Dragging feeds touch
 * traces to the component, and reaching the target's left edge calls runVerification. The dialog
 * finishes only after both the component's success result (secureModel) and the animation end
 * (verifyPassed) have arrived, in either order.
 */
package com.alibaba.android.user.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.login.monitor.MonitorUtil;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.utils.SecureModelUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;

public class SlidingVerificationActivity extends UserBaseActivity {
    private static transient IpChange $ipChange;
    private Button arrowButton;
    private View initFailView;
    private View securityContainer;
    private FrameLayout securityLayout;
    private View securityResult;
    private Button slideButton;
    private Button targetButton;
    private IconFontTextView closeButton;
    private TextView reportLossDescView;
    private TextView reportLossTitleTv;
    private TextView errorMsgView;
    /**
     * Set true only when the drop animation ends (message 10001). showResultAnimation runs only
     * when this is true and secureModel is non-null.
     */
    private boolean verifyPassed;
    /**
     * Guards runVerification so that one drag sends at most one verification request; resetState
     * turns it back on.
     */
    private boolean canSlide = true;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; move events that arrive without a prior press
     * are ignored.
     */
    private boolean dragging;
    /**
     * Side length in pixels of the square slide and target buttons: 50dp, set in initView.
     */
    private int buttonWidth;
    private String sourceFlag;
    private INoCaptchaComponent noCaptchaComponent;
    /**
     * Token, sig, session id and status copied from a component callback. It stays null until such
     * a callback fills it and is cleared by resetState. Its contents are what returnResult
     * broadcasts.
     */
    private SecureModel secureModel;

    /**
     * Left margin of the slide button inside securityLayout, in pixels; runVerification subtracts
     * it to land the button exactly on the target.
     */
    private int startX;
    private int startY;
    /**
     * Width of securityContainer, read on a start message; zero means it has not been measured
     * yet.
     */
    private int trackWidth;
    private ProgressBar progressBar;
    /**
     * Reference to this activity, used as the Context inside the handler and the broadcast; set in
     * onCreate before anything posts messages.
     */
    private SlidingVerificationActivity activity;

    /**
     * All component callbacks are handed this main-looper handler, so every view update below runs
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        private static transient IpChange $ipChange;

        @Override
        public void handleMessage(Message msg) {
            // When a replacement is registered for this id, the call is forwarded and the body is
            // skipped; the same check opens every method here.
            if (AndroidInstantRuntime.support($ipChange, "70670")) {
                $ipChange.ipc$dispatch("70670", new Object[]{this, msg});
                return;
            }
            // 1: 初始化回调; 2: 验证回调; 10000: 开始初始化; 10001: 滑块动画结束
            int status = -1;
            Bundle data = msg.getData();
            if (null != data) {
                // If the message carries no bundle, status stays -1, so callback messages fall
                // through to their last branch.
                status = data.getInt("status");
            }
            switch (msg.what) {
                case 1:
                    // In the init callback, 100 shows the spinner while the component loads.
                    if (100 == status) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (101 == status) {//初始化成功
                        // The component's coordinates are shifted by 12dp horizontally and 10dp
                        // vertically before being used as margins. For example, x1 = 0 at density
                        // 2 gives startX = 24px.
                        startX = (int) data.getFloat("x1") + AndTools.dp2px(activity,
                                12);
                        startY = (int) data.getFloat("y1") + AndTools.dp2px(activity,
                                10);
                        int endX = (int) data.getFloat("x2") + AndTools.dp2px(activity,
                                12);
                        int endY = (int) data.getFloat("y2") + AndTools.dp2px(activity,
                                10);
                        placeSlideButtons(startX, startY, endX, endY);
                        MonitorUtil.initialSuc(MonitorUtil.getBusiness(sourceFlag), String.valueOf(status));
                    } else if (104 == status) {
                        // Status 104 ignores component coordinates: the slide button goes at the
                        // left edge and the target at the far end of the track. For example,
                        // trackWidth 600, buttonWidth 100 and 12dp = 24px give endX = 524.
                        startX = AndTools.dp2px(activity, 12);
                        startY = AndTools.dp2px(activity, 10);
                        int endX = trackWidth - buttonWidth + AndTools.dp2px(activity, 12);
                        int endY = AndTools.dp2px(activity, 10);
                        // placeSlideButtons calls resetState, which nulls secureModel, so the
                        // model must be filled after this call, not before, or it would be lost.
                        placeSlideButtons(startX, startY, endX, endY);

                        String token = data.getString("token");
                        String sig = data.getString("sig");
                        String sessionId = data.getString("sessionId");

                        secureModel = new SecureModel();
                        secureModel.nocaptchaCsessionId = sessionId;
                        secureModel.nocaptchaSig = sig;
                        secureModel.nocaptchaToken = token;
                        secureModel.nocaptchaStatus = String.valueOf(status);
                        UserTraceUtil.traceSliding("sliding_init_fail");
                        LoginRegisterTracker.trackSwipeState(false, String.valueOf(status));
                        MonitorUtil.initialSuc(MonitorUtil.getBusiness(sourceFlag), String.valueOf(104));
                    } else {
                        progressBar.setVisibility(View.GONE);

                        // Any other init status shows the fail view, which resends message 10000
                        // when tapped. Error code 1207 selects the network message.
                        int errorCode = data.getInt("errorCode");
                        if (1207 == errorCode) {//网络错误
                            errorMsgView.setText(R.string.st_login_report_loss_slide_verify_network_fail_and);
                        } else {
                            errorMsgView.setText(R.string.login_report_loss_slide_load_fail);
                        }

                        securityContainer.setVisibility(View.GONE);
                        initFailView.setVisibility(View.VISIBLE);
                        LoginRegisterTracker.trackSwipeState(false, String.valueOf(errorCode));
                        MonitorUtil.initialFail(MonitorUtil.getBusiness(sourceFlag), String.valueOf(errorCode));
                    }
                    break;
                case 2:
                    if (100 == status) {
                        // During verification, status 100 disables the slide button while the
                        // request is in flight.
                        slideButton.setEnabled(false);
                    } else if (102 == status || 104 == status) {//验证成功
                        String token = data.getString("token");
                        String sig = data.getString("sig");
                        String sessionId = data.getString("sessionId");

                        secureModel = new SecureModel();
                        secureModel.nocaptchaCsessionId = sessionId;
                        secureModel.nocaptchaSig = sig;
                        secureModel.nocaptchaToken = token;
                        secureModel.nocaptchaStatus = String.valueOf(status);
                        // If the drop animation has not yet ended, this call returns at once and
                        // message 10001 finishes the job later.
                        showResultAnimation();

                        MonitorUtil.verifySuc(MonitorUtil.getBusiness(sourceFlag), String.valueOf(102));
                    } else if (103 == status) {//滑动的太快了
                        AndTools.showToast(R.string.dt_user_report_loss_slide_too_fast);
                        // Too fast: resetState turns canSlide and the button back on, and the
                        // buttons are placed again at the newly reported coordinates so the user
                        // can retry.
                        resetState();
                        startX = (int) data.getFloat("x1") + AndTools.dp2px(activity,
                                12);
                        startY = (int) data.getFloat("y1") + AndTools.dp2px(activity,
                                10);
                        int endX = (int) data.getFloat("x2") + AndTools.dp2px(activity,
                                12);
                        int endY = (int) data.getFloat("y2") + AndTools.dp2px(activity,
                                10);
                        placeSlideButtons(startX, startY, endX, endY);
                        UserTraceUtil.traceSliding("sliding too first");
                        LoginRegisterTracker.trackSwipeState(false, String.valueOf(status));
                        MonitorUtil.verifyRetry(MonitorUtil.getBusiness(sourceFlag), String.valueOf(103));
                    } else {//滑动结束, 不通过
                        // Any other verification status tears down the slide UI and shows the fail
                        // view, where a tap restarts initialization.
                        progressBar.setVisibility(View.GONE);
                        securityLayout.removeView(arrowButton);
                        securityLayout.removeView(targetButton);
                        securityLayout.removeView(slideButton);
                        resetState();
                        securityContainer.setVisibility(View.GONE);

                        int errorCode = data.getInt("errorCode");
                        if (1207 == errorCode) {//网络错误
                            errorMsgView.setText(R.string.st_login_report_loss_slide_verify_network_fail_and);
                        } else {
                            errorMsgView.setText(R.string.login_report_loss_slide_load_fail);
                        }

                        securityResult.setVisibility(View.GONE);
                        initFailView.setVisibility(View.VISIBLE);
                        UserTraceUtil.traceSliding("sliding verify fail");
                        LoginRegisterTracker.trackSwipeState(false, String.valueOf(status));
                        MonitorUtil.verifyFail(MonitorUtil.getBusiness(sourceFlag), String.valueOf(errorCode));
                    }
                    break;
                case 10000:
                    // The first start message is posted through securityLayout.post, and a zero
                    // width is re-read on each later start until a non-zero value is obtained.
                    if (trackWidth == 0) {
                        trackWidth = securityContainer.getWidth();
                    }
                    initFailView.setVisibility(View.GONE);
                    securityResult.setVisibility(View.GONE);
                    if (noCaptchaComponent != null) {
                        // The component receives the travel distance (track width minus button
                        // width) and this handler, which gets its init and verify callbacks.
                        noCaptchaComponent.initNoCaptcha(
                                UserTrackTools.getAppkey(activity), "SlidingVerificationActivity",
                                trackWidth - buttonWidth, 1, 5, handler);
                    }
                    break;
                case 10001:
                    // Drop animation finished; the result is shown only if secureModel has also
                    // been filled.
                    verifyPassed = true;
                    showResultAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 放置滑块、目标和箭头按钮
     * @param startX 滑块起始坐标
     * @param startY 滑块起始坐标
     * @param endX 目标起始坐标
     * @param endY 目标起始坐标
     */
    private void placeSlideButtons(int startX, int startY, int endX, int endY) {
        // The three buttons are removed before being re-added, because adding a view that already
        // has a parent throws. The same placement runs on init success, on 104 and on a too-fast
        // retry.
        if (AndroidInstantRuntime.support($ipChange, "70738")) {
            $ipChange.ipc$dispatch("70738", new Object[]{this, startX, startY, endX, endY});
            return;
        }
        securityLayout.removeView(arrowButton);
        securityLayout.removeView(targetButton);
        securityLayout.removeView(slideButton);
        resetState();
        initFailView.setVisibility(View.GONE);
        securityContainer.setVisibility(View.VISIBLE);

        int arrowWidth = AndTools.dp2px(activity, 22);
        int arrowHeight = AndTools.dp2px(activity, 16);
        FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
        // Centres the arrow between the two buttons' centres. For example, startX 24, endX 524,
        // buttonWidth 100 and arrowWidth 44 give (24+524-44+100)/2 = 302, so the arrow's centre is
        // 324, midway between 74 and 574.
        arrowLayoutParams.leftMargin = (startX + endX - arrowWidth + buttonWidth) / 2;
        // Vertically centred in the container, then pushed down by 10dp to match the buttons' 10dp
        // offset.
        arrowLayoutParams.topMargin = (securityContainer.getHeight() - arrowHeight) / 2 + AndTools.
                dp2px(activity, 10);
        securityLayout.addView(arrowButton, arrowLayoutParams);

        FrameLayout.LayoutParams endLayoutParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        endLayoutParams.leftMargin = endX;
        endLayoutParams.topMargin = endY;
        securityLayout.addView(targetButton, endLayoutParams);

        FrameLayout.LayoutParams startLayoutParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        startLayoutParams.leftMargin = startX;
        startLayoutParams.topMargin = startY;
        // Added last so that the FrameLayout draws the slide button above the target and arrow as
        // it passes over them.
        securityLayout.addView(slideButton, startLayoutParams);
    }

    /**
     * Returns the slide UI to its draggable state. Nulling secureModel ensures an earlier result
     * is never broadcast after a retry.
     */
    private void resetState() {
        if (AndroidInstantRuntime.support($ipChange, "70751")) {
            $ipChange.ipc$dispatch("70751", new Object[]{this});
            return;
        }
        canSlide = true;
        dragging = false;
        verifyPassed = false;
        secureModel = null;
        progressBar.setVisibility(View.GONE);
        slideButton.setVisibility(View.VISIBLE);
        slideButton.setTranslationX(0);
        slideButton.setEnabled(true);
        targetButton.setVisibility(View.VISIBLE);
        arrowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the finger's raw screen X with the target's left edge on screen, so it becomes true
     * when the finger, not the button's edge, reaches the target. A null target gives false.
     */
    private boolean isPastTarget(View targetButton, float rawX) {
        if (AndroidInstantRuntime.support($ipChange, "70759")) {
            return (Boolean) $ipChange.ipc$dispatch("70759", new Object[]{this, targetButton, rawX});
        }
        if (null != targetButton) {
            int[] targetLocation = new int[2];
            targetButton.getLocationOnScreen(targetLocation);
            return rawX >= targetLocation[0];
        } else {
            return false;
        }
    }

    private void setupTouchListener() {
        if (AndroidInstantRuntime.support($ipChange, "70764")) {
            $ipChange.ipc$dispatch("70764", new Object[]{this});
            return;
        }
        // Returns false so the Button's own touch handling also runs on each event.
        slideButton.setOnTouchListener(new View.OnTouchListener() {

            private static transient IpChange $ipChange;
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AndroidInstantRuntime.support($ipChange, "70711")) {
                    return (Boolean) $ipChange.ipc$dispatch("70711", new Object[]{this, v, event});
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;
                        // Drag offset is the current raw X minus this press X; it is applied as
                        // translation from the button's layout position.
                        downX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            return true;
                        }
                        if (noCaptchaComponent != null) {
                            noCaptchaComponent.putNoCaptchaTraceRecord(event);
                        }
                        // Once past the target, verification is triggered instead of moving the
                        // button further. canSlide stops repeated move events from sending more
                        // requests.
                        if (isPastTarget(targetButton, event.getRawX()) && dragging) {
                            runVerification();
                            break;
                        } else {
                            slideButton.setTranslationX(event.getRawX() - downX);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release past the target, verification runs if it has not already;
                        // otherwise the button snaps back to its start.
                        if (isPastTarget(targetButton, event.getRawX())) {
                            if (dragging) {
                                runVerification();
                            }
                        } else {
                            slideButton.setTranslationX(0);
                        }
                        dragging = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initCaptcha() {
        if (AndroidInstantRuntime.support($ipChange, "70766")) {
            $ipChange.ipc$dispatch("70766", new Object[]{this});
            return;
        }
        // The source flag is used only to pick the business name passed to MonitorUtil.
        sourceFlag = getIntent().getStringExtra("flag_source_into_sliding");
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(getApplicationContext());
        if (securityGuardManager != null) {
            // If the manager is null, noCaptchaComponent stays null and every later component call
            // is skipped by its null check, so the start message does nothing.
            noCaptchaComponent = securityGuardManager.getNoCaptchaComp();
        } else {
            AndTools.showToast(R.string.st_login_captcha_init_failed);
        }
        // Initialization is deferred through the layout's message queue rather than started
        // directly in onCreate.
        securityLayout.post(new Runnable() {

            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "70690")) {
                    $ipChange.ipc$dispatch("70690", new Object[]{this});
                    return;
                }
                handler.sendEmptyMessage(10000);
            }
        });
    }

    private void runVerification() {
        if (AndroidInstantRuntime.support($ipChange, "70774")) {
            $ipChange.ipc$dispatch("70774", new Object[]{this});
            return;
        }
        if (canSlide) {
            canSlide = false;
            if (noCaptchaComponent != null) {
                // The result arrives later on the handler as message what 2.
                noCaptchaComponent.noCaptchaVerification(UserTrackTools.getAppkey(this));
            }
            // Snaps the button onto the target: for example, target left 524 minus startX 24 gives
            // a translation of 500.
            slideButton.setTranslationX(targetButton.getLeft() - startX);
            verifyPassed = false;
            // A 400ms pop from 1.2x back to 1.0x scale; its end sends message 10001, which sets
            // verifyPassed.
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(slideButton, pvhX, pvhY);
            objectAnimator.setDuration(400L);
            objectAnimator.addListener(new AnimatorListenerAdapter() {

                private static transient IpChange $ipChange;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (AndroidInstantRuntime.support($ipChange, "70720")) {
                        $ipChange.ipc$dispatch("70720", new Object[]{this, animation});
                        return;
                    }
                    handler.sendEmptyMessage(10001);
                }
            });
            objectAnimator.start();
        }
    }

    private void returnResult() {
        if (AndroidInstantRuntime.support($ipChange, "70778")) {
            $ipChange.ipc$dispatch("70778", new Object[]{this});
            return;
        }
        // The secure model travels as extras on a local broadcast with action
        // "action_sliding_verify"; only receivers registered in this process get it.
        Intent intent = new Intent();
        intent.setAction("action_sliding_verify");
        intent.putExtras(SecureModelUtil.setSecureModelToBundle(secureModel));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        finish();
        StatisticUtil.recordClick("user_sliding_verification_success");
        LoginRegisterTracker.trackSwipeState(true, "");
    }

    private void showResultAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "70781")) {
            $ipChange.ipc$dispatch("70781", new Object[]{this});
            return;
        }
        // Both the component result and the animation end call this once. Whichever comes first
        // returns here; the visibility check stops the second caller from running the flip and
        // broadcasting twice.
        if (null == secureModel || securityResult.getVisibility() == View.VISIBLE || !verifyPassed) {
            return;
        }

        slideButton.setVisibility(View.GONE);
        targetButton.setVisibility(View.GONE);
        arrowButton.setVisibility(View.GONE);
        securityResult.setVisibility(View.VISIBLE);

        // Flips the result view from 90° to 0° around the X axis over 300ms; when it ends,
        // returnResult broadcasts and finishes.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(securityResult, "rotationX", 90f, 0f);
        objectAnimator.setDuration(300);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            private static transient IpChange $ipChange;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (AndroidInstantRuntime.support($ipChange, "70684")) {
                    $ipChange.ipc$dispatch("70684", new Object[]{this, animation});
                    return;
                }
                super.onAnimationEnd(animation);

                returnResult();
            }
        });
        objectAnimator.start();
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "70767")) {
            $ipChange.ipc$dispatch("70767", new Object[]{this});
            return;
        }
        closeButton = (IconFontTextView) findViewById(R.id.ift_close);
        securityLayout = (FrameLayout)findViewById(R.id.verify_security_ln);
        securityContainer = findViewById(R.id.verify_security_container);
        securityResult = findViewById(R.id.verify_security_result);
        progressBar = (ProgressBar)findViewById(R.id.verify_progress_bar);
        initFailView = findViewById(R.id.verify_security_init_fail);
        errorMsgView = (TextView) findViewById(R.id.tv_verify_error_msg);
        closeButton.setOnClickListener(new View.OnClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "70695")) {
                    $ipChange.ipc$dispatch("70695", new Object[]{this, v});
                    return;
                }
                finish();
            }
        });
        initFailView.setOnClickListener(new View.OnClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "70702")) {
                    $ipChange.ipc$dispatch("70702", new Object[]{this, view});
                    return;
                }
                // Tapping the fail view retries initialization through the same start message.
                handler.sendEmptyMessage(10000);
            }
        });

        reportLossTitleTv = (TextView) findViewById(R.id.tv_title);
        reportLossDescView = (TextView) findViewById(R.id.tv_desc);
        Typeface typefaceSys = TypefaceManager.getSysTypeface("DEFAULT");
        if (typefaceSys != null) {
            reportLossTitleTv.setTypeface(typefaceSys);
            reportLossDescView.setTypeface(typefaceSys);
            errorMsgView.setTypeface(typefaceSys);
        }

        // 创建3个按钮
        slideButton = new Button(this);
        slideButton.setBackgroundResource(R.drawable.icon_app_enable);
        targetButton = new Button(this);
        targetButton.setBackgroundResource(R.drawable.icon_app_disable);
        arrowButton = new Button(this);
        arrowButton.setBackgroundResource(R.drawable.icon_report_loss_arrow);
        buttonWidth = AndTools.dp2px(this, 50);

        // Touches outside the dialog window do not close it; only the close button or a returned
        // result finishes it.
        setFinishOnTouchOutside(false);
        // The touch listener is attached once here; the same button instance is reused across
        // re-placements.
        setupTouchListener();
    }

    @Override
    public void finish() {
        if (AndroidInstantRuntime.support($ipChange, "70755")) {
            $ipChange.ipc$dispatch("70755", new Object[]{this});
            return;
        }
        super.finish();
        overridePendingTransition(0, R.anim.scale_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "70769")) {
            $ipChange.ipc$dispatch("70769", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // 8.0 系统上不固定竖屏方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sliding_verification);
        // Must be set before initView and initCaptcha because the handler and the posted runnable
        // use it.
        activity = this;
        initView();
        // initCaptcha runs after initView because it posts on securityLayout, which initView looks
        // up.
        initCaptcha();
        StatisticUtil.recordClick("user_sliding_verification_show");
        LoginRegisterTracker.exposeSwipeBtn();
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "70771")) {
            $ipChange.ipc$dispatch("70771", new Object[]{this});
            return;
        }
        super.onDestroy();
        if (handler != null) {
            // Drops pending start and animation messages so no handler code touches views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
