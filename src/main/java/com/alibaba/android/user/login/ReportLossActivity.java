/*
 * Drives a screen where the user enters an area code, phone number and password, passes a
 * slide-to-verify captcha, and submits a report-loss request. A main-thread Handler is the hub:
 * message 10000 starts or restarts the captcha component, which reports back as messages 1 and 2
 * with a "status" code in their Bundle, and 10001 marks the end of the slider's scale animation.
 * The captcha result is kept in secureModel and sent with the request. Next is enabled either by
 * the shared text watcher or by the verification-success branch, and each checks that both fields
 * are filled. Any failure dialog restarts the captcha when dismissed, so a fresh result is needed
 * before resubmitting.
 */
package com.alibaba.android.user.login;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.AuthorizationAPI;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;
import com.alibaba.android.user.login.monitor.MonitorUtil;
import com.alibaba.android.user.settings.model.DeviceObject;
import com.alibaba.android.user.utils.SafeUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Navigator;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;

public class ReportLossActivity extends UserBaseActivity {
    private static final String TAG = "ReportLossActivity";

    private EditText phoneInput;
    private EditText passwordInput;

    /**
     * Holds the session id, signature, token and status from the latest captcha callback that
     * carried them. Null means there is no usable verification, and it is passed as-is to
     * reportLoss.
     */
    private SecureModel secureModel;
    private TextView nextMenuView;
    /**
     * Kept in a field so onDestroy can unregister the same instance from the local broadcast
     * manager.
     */
    BroadcastReceiver areaReceiver;
    private TextView areaCodeView;
    private String areaCode;
    private String areaName;
    /**
     * Slider start position in verifyLayout pixels: captcha coordinates plus a 12dp/10dp offset.
     * runSlideAnimation subtracts sliderX to move the slider exactly onto the target.
     */
    int sliderX;
    int sliderY;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL. MOVE events are ignored while it is false.
     */
    boolean dragging = false;
    /**
     * Arms the slide for one captcha round: runSlideAnimation clears it so verification starts
     * once, and resetVerifyState sets it again. The text watcher reads false as "slide already
     * used".
     */
    boolean canSlide = true;
    /**
     * Set by message 10001 when the scale animation ends. showResultAnimation waits for both this
     * and a non-null secureModel.
     */
    boolean animationDone = false;

    private INoCaptchaComponent captchaComponent;
    /**
     * Side of the slider and target buttons (50dp). It is also subtracted from trackWidth to get
     * the slide range handed to the captcha.
     */
    private int buttonSize;
    private FrameLayout verifyLayout;
    private View verifyContainer;
    private View verifyResultView;
    private View initFailView;
    private ProgressBar progressBar;
    private Button arrowButton;
    private Button disabledButton;
    private Button sliderButton;
    private TextView errorMsgView;
    /**
     * Width of verifyContainer, read lazily on the first 10000 message because it is 0 before
     * layout. It stays fixed for later retries.
     */
    private int trackWidth;

    /**
     * One watcher is shared by both fields, so editing either one re-evaluates the same condition.
     * That condition is both fields non-empty, a captcha result present and the slide already used
     * (canSlide false).
     */
    private void setupTextWatchers() {
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()) && secureModel != null && !canSlide) {
                    updateNextButton(true);
                } else {
                    updateNextButton(false);
                }
            }
        };
        phoneInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
    }

    /**
     * Rebuilds the three slider widgets at captcha-supplied spots: the target marker at markPos,
     * the slider at nocaptcha, and the arrow centred between them. The views are removed first
     * because adding a view that still has a parent throws. The resetVerifyState call also clears
     * secureModel, so a freshly placed slider never carries an older result.
     */
    private void layoutButtons(int nocaptchaX, int nocaptchaY, int markPosX, int markPosY) {

        verifyLayout.removeView(arrowButton);
        verifyLayout.removeView(disabledButton);
        verifyLayout.removeView(sliderButton);

        resetVerifyState();

        initFailView.setVisibility(View.GONE);
        verifyContainer.setVisibility(View.VISIBLE);

        int width = AndTools.dp2px(this, 22);
        int height = AndTools.dp2px(this, 16);

        FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(width, height);
        // Centres the arrow horizontally at the midpoint of the two button centres, (nocaptchaX +
        // markPosX + buttonSize)/2, minus half the arrow width. Example: nocaptchaX=36,
        // markPosX=400, buttonSize=150, width=66 gives (36+400-66+150)/2 = 260. The arrow's centre
        // is then 293, halfway between 111 and 475.
        arrowLayoutParams.leftMargin = (nocaptchaX + markPosX - width + buttonSize) / 2;
        // Vertically centres the arrow in the container, then moves it down by the same 10dp that
        // the handler adds to every captcha y coordinate.
        arrowLayoutParams.topMargin = (verifyContainer.getHeight() - height) / 2 + AndTools.dp2px(this, 10);
        verifyLayout.addView(arrowButton, arrowLayoutParams);

        FrameLayout.LayoutParams disabledLayout = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        disabledLayout.leftMargin = markPosX;
        disabledLayout.topMargin = markPosY;
        verifyLayout.addView(disabledButton, disabledLayout);

        FrameLayout.LayoutParams sliderLayout = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        sliderLayout.leftMargin = nocaptchaX;
        sliderLayout.topMargin = nocaptchaY;
        verifyLayout.addView(sliderButton, sliderLayout);
    }

    /**
     * Returns the slider to its armed starting state and forgets any verification. Callers decide
     * afterwards whether to re-layout the widgets or hide them.
     */
    private void resetVerifyState() {
        canSlide = true;
        dragging = false;
        animationDone = false;
        secureModel = null;
        progressBar.setVisibility(View.GONE);
        sliderButton.setVisibility(View.VISIBLE);
        // Drops any drag offset so the slider sits back at its layout margin.
        sliderButton.setTranslationX(0);
        sliderButton.setEnabled(true);
        disabledButton.setVisibility(View.VISIBLE);
        arrowButton.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the main looper so captcha callbacks and animation events can touch views directly.
     * The Bundle's "status" becomes subMsg, which stays -1 when there is no Bundle.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int subMsg = -1;
            Bundle bundle = msg.getData();
            if (bundle != null) {
                subMsg = bundle.getInt("status");
            }
            // 1 carries initialization reports, 2 carries verification reports, 10000 starts
            // initialization and 10001 ends the scale animation.
            switch (msg.what) {
                case 1:
                    // Status 100 only shows the progress bar; the widgets are laid out on a later
                    // report.
                    if (100 == subMsg) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (101 == subMsg) {
                        // x1/y1 place the slider and x2/y2 place the target. Both get the same
                        // 12dp right and 10dp down shift, so their distance is unchanged.
                        sliderX = (int) bundle.getFloat("x1") + AndTools.dp2px(ReportLossActivity.this, 12);
                        sliderY = (int) bundle.getFloat("y1") + AndTools.dp2px(ReportLossActivity.this, 10);
                        int markPosX = (int) bundle.getFloat("x2") + AndTools.dp2px(ReportLossActivity.this, 12);
                        int markPosY = (int) bundle.getFloat("y2") + AndTools.dp2px(ReportLossActivity.this, 10);
                        layoutButtons(sliderX, sliderY, markPosX, markPosY);
                        MonitorUtil.initialSuc("report_loss", String.valueOf(101));

                    } else if (104 == subMsg) {
                        // For status 104 no coordinates are read: the slider goes to the 12dp/10dp
                        // origin and the target to the far end of the track. With trackWidth=900,
                        // buttonSize=150 and 12dp=36px, the target's left margin is 900-150+36 =
                        // 786.
                        sliderX = AndTools.dp2px(ReportLossActivity.this, 12);
                        sliderY = AndTools.dp2px(ReportLossActivity.this, 10);
                        layoutButtons(sliderX, sliderY, trackWidth - buttonSize + AndTools.dp2px(ReportLossActivity.this, 12), AndTools.dp2px(ReportLossActivity.this, 10));
                        String token = bundle.getString("token");
                        String sig = bundle.getString("sig");
                        String csessionId = bundle.getString("sessionId");
                        // A result is stored right away because this status delivers token, sig
                        // and session id. canSlide is still true from layoutButtons, so the text
                        // watcher keeps Next disabled for now.
                        secureModel = new SecureModel();
                        secureModel.nocaptchaCsessionId = csessionId;
                        secureModel.nocaptchaSig = sig;
                        secureModel.nocaptchaToken = token;
                        secureModel.nocaptchaStatus = String.valueOf(subMsg);
                        MonitorUtil.initialSuc("report_loss", String.valueOf(104));

                    } else {
                        // Any other status is treated as an initialization failure, and the slider
                        // area is swapped for the failure view. Clicking that view retries through
                        // onClick. errorCode 1207 selects a different message string from all
                        // other codes.
                        progressBar.setVisibility(View.GONE);
                        // 初始化失败
                        int errorCode = bundle.getInt("errorCode");
                        if (1207 == errorCode) {
                            errorMsgView.setText(R.string.st_login_report_loss_slide_verify_network_fail_and);
                        } else {
                            errorMsgView.setText(R.string.login_report_loss_slide_load_fail);
                        }
                        verifyContainer.setVisibility(View.GONE);
                        initFailView.setVisibility(View.VISIBLE);

                        MonitorUtil.initialFail("report_loss", String.valueOf(errorCode));
                    }
                    break;

                case 2:
                    // Status 100 disables the slider. It stays disabled until resetVerifyState
                    // enables it or the result view replaces it.
                    if (100 == subMsg) {
                        sliderButton.setEnabled(false);
                    } else if (102 == subMsg || 104 == subMsg) {
                        //验证成功
                        String token = bundle.getString("token");
                        String sig = bundle.getString("sig");
                        String csessionId = bundle.getString("sessionId");
                        // A new SecureModel replaces whatever was stored, and its status records
                        // which of the two success codes arrived.
                        secureModel = new SecureModel();
                        secureModel.nocaptchaCsessionId = csessionId;
                        secureModel.nocaptchaSig = sig;
                        secureModel.nocaptchaToken = token;
                        secureModel.nocaptchaStatus = String.valueOf(subMsg);

                        MonitorUtil.verifySuc("report_loss", String.valueOf(102));

                        // This plays only if the scale animation has already ended; otherwise
                        // message 10001 calls it again later.
                        showResultAnimation();

                        // Enables Next directly rather than through the watcher, checking only
                        // that both fields are non-empty.
                        if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                            updateNextButton(false);
                        } else {
                            updateNextButton(true);
                        }

                    } else if (103 == subMsg) {
                        // Status 103 re-arms the slider and places it at the new coordinates sent
                        // with the callback, so the user can slide again without reinitializing.
                        AndTools.showToast(R.string.dt_user_report_loss_slide_too_fast);
                        resetVerifyState();
                        sliderX = (int) bundle.getFloat("x1") + AndTools.dp2px(ReportLossActivity.this, 12);
                        sliderY = (int) bundle.getFloat("y1") + AndTools.dp2px(ReportLossActivity.this, 10);
                        int posX = (int) bundle.getFloat("x2") + AndTools.dp2px(ReportLossActivity.this, 12);
                        int posY = (int) bundle.getFloat("y2") + AndTools.dp2px(ReportLossActivity.this, 10);
                        layoutButtons(sliderX, sliderY, posX, posY);
                        MonitorUtil.verifyRetry("report_loss", String.valueOf(103));
                    } else {
                        // Every other verification status tears down the slider and clears the
                        // state. It then shows the failure view, choosing the message by errorCode
                        // as initialization does. verifyResultView is hidden as well, since it may
                        // already be showing from this round.
                        progressBar.setVisibility(View.GONE);
                        verifyLayout.removeView(arrowButton);
                        verifyLayout.removeView(disabledButton);
                        verifyLayout.removeView(sliderButton);
                        resetVerifyState();
                        int errorCode = bundle.getInt("errorCode");
                        if (1207 == errorCode) {
                            errorMsgView.setText(R.string.st_login_report_loss_slide_verify_network_fail_and);
                        } else {
                            errorMsgView.setText(R.string.login_report_loss_slide_load_fail);
                        }
                        verifyContainer.setVisibility(View.GONE);
                        verifyResultView.setVisibility(View.GONE);
                        initFailView.setVisibility(View.VISIBLE);
                        MonitorUtil.verifyFail("report_loss", String.valueOf(errorCode));
                    }
                    break;

                case 10000:
                    // Measured only once; later retries reuse the first width.
                    if (trackWidth == 0) {
                        trackWidth = verifyContainer.getWidth();
                    }
                    // Next stays disabled while the captcha reinitializes; the old verification is
                    // dropped so the text watcher cannot re-enable it.
                    secureModel = null;
                    updateNextButton(false);
                    // 做重试初始化前，重置UI、状态等。
                    initFailView.setVisibility(View.GONE);
                    verifyResultView.setVisibility(View.GONE);

                    // The captcha gets the usable slide range, trackWidth - buttonSize, and
                    // reports back through messageHandler. With a null component nothing is
                    // initialized and Next stays disabled.
                    if (captchaComponent != null) {
                        captchaComponent.initNoCaptcha(UserTrackTools.getAppkey(ReportLossActivity.this),
                            ReportLossActivity.class.getSimpleName(), trackWidth - buttonSize, 1, 5, messageHandler);
                    }
                    break;
                case 10001:
                    // 动画播放完毕
                    animationDone = true;
                    showResultAnimation();
                    break;
            }
        }
    };

    /**
     * Called before initView, so the action view exists by the time text watchers and handler
     * messages call updateNextButton. It starts disabled.
     */
    private void setupActionBar() {
        nextMenuView = StActionBarMenuTextView.create(this, R.string.login_next, new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                submitReportLoss();
            }

        });
        updateNextButton(false);
    }

    /**
     * Checks the network and the phone number, then calls reportLoss with the stored secureModel.
     * The loading dialog shown before the request is dismissed in both callbacks and on the
     * null-API path.
     */
    private void submitReportLoss() {
        if (!AndTools.isNetworkAvailable(this)) {
            showNetworkErrorDialog();
            return;
        }

        // check phone
        String newPhoneInput = phoneInput.getText().toString().replaceAll(" ", "").replaceAll("-", "");
        if (TextUtils.isEmpty(newPhoneInput) || newPhoneInput.length() > 21) {
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
            builder.setTitle(R.string.login_invalid_phone_number_title)
                .setContent(R.string.login_invalid_phone_number).setPositiveButton(R.string.sure, null)
                .show();
            return;
        }

        // Takes the area code from the view, so both the LoginUtils default and a code received by
        // broadcast are used.
        areaCode = areaCodeView.getText().toString();
        String phoneNumber = StringUtils.getAppendString(areaCode, "-", newPhoneInput);
        String password = passwordInput.getText().toString();

        showLoadingDialog();

        AuthorizationAPI api = AuthorizationAPIImpl.getInstance();
        if (api == null) {
            RimetLog.trace(TAG, "get authorizationApi null");
            dismissLoadingDialog();
            return;
        }

        // Describes the reporting device by model name, OS release and a security token; the first
        // constructor argument is null.
        DeviceObject device = new DeviceObject(null, Build.MODEL,
                Build.VERSION.RELEASE, SafeUtil.getSecurityToken(this.getApplicationContext()));
        PersonalDeviceModel pdm = device.getModel();
        api.reportLoss(phoneNumber, password, secureModel, pdm,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<String>() {
                    @Override
                    public void onDataReceived(String orgId) {
                        // A result may arrive after the activity is gone. Returning early avoids
                        // dismissing dialogs or navigating on a destroyed activity.
                        if (isDestroyed()) {
                            return;
                        }
                        ReportLossActivity.this.dismissLoadingDialog();
                        UserTraceUtil.clickStatistics("login_reportlost_success_click");
                        (new UserNavigatorImpl(ReportLossActivity.this)).navToActionResult(
                            R.drawable.user_icon_report_lost_ok,
                            ReportLossActivity.this.getString(R.string.login_report_loss_title),
                            ReportLossActivity.this.getString(R.string.login_report_loss_success_title),
                            ReportLossActivity.this.getString(R.string.login_report_loss_success_content3),
                            ReportLossActivity.this.getString(R.string.login_report_loss_action_return),
                            "https://qr.dingtalk.com/login_pwd.html",
                            null, "https://qr.dingtalk.com/login_pwd.html", true);
                        // Finishes after starting the result screen, so going back does not return
                        // to this form.
                        finish();
                    }

                    @Override
                    public void onException(String msgCode, String msg) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissLoadingDialog();
                        // Three known codes map to localized messages, and any other code shows
                        // the message as received. showErrorDialog falls back to a generic title
                        // when that message is empty, and dismissing it restarts the captcha.
                        if ("12304".equals(msgCode)) {
                            showErrorDialog(getResources().getString(R.string.network_error));
                        } else if ("12303".equals(msgCode)) {//服务器异常
                            showErrorDialog(getResources().getString(R.string.server_down));
                        } else if ("12306".equals(msgCode)) {//ssl服务器异常
                            showErrorDialog(getResources().getString(R.string.failed_ssl_error));
                        } else {
                            showErrorDialog(msg);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                }, ApiEventListener.class, this)
        );

    }

    /**
     * Lets the user drag the slider horizontally and feeds every move to the captcha component as
     * trace data. Reaching the target's left edge triggers runSlideAnimation; releasing short of
     * it snaps the slider back.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSliderTouch() {
        sliderButton.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen X at ACTION_DOWN. Translation is measured from here, so the slider
            // follows the finger's offset rather than its absolute position.
            float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;
                        downX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) {
                            return true;
                        }
                        if (captchaComponent != null) {
                            captchaComponent.putNoCaptchaTraceRecord(event);
                        }
                        // The slide completes as soon as the finger passes the target's left edge,
                        // without waiting for release.
                        if (event.getRawX() >= disabledButton.getLeft() && dragging) {
                            runSlideAnimation();
                            return false;
                        }
                        sliderButton.setTranslationX(event.getRawX() - downX);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // On release past the target, completion runs only if a drag was in
                        // progress. runSlideAnimation also ignores repeat calls once canSlide is
                        // false.
                        if (event.getRawX() >= disabledButton.getLeft()) {
                            if (dragging) {
                                runSlideAnimation();
                            }
                        } else {
                            sliderButton.setTranslationX(0);
                        }
                        // Cleared on every release or cancel, so stray MOVE events before the next
                        // DOWN are ignored.
                        dragging = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Registers through the application-context LocalBroadcastManager, which is the same one
     * onDestroy unregisters from.
     */
    private void registerAreaReceiver() {
        //注册广播接收者 接受选择好的国家信息 并且返回
        areaReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.select.area".equals(intent.getAction())) {
                    // The "code" extra gets a leading plus sign, so "1" is shown as "+1", and that
                    // text is what submitReportLoss later reads.
                    areaCode = "+" + intent.getStringExtra("code");
                    areaName = intent.getStringExtra("name");
                    areaCodeView.setText(areaCode);
                }
            }
        };

        Context applicationContext = DingtalkBase.getInstance().getApplication();
        IntentFilter intentFilter = new IntentFilter("com.workapp.select.area");
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(areaReceiver, intentFilter);
    }

    /**
     * Completes a slide once per captcha round: it starts verification, snaps the slider onto the
     * target and plays a 400ms scale-down from 1.2x. The verification result arrives as message 2
     * and the animation end as 10001. showResultAnimation needs both.
     */
    private void runSlideAnimation() {
        if (!canSlide) {
            return;
        }
        canSlide = false;

        if (captchaComponent != null) {
            captchaComponent.noCaptchaVerification(UserTrackTools.getAppkey(this));
        }
        // Target left minus slider start lands the slider exactly on the target. A target at 786
        // and slider at 36 gives a translation of 750.
        sliderButton.setTranslationX(disabledButton.getLeft() - sliderX);
        // Cleared before starting, so showResultAnimation waits for the end of this animation.
        animationDone = false;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(sliderButton, pvhX, pvhY);
        objectAnimator.setDuration(400);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Going through the handler means onDestroy's removeCallbacksAndMessages also
                // drops this event.
                messageHandler.sendEmptyMessage(10001); // 缩放动画结束后再播放结果动画
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Puts nextMenuView in the toolbar as an always-shown action view, so taps reach its own click
     * listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(0, 1, 0, getString(R.string.sure));
        searchItem.setActionView(nextMenuView);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Switches the text colour and the enabled flag together between two gray colours. It does
     * nothing if the action view has not been created.
     */
    private void updateNextButton(boolean enable) {
        if (nextMenuView == null) {
            return;
        }
        if (enable) {
            nextMenuView.setTextColor(
                ResHelper.getColor(R.color.common_default_gray75_color));
            nextMenuView.setEnabled(true);
        } else {
            nextMenuView.setTextColor(
                ResHelper.getColor(R.color.common_default_gray25_color)
            );
            nextMenuView.setEnabled(false);
        }
    }

    /**
     * Uses the given text as the title, or a generic report-loss failure string when it is empty.
     * Any dismissal, including the OK button, sends 10000, which clears secureModel and restarts
     * the captcha.
     */
    private void showErrorDialog(String error) {
        Resources res = getResources();
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setPositiveButton(R.string.sure, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 重置去初始化一遍
                messageHandler.sendEmptyMessage(10000);
            }
        });
        builder.setTitle(TextUtils.isEmpty(error) ? res.getString(R.string.login_report_loss_fail) : error)
                .show();
    }

    private void showResultAnimation() {
        // Runs at most once per shown result. It needs a result, the end of the scale animation
        // and a result view that is not yet visible, so only the later of the two triggering
        // events does the work.
        if (secureModel == null || verifyResultView.getVisibility() == View.VISIBLE || !animationDone) {
            return;
        }

        sliderButton.setVisibility(View.GONE);
        disabledButton.setVisibility(View.GONE);
        arrowButton.setVisibility(View.GONE);

        verifyResultView.setVisibility(View.VISIBLE);
        // Flips the result view in from 90 degrees about its X axis over 300ms with an
        // accelerating curve.
        ObjectAnimator animator = ObjectAnimator.ofFloat(verifyResultView, "rotationX", 90, 0);
        animator.setDuration(300);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Finds the form views, gets the captcha component, schedules the first initialization and
     * builds the slider buttons in code.
     */
    private void initView() {

        TextView hint = (TextView) findViewById(R.id.report_loss_hint);
        TypefaceManager.setTextViewDefaultFont(hint);

        this.areaCodeView = (TextView) this.findViewById(R.id.tv_area_code);
        // Starts with LoginUtils' default area code until a selection broadcast replaces it.
        areaCodeView.setText(LoginUtils.getDefaultStateCode());

        this.phoneInput = (EditText) this.findViewById(R.id.et_phone_input);
        this.passwordInput = (EditText) this.findViewById(R.id.et_pwd_login);

        verifyLayout = (FrameLayout) findViewById(R.id.verify_security_ln);
        verifyContainer = findViewById(R.id.verify_security_container);
        verifyResultView = this.findViewById(R.id.verify_security_result);

        // android 初始化
        SecurityGuardManager securityGuardManager = SecurityGuardManager
                .getInstance(this.getApplicationContext());
        if (securityGuardManager != null) {
            captchaComponent = securityGuardManager.getNoCaptchaComp();
        } else {
            // Without the component, the null checks skip initialization and verification, and the
            // form never gets a captcha result.
            AndTools.showToast("Captcha fetch failed.");
        }

        // Posting to the decor view delays 10000 until after the first layout pass, so
        // verifyContainer has a width for trackWidth. By then the slider buttons created below
        // also exist.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(10000);
            }
        });

        // Created here but only placed into verifyLayout by layoutButtons.
        sliderButton = new Button(this);
        sliderButton.setBackgroundResource(R.drawable.icon_app_enable);
        disabledButton = new Button(this);
        disabledButton.setBackgroundResource(R.drawable.icon_app_disable);
        arrowButton = new Button(this);
        arrowButton.setBackgroundResource(R.drawable.icon_report_loss_arrow);
        buttonSize = AndTools.dp2px(this, 50);
        setupSliderTouch();

        initFailView = findViewById(R.id.verify_security_init_fail);
        errorMsgView = (TextView) findViewById(R.id.tv_verify_error_msg);
        Typeface typeface = TypefaceManager.getSysTypeface("DEFAULT");
        if (typeface != null) {
            errorMsgView.setTypeface(typeface);
        }
        progressBar = (ProgressBar) findViewById(R.id.verify_progress_bar);
        setupTextWatchers();
    }

    /**
     * A tap on the area-code views opens the area picker, whose choice comes back through
     * areaReceiver. A tap on the failure view restarts captcha initialization.
     */
    public void onClick(View v) {
        // select area
        if (v.getId() == R.id.ift_right_arrow
                || v.getId() == R.id.tv_area_code) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to(
                "https://qr.dingtalk.com/select_area.html");
            return;
        }

        if (v.getId() == R.id.verify_security_init_fail) {
            messageHandler.sendEmptyMessage(10000);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the action view exists before initView wires the text watchers, and
        // areaCodeView exists before the receiver can write to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_loss);
        showToolbar();
        hideToolbarDivide();
        this.mActionBar.setTitle(R.string.login_report_loss_title);
        setupActionBar();
        initView();
        registerAreaReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the same application-context manager used for registration.
        if (areaReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .unregisterReceiver(areaReceiver);
        }
        // Removing queued messages keeps a pending 10000 or 10001 from touching views after the
        // activity is destroyed.
        if (messageHandler != null) {
            // Release all messages from getting processed.
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
