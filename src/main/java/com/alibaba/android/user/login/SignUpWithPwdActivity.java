/*
 * Shows a password sign-in screen whose views are built in code, prefills the mobile number, sends
 * the number and password to the login service and routes the user by the result. onCreate must
 * call buildContent first, because every later step uses the view fields it assigns. One text
 * watcher on both inputs drives updateLoginButton. login() shows a progress dialog, disables the
 * button and calls loginWithPwd; both callbacks post to MainHandler and end in onLoginSuccess or
 * onLoginFailed, which dismiss the dialog and re-check the button. The stateCode field starts as
 * the default, may be replaced by the last login's code, and is read when login is clicked.
 */
package com.alibaba.android.user.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.DataCallback;
import unnamed.DeviceIdUtils;
import unnamed.DeviceModelBuilder;
import unnamed.LastLoginInfoLoader;
import unnamed.LoginResultNavigator;
import unnamed.LoginServiceProvider;
import unnamed.MainHandler;
import unnamed.TraceUtils;

/**
 * Sign in with mobile number and password (qr:/login_pwd.html, AccountInterface.navToSignUpWithPwd).
 * The number is prefilled from the intent ("key_signup_phone_number") or from the last account
 * that signed in on this device. A complete profile goes to the home page; an incomplete one to
 * profile confirmation. "Sign in by SMS" opens {@link SignUpActivity}.
 */
public class SignUpWithPwdActivity extends UserBaseActivity {

    static final String TAG = SignUpWithPwdActivity.class.getSimpleName();

    static final String EXTRA_PHONE = "key_signup_phone_number";

    TextView areaCodeView;
    EditText phoneInput;
    EditText pwdInput;
    Button loginButton;
    TextView smsLoginView;
    DDProgressDialog progressDialog;
    String stateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContent());

        // The default area code is only a starting value; the last-login callback below may
        // replace it.
        stateCode = LoginUtils.getDefaultStateCode();
        areaCodeView.setText(stateCode);

        // A number passed in the intent wins, and the last-login lookup runs only when that extra
        // is missing or empty.
        String phone = getIntent() != null ? getIntent().getStringExtra(EXTRA_PHONE) : null;
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        } else {
            LastLoginInfoLoader.load(new LastLoginInfoLoader.Callback() {
                @Override
                public void onLoaded(final UserLoginInfoModel info) {
                    if (info == null || TextUtils.isEmpty(info.mobile)) {
                        return;
                    }
                    // The views are touched only after posting to MainHandler, because the thread
                    // this callback runs on is not fixed here.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The number is filled in only if the field is still empty when the
                            // load finishes, so text the user already typed is kept.
                            if (TextUtils.isEmpty(phoneInput.getText())) {
                                phoneInput.setText(info.mobile);
                                if (!TextUtils.isEmpty(info.stateCode)) {
                                    // A "+" is added only when it is missing, so "86" becomes
                                    // "+86" and "+86" stays as it is.
                                    stateCode = info.stateCode.startsWith("+") ? info.stateCode : "+" + info.stateCode;
                                    areaCodeView.setText(stateCode);
                                }
                            }
                        }
                    });
                }
            });
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        };
        phoneInput.addTextChangedListener(watcher);
        pwdInput.addTextChangedListener(watcher);
        // Runs once by hand because the watcher fires only on later edits, and a number prefilled
        // from the intent must enable the button at once.
        updateLoginButton();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        smsLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpWithPwdActivity.this, SignUpActivity.class);
                // The trimmed number, inner spaces included, is handed to the SMS screen under the
                // "phone" extra.
                intent.putExtra("phone", phoneInput.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    private View buildContent() {
        float density = getResources().getDisplayMetrics().density;
        // Converts 24 dp to pixels, so a density of 2.0 gives 48 px of padding on every side.
        int pad = (int) (24 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(R.string.login_title);
        title.setTextSize(24);
        root.addView(title);

        LinearLayout phoneRow = new LinearLayout(this);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneRow.setGravity(Gravity.CENTER_VERTICAL);
        areaCodeView = new TextView(this);
        areaCodeView.setPadding(0, 0, (int) (12 * density), 0);
        phoneRow.addView(areaCodeView);
        phoneInput = new EditText(this);
        phoneInput.setId(R.id.et_phone);
        phoneInput.setHint(R.string.dt_login_mobile_input_placeholder);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setSingleLine(true);
        // Width 0 with weight 1 lets the phone field take whatever row width the area-code label
        // leaves.
        phoneRow.addView(phoneInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(phoneRow);

        pwdInput = new EditText(this);
        pwdInput.setId(R.id.et_pwd_login);
        pwdInput.setHint(R.string.dt_login_password_input_placeholder);
        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdInput.setSingleLine(true);
        root.addView(pwdInput);

        loginButton = new Button(this);
        loginButton.setId(R.id.btn_login);
        loginButton.setText(R.string.login_ok);
        root.addView(loginButton);

        smsLoginView = new TextView(this);
        smsLoginView.setText(R.string.dt_login_code_placeholder);
        smsLoginView.setPadding(0, pad / 2, 0, 0);
        root.addView(smsLoginView);
        return root;
    }

    void updateLoginButton() {
        // Uses the same emptiness tests as login(), so while the button is enabled the early
        // returns in login() are not reached.
        loginButton.setEnabled(!TextUtils.isEmpty(phoneInput.getText().toString().trim())
                && !TextUtils.isEmpty(pwdInput.getText().toString()));
    }

    void login() {
        // Inner spaces are removed before trimming, so "12 34 5" is sent as "12345".
        final String mobile = phoneInput.getText().toString().replace(" ", "").trim();
        final String pwd = pwdInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showLoginError("", getString(R.string.login_empty_phone_number));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            // Returns without any message when the password is empty, leaving the button state
            // unchanged.
            return;
        }
        // Creates the dialog once and reuses it on later attempts; making it non-cancelable keeps
        // it on screen until a callback dismisses it.
        if (progressDialog == null) {
            progressDialog = new DDProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
        // Disabling the button stops a second request while one is in flight; both result handlers
        // re-enable it through updateLoginButton.
        loginButton.setEnabled(false);
        TraceUtils.trackEvent(this, "login_pwd_click");

        // The device model is built from the Build model, the OS release and the device id;
        // stateCode is read here, so a late last-login update still applies.
        LoginServiceProvider.getLoginService().loginWithPwd(
                new DeviceModelBuilder(null, Build.MODEL, Build.VERSION.RELEASE, DeviceIdUtils.getDeviceId(this)).build(),
                mobile, pwd, stateCode, new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        // The cast expects a UserProfileExtensionObject; a null result passes
                        // through to onLoginSuccess, which shows a retry error for it.
                        final UserProfileExtensionObject profile = (UserProfileExtensionObject) data;
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                onLoginSuccess(profile);
                            }
                        });
                    }

                    @Override
                    public void onException(final String code, final String reason) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                onLoginFailed(code, reason);
                            }
                        });
                    }
                });
    }

    void onLoginSuccess(UserProfileExtensionObject profile) {
        // A result that arrives after the activity has started finishing is dropped, so no dialog
        // opens on a closing screen.
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        updateLoginButton();
        if (profile == null) {
            showLoginError("", getString(R.string.login_error_try_again));
            return;
        }
        TraceUtils.trackEvent(this, "login_pwd_success");
        // Hands the profile to LoginUtils before the result is checked further, on both navigation
        // branches.
        LoginUtils.handleLoginStatus(profile);
        if (profile.isDataComplete) {
            // The conversation fetch of up to three items runs only when the first org employee
            // exists and has isOrgAuth set.
            if (profile.orgEmployees != null && !profile.orgEmployees.isEmpty()
                    && profile.orgEmployees.get(0) != null && profile.orgEmployees.get(0).isOrgAuth) {
                IMEngine.getIMService(ConversationService.class).listConversations(null, 0, 3);
            }
            ContactInterface.getInterfaceImpl().nav2Home(this);
            finish();
        } else {
            // orgName stays null when there are no org employees and becomes "" when the first
            // entry is null.
            String orgName = null;
            if (profile.orgEmployees != null && !profile.orgEmployees.isEmpty()) {
                orgName = profile.orgEmployees.get(0) != null ? profile.orgEmployees.get(0).orgName : "";
            }
            // isDataComplete is always false on this branch, and the activity finishes after
            // navigating, just as it does on the home branch.
            LoginResultNavigator.navigate(this, true, orgName, profile.isDataComplete);
            finish();
        }
    }

    void onLoginFailed(String code, String reason) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        updateLoginButton();
        // The failure event records the raw error code before that code is turned into a message.
        TraceUtils.trackEventWithFormat(this, "login_pwd_fail", "errorCode=%s", code);
        String msg;
        // Each listed code maps to a fixed string resource; any other code shows the server's
        // reason as it is.
        if ("12304".equals(code)) {
            msg = getString(R.string.network_error);
        } else if ("12303".equals(code)) {
            msg = getString(R.string.server_down);
        } else if ("123002".equals(code)) {
            msg = getString(R.string.login_error_wrong_phoneorpwd);
        } else if ("12305".equals(code)) {
            msg = getString(R.string.login_error_try_again);
        } else if ("14001".equals(code)) {
            // For this code the server reason is preferred, with the device-security tip used only
            // when that reason is empty.
            msg = TextUtils.isEmpty(reason) ? getString(R.string.login_device_security_tip) : reason;
        } else {
            msg = reason;
        }
        showLoginError(code, msg);
    }

    private void showLoginError(String code, String msg) {
        // An empty message falls back to the server_down string, so a dialog always shows some
        // text.
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(msg) ? getString(R.string.server_down) : msg)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    void dismissProgress() {
        // Checking isShowing lets both result paths call this safely when the dialog was never
        // shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down so it does not outlive the
        // activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
