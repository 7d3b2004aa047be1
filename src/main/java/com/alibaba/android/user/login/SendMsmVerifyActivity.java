/*
 * Drives phone verification by upstream SMS, where the user texts a code to a given number and the
 * app then checks whether it arrived. onCreate reads the token and verify context from the
 * launching intent, highlights the three values in the instruction text, and builds a presenter
 * around a delegate whose delayed-error listener returns the screen to idle. It also registers a
 * broadcast receiver for SMS arrival and starts device authentication. The click handler and the
 * receiver share the checking and upstreamSmsArrived flags, so an arrival broadcast during a check
 * starts another verification. onDestroy unregisters the receiver.
 */
package com.alibaba.android.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UpstreamTokenObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.login.verify.VerifyContract;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConcatUtils;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.LoginHelper;
import unnamed.LoginLogger;
import unnamed.ResourceIds4;
import unnamed.SmsVerifyDelegate;
import unnamed.SmsVerifyPresenter;
import unnamed.UpstreamTokenLoginCallback;
import unnamed.ViewUtils;

public class SendMsmVerifyActivity extends UserBaseActivity implements View.OnClickListener {
    private final String TAG = "SendMsmVerifyActivity";
    private BroadcastReceiver upstreamSmsReceiver;

    private Button sendButton;
    TextView checkStatusView;
    ProgressBar progressBar;

    VerifyContract.VerifyView verifyPresenter;
    /**
     * Delegate handed to the presenter; its listener clears checking and hides the progress bar
     * when a delayed error fires.
     */
    private VerifyContract.VerifyPresenter delayErrorHelper;

    UpstreamTokenObject upstreamInfo;
    VerifyContract.VerifyContext verifyContext;

    /**
     * Set by the receiver when the arrival broadcast comes in and never cleared here; below it
     * only decides whether a click logs an early-check trace.
     */
    boolean upstreamSmsArrived;
    /**
     * True from a check click until the delayed-error listener resets it; while true, an arrival
     * broadcast starts another verification.
     */
    boolean checking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.user_activity_send_sms_verify);
        setupTitleBar();

        Intent intent = getIntent();
        if (intent != null) {
            upstreamInfo = intent.getParcelableExtra("intent_key_up_sms_info");
            verifyContext = intent.getParcelableExtra("intent_key_verify_context");
            // Missing or invalid parameters close the screen before any view, presenter or
            // receiver is set up.
            if (upstreamInfo == null || !upstreamInfo.isValid() || verifyContext == null) {
                LoginLogger.log(TAG, "param invalid", new Object[0]);
                finish();
                return;
            }
        }

        TextView smsInfoView = (TextView) findViewById(ResourceIds4.id.tv_sms_info);
        String smsInfo = String.format(getString(ResourceIds4.string.dt_register_up_sms_tip_at3), upstreamInfo.yourPhoneNumber, upstreamInfo.code, upstreamInfo.upstreamPhoneNumber);

        SpannableString spannableString = new SpannableString(smsInfo);
        // indexOf returns the first occurrence, so each highlight covers the first place its value
        // appears in the formatted tip, even if that place is inside another value.
        int phoneNumberIndex = smsInfo.indexOf(upstreamInfo.yourPhoneNumber);
        int codeIndex = smsInfo.indexOf(upstreamInfo.code);
        int upstreamPhoneIndex = smsInfo.indexOf(upstreamInfo.upstreamPhoneNumber);

        // All three spans use the same theme color; the end index is start plus the value's
        // length, e.g. a value at index 5 with length 11 spans 5 to 16.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceIds4.color.ui_common_theme_text_color)), phoneNumberIndex, phoneNumberIndex + upstreamInfo.yourPhoneNumber.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceIds4.color.ui_common_theme_text_color)), codeIndex, codeIndex + upstreamInfo.code.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceIds4.color.ui_common_theme_text_color)), upstreamPhoneIndex, upstreamPhoneIndex + upstreamInfo.upstreamPhoneNumber.length(), 0);

        smsInfoView.setText(spannableString);

        sendButton = (Button) findViewById(ResourceIds4.id.btn_send_up_msm);

        checkStatusView = (TextView) findViewById(ResourceIds4.id.tv_check_status);
        progressBar = (ProgressBar) findViewById(ResourceIds4.id.view_progress_checking);

        sendButton.setOnClickListener(this);
        findViewById(ResourceIds4.id.ll_check).setOnClickListener(this);

        // Resets the checking state once the delayed error is reported
        delayErrorHelper = new SmsVerifyDelegate(SendMsmVerifyActivity.this, new SmsVerifyDelegate.OnDelayErrorListener() {
            @Override
            public void onDelayError(String errorMsg) {
                LoginLogger.trace(ConcatUtils.concat(new String[]{"delayShowErrorRunnable has been excuted : errorMsg = ", errorMsg}));
                // The delayed callback can run after the screen is gone, so views are touched only
                // while the activity is still active.
                if(DisplayUtils.isActive(SendMsmVerifyActivity.this)) {
                    checking = false;
                    ViewUtils.setVisibility(progressBar, View.GONE);
                    TextView statusView = checkStatusView;
                    String checkText = getString(ResourceIds4.string.dt_register_up_sms_check);
                    if (statusView != null) {
                        statusView.setText(checkText);
                    }
                }
            }
        });

        verifyPresenter = new SmsVerifyPresenter(SendMsmVerifyActivity.this, delayErrorHelper);

        // Guards against building a second receiver object; onCreate only runs once per instance,
        // so this normally always creates one.
        if (upstreamSmsReceiver == null) {
            upstreamSmsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    // Ignores broadcasts once the activity is no longer active, so finished
                    // screens do not start verification.
                    if(!DisplayUtils.isActive(SendMsmVerifyActivity.this)){
                        return;
                    }

                    String action = intent.getAction();
                    if ("action_key_upstream_sms_arrive".equals(action)) {
                        upstreamSmsArrived = true;
                        // An arrival before the user taps check is only recorded; verification
                        // starts here only if a check is already in progress.
                        if(checking) {
                            LoginLogger.trace("upstream sms arrived and remove delayShowErrorRunnable");
                            if(verifyPresenter != null) {
                                ViewUtils.setVisibility(progressBar, View.VISIBLE);
                                checkStatusView.setText(ResourceIds4.string.dt_register_up_sms_checking);
                                // Same call as the click path except the last argument is false
                                // rather than true.
                                verifyPresenter.showVerify(upstreamInfo.yourPhoneNumber, upstreamInfo.code, verifyContext, false);
                            } else {
                                AppLogger2.log("user", TAG, "upstream sms arrive but mVerifyPresenter is null");
                            }
                        }
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_key_upstream_sms_arrive");
        // Registration uses the application context from AppContextHolder; onDestroy must
        // unregister through the same helper to stop callbacks into this activity.
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(upstreamSmsReceiver, filter);

        // The callback is wrapped with this activity passed to CallbackFactory, and its results
        // are only traced, never shown to the user.
        Callback<Void> authCallback = CallbackFactory.wrap(new Callback<Void>() {
            @Override
            public void onProgress(Void data, int progress) {

            }

            @Override
            public void onSuccess(Void data) {
                LoginLogger.trace("SendMsmVerifyActivity device login success");
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                LoginLogger.trace(ConcatUtils.concat("SendMsmVerifyActivity device login failed errorCode = ", errorCode, " errorMsg = ", errorMsg));
            }
        }, Callback.class, this);

        AuthService.getInstance().authDevice(authCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early on invalid parameters, so there is nothing to
        // unregister.
        if (upstreamSmsReceiver != null) {
            LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(upstreamSmsReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceIds4.id.btn_send_up_msm) {
            // The code and the upstream number are required to build the SMS; the user's own
            // number is optional and only gates the token login below.
            if (upstreamInfo != null && !TextUtils.isEmpty(upstreamInfo.code) && !TextUtils.isEmpty(upstreamInfo.upstreamPhoneNumber)) {


                LoginHelper loginHelper = LoginHelper.getInstance();
                String yourPhone = upstreamInfo.yourPhoneNumber;
                if (!TextUtils.isEmpty(yourPhone)) {
                    // Starts upstream token login for the user's number before the SMS app opens.
                    UpstreamTokenLoginCallback loginCallback = new UpstreamTokenLoginCallback(loginHelper, null);
                    loginHelper.loginService.startUpstreamTokenLogin(yourPhone, loginCallback);
                }

                // Opens the system SMS composer prefilled with the upstream number as recipient
                // and the code as body; the user still has to send it.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("smsto:"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", upstreamInfo.upstreamPhoneNumber);
                smsIntent.putExtra("sms_body", upstreamInfo.code);
                startActivity(smsIntent);
            }
        } else if (v.getId() == ResourceIds4.id.ll_check){

            // Set before the request so that an arrival broadcast during the wait triggers another
            // verification.
            checking = true;
            ViewUtils.setVisibility(progressBar, View.VISIBLE);
            checkStatusView.setText(ResourceIds4.string.dt_register_up_sms_checking);

            // Only logged; the check still proceeds without the arrival broadcast.
            if(!upstreamSmsArrived) {
                LoginLogger.trace("click check before upstream msm arrive");
            }

            if(verifyPresenter != null) {
                // Passes true here, unlike the receiver path, which passes false.
                verifyPresenter.showVerify(upstreamInfo.yourPhoneNumber, upstreamInfo.code, verifyContext, true);
            } else {
                AppLogger2.log("user", TAG, "btn_check click but mVerifyPresenter is null");
                // Without a presenter the screen returns to its idle label and hides the progress
                // bar, leaving checking true.
                checkStatusView.setText(ResourceIds4.string.dt_register_up_sms_check);
                ViewUtils.setVisibility(progressBar, View.GONE);
            }
        }
    }
}
