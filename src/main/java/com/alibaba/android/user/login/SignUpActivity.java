/*
 * Collects a phone number and area code, checks them, and requests an SMS verification code before
 * opening the code-entry page. It is used for sign-up, login, forgotten-password and
 * password-reset flows, chosen by the OLDUSER and TARGET intent extras. A Next click validates the
 * input. For reset_pwd it sends the code directly. For other targets it first fetches a remote
 * config, which either skips to a plain send or starts a slider check whose result comes back as a
 * local broadcast. The receiver, the sendCode callbacks and the click handler share the phone,
 * areaCode, fullPhone, sliding-state and lastSendTime fields, so the order of these calls decides
 * which send API is used.
 */
package com.alibaba.android.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.AuthorizationAPI;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.api.impl.LoginApiImpl;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.utils.PhoneCodeUtils;
import com.alibaba.android.user.utils.SecureModelUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.utils.ViewUtil;
import com.alibaba.android.user.utils.seer.LoginMonitorUtil;
import com.alibaba.android.user.widget.NonUnderlinedClickableSpan;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import org.json.JSONObject;

public class SignUpActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * Server error code for a repeated code request. sendCode treats it as "a code was already
     * sent" and still navigates to the verify page, with a null token.
     */
    public static final String ErrorDuplicatedRequest = "11022";
    private static final String TAG = SignUpActivity.class.getSimpleName();
    ClearableEditText phoneInput;
    TextView areaCodeView;
    View areaView;
    BroadcastReceiver receiver;
    Button nextButton;
    DDProgressDialog progressDialog;
    TextView agreementView;
    TextView titleView;
    private CheckBox agreementCheckBox;
    private String areaName, areaCode, phone, fullPhone;
    private String oldUser;
    private String target;
    /**
     * Set only when onCreate restores from a saved bundle.
     */
    private boolean restored;
    private SecureModel secureModel;   // 滑块验证部分
    /**
     * Set to true as soon as the slider page is launched, not when it succeeds. While true,
     * sendCode calls the nocaptcha variant with secureModel. resetSlidingState clears it after
     * every send result.
     */
    private boolean slidingVerified;
    /**
     * Epoch milliseconds of the last successful code request. The privacy-agreement broadcast
     * checks it to refuse a resend that comes too soon after that send.
     */
    private long lastSendTime = 0;


    /**
     * Builds the agreement line from one format string that holds the service-protocol and
     * privacy-policy names. Each name becomes a clickable span that opens privacy page 1 or 2. The
     * whole row container toggles the checkbox so the small box is not the only tap target.
     */
    private void setupAgreement() {
        agreementCheckBox.setVisibility(View.VISIBLE);
        findViewById(R.id.checkbox_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
                    }
                }
        );
        String agreement = getString(R.string.login_agreement);
        String protocol = getString(R.string.service_protocol);
        String privacy = getString(R.string.privacy_policy);
        agreement = String.format(agreement, protocol, privacy);
        SpannableString agreementString = new SpannableString(agreement);
        NonUnderlinedClickableSpan protocolSpan = new NonUnderlinedClickableSpan(this) {
            @Override
            public void onClick(View view) {
                ContactInterface.getInterfaceImpl().navToPrivacyPage(SignUpActivity.this, 1);
            }
        };
        NonUnderlinedClickableSpan privacySpan = new NonUnderlinedClickableSpan(this) {
            @Override
            public void onClick(View view) {
                ContactInterface.getInterfaceImpl().navToPrivacyPage(SignUpActivity.this, 2);
            }
        };
        try {
            // Each span starts one character before the name and ends one character after it, so
            // surrounding bracket characters are clickable too. For example, a name of length 4
            // found at index 10 gives a span over 9 to 15. If a name is missing, indexOf returns
            // -1, setSpan throws, and the catch below only logs, leaving the text without links.
            agreementString.setSpan(protocolSpan, agreement.indexOf(protocol) - 1, agreement.indexOf(protocol) + protocol.length() + 1, 0);
            agreementString.setSpan(privacySpan, agreement.indexOf(privacy) - 1, agreement.indexOf(privacy) + privacy.length() + 1, 0);
        } catch (Exception e) {
            UserTraceUtil.traceLogin(TAG, "agreement set span error");
        }
        agreementView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        agreementView.setText(agreementString, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what lets the clickable spans receive taps; without it the text
        // renders but the links do nothing.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the layout, reads the intent extras that pick the flow and the title, and pre-fills
     * the phone and area. If both are still empty, it starts a background lookup of the device's
     * own number and country code.
     */
    private void initViews() {
        setContentView(R.layout.activity_sign_up);
        hideToolbarDivide();
        phoneInput = (ClearableEditText) findViewById(R.id.et_phone);
        phoneInput.setClearDrawable(ViewUtil.getOptimizeClearInputDrawable());
        areaCodeView = (TextView) findViewById(R.id.tv_area_code);
        areaView = findViewById(R.id.ll_area_view);
        agreementView = (TextView) findViewById(R.id.login_agreement);
        agreementCheckBox = (CheckBox) findViewById(R.id.login_agreement_checkbox);
        nextButton = (Button) findViewById(R.id.btn_next);
        titleView = (TextView) findViewById(R.id.tv_registration_title);
        nextButton.setOnClickListener(this);
        areaView.setOnClickListener(this);

        oldUser = getIntent().getStringExtra("OLDUSER");
        target = getIntent().getStringExtra("TARGET");
        // The phone extra is applied here and again in the intent block below. Both write the same
        // value, so the field ends up with it either way.
        phone = getIntent().getStringExtra("phone");

        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            areaName = title;
        }
        // Any caller that is not OLDUSER gets the agreement checkbox, and onClick later requires
        // it to be checked. The OLDUSER branches only change titles, with forgetPwd also recording
        // a click statistic.
        if (!"OLDUSER".equals(oldUser)) {
            setupAgreement();
            if (mActionBar != null) {
                mActionBar.setTitle("");
            }
        } else if ("forgetPwd".equals(target)) {
            if (mActionBar != null) {
                mActionBar.setTitle("");
            }
            titleView.setText(R.string.dt_login_mobile_input_placeholder);
            StatisticUtil.recordClick("login_register_forget_pwd");
        } else if ("reset_pwd".equals(target)) {
            if (mActionBar != null) {
                mActionBar.setTitle("");
            }
            titleView.setText(R.string.dt_login_mobile_input_placeholder);
        } else {
            if (mActionBar != null) {
                mActionBar.setTitle(getString(R.string.login_title));
            }
        }
        try {
            // The formatter inserts spaces or dashes as the user types. This is why onClick strips
            // both characters before checking the length.
            phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        } catch (Exception e) {
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("phone")) {
                String phone = intent.getStringExtra("phone");
                if (!TextUtils.isEmpty(phone)) {
                    phoneInput.setText(phone);
                }
            }
            if (intent.hasExtra("areaName")) {
                // An explicit areaName extra overrides the title extra that was copied into
                // areaName above.
                areaName = intent.getStringExtra("areaName");
            }
            if (intent.hasExtra("areaCode")) {
                areaCodeView.setText(intent.getStringExtra("areaCode"));
            }
            // The accessibility description joins the select-area label, the country name and the
            // code. It is rebuilt every time either the name or the code changes.
            areaView.setContentDescription(StringUtils.getAppendString(getString(R.string.login_title_select_area),areaName,areaCodeView.getText().toString()));
        }

        // Puts the cursor at the end of any pre-filled number.
        Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
        if (TextUtils.isEmpty(areaCodeView.getText()) && TextUtils.isEmpty(phoneInput.getText())) {
            // The device-number lookup runs off the main thread. Its results are posted back to
            // the main looper, because the views may only be touched there.
            AndTools.createThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    final PhoneCodeUtils.LocalCountryMobile localMobile = PhoneCodeUtils.getLocalCountryMobile(SignUpActivity.this);
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {

                            if (!TextUtils.isEmpty(localMobile.mobile)) {
                                phoneInput.setText(localMobile.mobile);
                                Selection.setSelection(phoneInput.getText(), phoneInput.getText().length());
                            }

                            if (!TextUtils.isEmpty(localMobile.countryCallingCode)) {
                                // Calling codes may arrive with or without a leading plus. Both
                                // forms are shown with a single plus, for example 86 becomes +86.
                                if (localMobile.countryCallingCode.startsWith("+")) {
                                    areaCodeView.setText(localMobile.countryCallingCode);
                                } else {
                                    areaCodeView.setText(StringUtils.getAppendString("+",localMobile.countryCallingCode));
                                }
                            }

                            if (!TextUtils.isEmpty(localMobile.countryName)) {
                                areaName = localMobile.countryName;
                            }

                            // When a code is known but no country name is, the name is cleared.
                            // This stops the description from pairing a new code with an older
                            // name.
                            if (!TextUtils.isEmpty(localMobile.countryCallingCode) && TextUtils.isEmpty(localMobile.countryName)) {
                                areaName = "";
                            }

                            areaView.setContentDescription(StringUtils.getAppendString(getString(R.string.login_title_select_area),areaName,areaCodeView.getText().toString()));
                        }
                    });
                }
            });
        }

    }

    /**
     * Registers one local receiver for three actions: an area picked on the area page, privacy
     * consent given, and the slider result. The receiver does nothing once the activity is no
     * longer active, so late broadcasts cannot update a finished screen.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!AndTools.isActivityActive(SignUpActivity.this)) {
                    return;
                }
                if (intent == null) {
                    return;
                }
                if ("com.workapp.select.area".equals(intent.getAction())) {
                    String area = intent.getStringExtra("name");
                    String areaCode = intent.getStringExtra("code");
                    areaName = area;
                    // The area page sends the code without a plus, so one is added here. For
                    // example, code 1 is shown as +1.
                    areaCodeView.setText("+" + areaCode);
                    areaView.setContentDescription(StringUtils.getAppendString(getString(R.string.login_title_select_area),areaName,areaCodeView.getText().toString()));
                } else if ("internal_action_privacy_agreement".equals(intent.getAction())) {
                    UserTraceUtil.clickStatistics(SignUpActivity.this, "privacy_broadcast_agreement");
                    UserTraceUtil.traceLoginPrivacy(StringUtils.getAppendString(TAG," action_privacy_agreement"));
                    String fromTab = intent.getStringExtra("from");
                    // Consent broadcasts from other screens are ignored. Only one whose "from"
                    // extra equals this class's simple name leads to a resend.
                    if (!TAG.equals(fromTab)) {
                        UserTraceUtil.traceLoginPrivacy(StringUtils.getAppendString(TAG," not from here"));
                        return;
                    }
                    // Resends only when consent is recorded for fullPhone, which is the number
                    // from the last sendCodeForPhone call, and the lastSendTime check passes. This
                    // call uses the current areaCode and phone fields and does not rebuild
                    // fullPhone.
                    if (LoginUtils.isPrivacyAgreed(SignUpActivity.this, fullPhone)) {
                        if (LoginUtils.checkTimeHasPassedOneSecond(lastSendTime)) {
                            UserTraceUtil.clickStatistics(SignUpActivity.this, "privacy_start_login");
                            UserTraceUtil.traceLoginPrivacy(StringUtils.getAppendString(TAG," start login"));
                            sendCode(areaCode, phone);
                        } else{
                            UserTraceUtil.traceLoginPrivacy(StringUtils.getAppendString(TAG," called in one second") );
                        }
                    }
                }else if("action_sliding_verify".equals(intent.getAction())){

                    Bundle data = intent.getExtras();

                    // Stores the slider result before sending. sendCode reads secureModel when
                    // slidingVerified is true, and startSlidingVerify already set that flag before
                    // launching the slider page.
                    secureModel = SecureModelUtil.getSecureModelFromBundle(data);

                    sendCodeForPhone();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.workapp.select.area");
        intentFilter.addAction("internal_action_privacy_agreement");
        intentFilter.addAction("action_sliding_verify");
        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        eventButler.registerLocalReceiver(receiver, this, intentFilter);
    }

    /**
     * Called after every send result, success or failure, so the next attempt must pass the slider
     * again unless the config says to skip it.
     */
    private void resetSlidingState(){
        slidingVerified = false;
        secureModel = null;
    }

    /**
     * Disables Next, shows progress, picks a code type from target, and requests a code for
     * "areaCode-phone", for example "+86-1234567890". Only a successful send stores lastSendTime.
     * Both success and the duplicate-request error open the verify page, and every result clears
     * the slider state.
     */
    private void sendCode(final String areaCode, String phoneNum) {
        final DDStringBuilder logBuilder = DDStringBuilderProxy.getDDStringBuilder();
        logBuilder.append(System.currentTimeMillis());
        nextButton.setEnabled(false);
        showProgress();
        AuthorizationAPI authorizationAPI = AuthorizationAPIImpl.getInstance();
        logBuilder.append("send code");

        // The default type covers any target not listed, including the plain OLDUSER login flow.
        int codeType = 1001;
        if ("register".equals(target)) {
            codeType = 1002;
        } else if ("forgetPwd".equals(target)) {
            codeType = 1003;
        } else if("reset_pwd".equals(target)){
            codeType = 1013;
        }

        final String phone = phoneNum;
        // The listener is wrapped by EventButler.newCallback together with this activity. The
        // methods below then update this activity's views directly.
        ApiEventListener verifyCodeCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<String>() {
            @Override
            public void onException(String errorCode, String errorMsg) {
                Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
                statistics.commitFaultEvent(13403);
                logBuilder.append("exception, time:");
                logBuilder.append(System.currentTimeMillis());
                logBuilder.append(",code:");
                logBuilder.append(errorCode);
                UserTraceUtil.traceLogin(TAG, "v_code:%s", logBuilder.toString());
                // A duplicate request counts as progress: the button stays disabled and the verify
                // page opens with a null token. The other error branches re-enable Next so the
                // user can retry.
                if (ErrorDuplicatedRequest.equals(errorCode)) {
                    dismissProgress();
                    AndTools.showToast(errorMsg);
                    navigateToVerify(null, phone, areaCode);
                } else if ("12306".equals(errorCode)) {
                    dismissProgress();
                    AndTools.showToast(getString(R.string.failed_ssl_error));
                    nextButton.setEnabled(true);
                } else {
                    dismissProgress();
                    RimetLog.d(TAG, "getSMSCode failed:" + errorMsg + " error code:" + errorCode);
                    // Falls back to a generic server-down message when the server's message is
                    // empty.
                    String errorMsgOut = getResources().getString(R.string.server_down);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsgOut = errorMsg;
                    }
                    AndTools.showToast(errorMsgOut);
                    nextButton.setEnabled(true);
                }
                resetSlidingState();
            }

            @Override
            public void onDataReceived(String registerToken) {
                dismissProgress();
                logBuilder.append("success");
                logBuilder.append(System.currentTimeMillis());
                UserTraceUtil.traceLogin(TAG, "v_code:%s", logBuilder.toString());
                DoraemonTools.getStatistics().ctrlClicked("vcode_apply_success");
                navigateToVerify(registerToken, phone, areaCode);
                // The timestamp is taken after navigation has been requested. Resends triggered by
                // the consent broadcast are measured from this moment.
                lastSendTime = System.currentTimeMillis();
                resetSlidingState();
            }

            @Override
            public void onProgress(Object entry, int i) {

            }
        }, ApiEventListener.class, this);
        String mobile = areaCode + "-" + phoneNum;

        // slidingVerified chooses between the nocaptcha send, which carries the slider's
        // secureModel, and the plain send used for reset_pwd and for config-degraded requests.
        if(slidingVerified){
            authorizationAPI.sendVerifyCodeWithNocaptcha(mobile, codeType, 1, secureModel,verifyCodeCallback);
        }else{
            authorizationAPI.sendVerifyCode(mobile, codeType, 1, verifyCodeCallback);
        }
    }

    private void showInvalidPhoneDialog(String message) {
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setTitle(R.string.login_invalid_phone_number_title)
                .setContent(message)
                .setPositiveButton(R.string.sure, null);
        builder.show();
    }

    /**
     * Creates the dialog once and reuses it. It cannot be cancelled, so the user cannot dismiss it
     * while a request is pending. It is not shown twice if already visible.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new DDProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.sending));
        }

        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * The monitor switch is set to false here and to true in the degrade path of checkLoginConfig,
     * so it records which path the last attempt took. The flag is raised before the slider page
     * opens, so the later broadcast sends through the nocaptcha API.
     */
    private void startSlidingVerify(){
        //进入滑块验证流程，把降级开关置为false
        LoginMonitorUtil.unauthorizedConfigSwitch(false);
        slidingVerified = true;
        Intent intent = new Intent(this, SlidingVerificationActivity.class);
        intent.putExtra("flag_source_into_sliding", target);
        startActivity(intent);
    }

    /**
     * Forwards area code, phone and token to the verify page. OLDUSER is added only when
     * non-empty, but TARGET is always put, even when null, so the next page sees the same flow.
     */
    private void navigateToVerify(final String registerToken, final String phone, final String areaCode) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(SignUpActivity.this).to("https://qr.app.example/login_verify.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("areaCode", areaCode);
                intent.putExtra("phone", phone);
                intent.putExtra("token", registerToken);
                if (!TextUtils.isEmpty(oldUser)) {
                    intent.putExtra("OLDUSER", oldUser);
                }
                intent.putExtra("TARGET", target);
                return intent;
            }
        });
    }

    /**
     * fullPhone must be built before sending, because the consent broadcast checks agreement
     * against this exact "code-phone" string.
     */
    private void sendCodeForPhone(){
        fullPhone = StringUtils.getAppendString(areaCode,"-",phone);
        sendCode(areaCode, phone);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Next stays disabled while the config request runs. A true "nocaptcha.degrade.switch" value
     * sends the code without the slider. An empty result, unparseable JSON, a missing or false
     * key, or a request error all fall through to the slider.
     */
    private void checkLoginConfig(){

        nextButton.setEnabled(false);

        ApiEventListener eventListener = DoraemonTools.newCallback(new ApiEventListener<String>() {

            @Override
            public void onDataReceived(String result) {
                nextButton.setEnabled(true);

                // On the degrade path sendCodeForPhone runs and the method returns, so the slider
                // never starts for that click.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("nocaptcha.degrade.switch") && jsonObject.getBoolean("nocaptcha.degrade.switch")) {
                            sendCodeForPhone();
                            UserTraceUtil.traceSliding(StringUtils.getAppendString("getLoginConfig degradeSwitch"));
                            LoginMonitorUtil.unauthorizedConfigSwitch(true);
                            return;
                        }
                    } catch (Exception e) {
                        UserTraceUtil.traceSliding(StringUtils.getAppendString("getLoginConfig fail : ",String.valueOf(e)));
                    }
                } else {
                    UserTraceUtil.traceSliding("getLoginConfig null");
                }

                //未降级就进滑块验证
                startSlidingVerify();
            }

            @Override
            public void onException(String errorCode, String reason) {
                // This branch does not re-enable Next. The button comes back through onResume when
                // the user returns from the slider page.
                UserTraceUtil.traceSliding(StringUtils.getAppendString("getLoginConfig exception : ",errorCode,reason));
                //上层onException就进滑块验证
                startSlidingVerify();
            }

            @Override
            public void onProgress(Object object, int progress) {
            }
        }, ApiEventListener.class, this);

        LoginApiImpl.getInstance().getUnauthorizedConfig(eventListener);
    }

    /**
     * Next runs the checks in this order: network, empty input, agreement (except for OLDUSER),
     * then number format. The first failure shows its message and stops. The area row opens the
     * area picker, whose choice comes back through the receiver.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            DoraemonUT.uploadClickProps(view, "next_click", null, "a2o5v.11792317.1.register_next");
            if (!AndTools.isNetworkAvailable(this)) {
                showNetworkErrorDialog();
                return;
            }
            String phoneStr = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phoneStr)) {
                showInvalidPhoneDialog(getString(R.string.login_empty_phone_number));
                return;
            }
            if (!"OLDUSER".equals(oldUser) && !agreementCheckBox.isChecked()) {
                AndTools.showToast(R.string.st_login_please_agree_privacy_to_continue);
                return;
            }
            phoneStr = phoneStr.replaceAll(" ", "");
            phoneStr = phoneStr.replaceAll("-", "");
            areaCode = areaCodeView.getText().toString();
            // After stripping, any number longer than 21 characters is rejected. For +86 or 86 the
            // length must be exactly 11, so "123 4567 8901" passes as 11 digits while a 10-digit
            // number fails. Other area codes only need a non-empty number within the limit.
            if ((TextUtils.isEmpty(phoneStr)) || (phoneStr.length() > 21) ||
                    ((("+86".equals(areaCode) || "86".equals(areaCode))) && phoneStr.length() != 11)) {
                showInvalidPhoneDialog(getString(R.string.login_invalid_phone_number));
                UserTraceUtil.clickStatistics("bh_register_mobile_format_error", "phone=%s", StringUtils.getAppendString(areaCode,"-", phoneStr));
                return;
            } else {
                // The cleaned number is stored only after it passes, so the receiver and
                // sendCodeForPhone always read a validated value.
                phone = phoneStr;
            }
            //重置密码不需要进行配置校验，保持原样
            if("reset_pwd".equals(target)){
                sendCodeForPhone();
            }else{
                //获取配置文件
                checkLoginConfig();
            }

            LoginRegisterTracker.trackSeerClick("register_next_btn");
        }else if(view.getId() == R.id.ll_area_view){
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(SignUpActivity.this).to("https://qr.app.example/select_area.html");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Saved state is applied after initViews, so restored values replace any phone or area
        // taken from the intent or the device lookup.
        if (savedInstanceState != null) {
            phoneInput.setText(savedInstanceState.getString("phone"));
            areaName = savedInstanceState.getString("areaName");
            areaCodeView.setText(savedInstanceState.getString("areaCode"));
            areaView.setContentDescription(StringUtils.getAppendString(getString(R.string.login_title_select_area),areaName,areaCodeView.getText().toString()));
            restored = true;
        }
        registerReceiver();
    }

    @Override
    protected void onResume() {
        // Re-enables Next each time the screen returns to the foreground. This recovers from the
        // states in which a send, a duplicate request or a config error left it disabled.
        nextButton.setEnabled(true);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the area name, the displayed code and the phone text as typed, formatting
        // included, for onCreate to restore.
        outState.putString("areaName", areaName);
        outState.putString("areaCode", areaCodeView.getText().toString());
        outState.putString("phone", phoneInput.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getPageName() {
        return "register_input_numbers_page";
    }

    @Override
    protected String getPageSpmCnt() {
        return "a2o5v.11792317.0.0";
    }
}
