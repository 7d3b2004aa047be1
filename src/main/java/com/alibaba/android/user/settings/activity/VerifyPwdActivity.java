/*
 * Collects the user's current password, checks it with the server and then sends the user on to
 * the flow named by the "TARGET" intent extra. onCreate reads the extras into the target and
 * settingChangePwd fields and calls initView, which sets up the wording, input rules, the
 * show/hide toggle and the confirm button. Tapping confirm runs checkPwd, whose callback picks a
 * next step only when the server reports the password as passed. The bizId and authcode from that
 * check are passed on with every next step except "unregister", which is handed off with only this
 * activity.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.contact.utils.UserNavigator;
import com.alibaba.android.user.idl.models.AuthcodeModel;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.ViewUtil;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class VerifyPwdActivity extends UserBaseActivity {
    /**
     * Every method here first asks AndroidInstantRuntime.support whether this field can take the
     * call for the given key; if so the call, with its arguments, is handed to ipc$dispatch and
     * the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    private TextView verifyPwdTitle;
    private TextView pwdHint;
    private ClearableEditText pwdInput;
    private CheckBox seePwdCheckBox;
    private Button confirmButton;
    /**
     * Raw "setting_change_pwd" extra, never read here except to be forwarded unchanged to the web
     * password page.
     */
    private String settingChangePwd;
    /**
     * Chooses both the wording in initView and the branch taken after a passed check; it may be
     * null, which TextUtils.equals treats as matching none of the known targets.
     */
    private String target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Returning right after the dispatch keeps the layout and initView from running a second
        // time for the same call.
        if (AndroidInstantRuntime.support($ipChange, "77110")) {
            $ipChange.ipc$dispatch("77110", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);
        hideToolbarDivide();
        if (mActionBar != null) {
            mActionBar.setTitle("");
        }
        // Both extras are read before initView because the title, hint and placeholder texts
        // depend on target.
        settingChangePwd = getIntent().getStringExtra("setting_change_pwd");
        target = getIntent().getStringExtra("TARGET");
        UserLogUtil.d("VerifyPwdActivity", "onCreate " + settingChangePwd + "," + target);
        initView();
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "77108")) {
            $ipChange.ipc$dispatch("77108", new Object[]{this});
            return;
        }
        pwdInput = (ClearableEditText) findViewById(R.id.et_pwd_input);
        seePwdCheckBox = (CheckBox) findViewById(R.id.cb_see_pwd);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setTypeface(TypeFaceUtil.createFZTEYS(this));

        pwdHint = (TextView) findViewById(R.id.pwd_hint);
        TypefaceManager.setTextViewDefaultFont(pwdHint);
        verifyPwdTitle = (TextView) findViewById(R.id.verify_pwd_title);
        // Only "unregister" gets its own title, hint and placeholder; any other value, null
        // included, uses the change-password wording.
        verifyPwdTitle.setText(getString(TextUtils.equals(target, "unregister")
                ? R.string.st_unregister_login_change_psd_check : R.string.st_login_change_psd_check_old));
        pwdHint.setText(getString(TextUtils.equals(target, "unregister")
                ? R.string.st_unregister_login_change_psd_ps : R.string.st_login_change_psd_ps));

        // The button starts disabled because the field starts empty and afterTextChanged only
        // enables it from six characters on.
        confirmButton.setEnabled(false);
        pwdInput.setHint(getString(TextUtils.equals(target, "unregister")
                ? R.string.st_unregister_login_change_psd_check : R.string.dt_login_password_input_placeholder));
        pwdInput.setClearDrawable(ViewUtil.getOptimizePwdClearInputDrawable());
        // Only afterTextChanged does work; the other two callbacks are empty beyond the dispatch
        // check.
        pwdInput.addTextChangedListener(new TextWatcher() {
            private static transient IpChange $ipChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (AndroidInstantRuntime.support($ipChange, "77068")) {
                    $ipChange.ipc$dispatch("77068", new Object[]{this, s, start, count, after});
                    return;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AndroidInstantRuntime.support($ipChange, "77070")) {
                    $ipChange.ipc$dispatch("77070", new Object[]{this, s, start, before, count});
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (AndroidInstantRuntime.support($ipChange, "77062")) {
                    $ipChange.ipc$dispatch("77062", new Object[]{this, text});
                    return;
                }
                // Enables confirm for six or more characters; for example "abc12" (5) keeps it
                // off, "abc123" (6) turns it on.
                if (!TextUtils.isEmpty(text) && text.length() >= 6) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }

                // Input over 20 characters is cut back: pasting 25 characters shows the toast,
                // keeps the first 20 and puts the cursor at the end.
                if (!TextUtils.isEmpty(text) && text.length() > 20) {
                    AndTools.showToast(getString(R.string.st_login_password_input_long));
                    // setText calls this watcher again, now with exactly 20 characters, so that
                    // pass keeps confirm enabled and does not truncate again.
                    pwdInput.setText(text.toString().substring(0, 20));
                    pwdInput.setSelection(20);
                }
            }
        });
        // The toggle draws its icon from the checked state through createPwdToggleDrawable, so
        // checked shows the hide-password glyph.
        seePwdCheckBox.setBackground(createPwdToggleDrawable());
        // This runs before the listener is attached, so starting checked does not itself change
        // the field's transformation method.
        seePwdCheckBox.setChecked(true);
        seePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AndroidInstantRuntime.support($ipChange, "77074")) {
                    $ipChange.ipc$dispatch("77074", new Object[]{this, buttonView, isChecked});
                    return;
                }
                UserLogUtil.d("VerifyPwdActivity", "onCheckedChanged " + isChecked);
                // Checked masks the text; unchecked shows it in clear while
                // HideReturnsTransformationMethod still hides carriage returns.
                if (isChecked) {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the caret, so it is put back at the
                // end of the current text.
                pwdInput.setSelection(pwdInput.length());
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "77080")) {
                    $ipChange.ipc$dispatch("77080", new Object[]{this, v});
                    return;
                }
                // Closes the keyboard before the request so error toasts and the next screen are
                // not covered.
                AndTools.hideKeyboard(VerifyPwdActivity.this, confirmButton);
                checkPwd();
            }
        });
    }

    private void checkPwd() {
        if (AndroidInstantRuntime.support($ipChange, "77099")) {
            $ipChange.ipc$dispatch("77099", new Object[]{this});
            return;
        }
        String pwd = pwdInput.getText().toString();
        // The current time in milliseconds, as text, serves as the id for this check and is passed
        // to whichever next step follows, so one id ties the check to the follow-up step.
        final String bizId = String.valueOf(System.currentTimeMillis());
        UserProfileImpl.getInstance().checkPwdV3(pwd, bizId, new ApiEventListener<AuthcodeModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(AuthcodeModel authcodeModel) {
                if (AndroidInstantRuntime.support($ipChange, "77086")) {
                    $ipChange.ipc$dispatch("77086", new Object[]{this, authcodeModel});
                    return;
                }
                // A null result ends here with only a log line: no toast, no tracking and the
                // screen stays open.
                if (authcodeModel == null) {
                    UserLogUtil.d("VerifyPwdActivity", " checkPwdV3 onDataReceived, the authcodeModel is null ");
                    return;
                }

                // convertBoolean turns the server's passed flag into the decision between moving
                // on and showing the wrong-password toast.
                if (ConvertVoUtil.convertBoolean(authcodeModel.passed)) {
                    // For "unregister" the account interface opens the next screen; this branch
                    // neither finishes this activity nor records tracking.
                    if (TextUtils.equals(target, "unregister")) {
                        AccountInterface.getInterfaceImpl().navToUnregister(VerifyPwdActivity.this);
                    } else if (TextUtils.equals(target, "want_change_mobile")) {
                        navToChangeMobile(bizId, authcodeModel.authcode);
                        LoginRegisterTracker.trackVerifyState(true, 2);
                    } else if (TextUtils.equals(target, "create_lock_pwd")
                            || TextUtils.equals(target, "dissolution_org")
                            || TextUtils.equals(target, "mokey_pwd_check")) {
                        //发送验证完成广播
                        Intent it = new Intent("action_verify_phone_target_finish");
                        // Listeners get back the original target plus the bizId and authcode, so
                        // they can tell which flow finished and use the check's result.
                        it.putExtra("TARGET", target);
                        it.putExtra("intent_key_biz_id", bizId);
                        it.putExtra("intent_key_auth_code", authcodeModel.authcode);
                        LocalBroadcastManager.getInstance(VerifyPwdActivity.this).sendBroadcast(it);
                        // These three targets return by broadcast, not by opening a screen, so
                        // this activity just closes after sending it.
                        VerifyPwdActivity.this.finish();
                        LoginRegisterTracker.trackVerifyState(true, 2);
                    } else {
                        // Any other target, including none, goes to the web password page.
                        navToWebPwd(bizId, authcodeModel.authcode);
                        LoginRegisterTracker.trackVerifyState(true, 2);
                    }

                } else {
                    // A failed password keeps the screen open with the typed text so the user can
                    // correct it and try again.
                    AndTools.showToast(R.string.st_login_change_psd_error);
                    LoginRegisterTracker.trackVerifyState(false, 2);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "77090")) {
                    $ipChange.ipc$dispatch("77090", new Object[]{this, data, Integer.valueOf(progress)});
                    return;
                }

            }

            @Override
            public void onException(String code, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "77089")) {
                    $ipChange.ipc$dispatch("77089", new Object[]{this, code, reason});
                    return;
                }
                // Request errors log the server's code and reason, show them through
                // showErrorToast and record a failed verification like a wrong password.
                UserLogUtil.d("VerifyPwdActivity", "checkPwd fail " + code + "," + reason);
                AndTools.showErrorToast(code, reason);
                LoginRegisterTracker.trackVerifyState(false, 2);
            }
        });
    }

    private Drawable createPwdToggleDrawable() {
        if (AndroidInstantRuntime.support($ipChange, "77101")) {
            return (Drawable) $ipChange.ipc$dispatch("77101", new Object[]{this});
        }
        // Both icons are set to 18dp square so the StateListDrawable gives the checkbox a fixed
        // size whichever state is shown.
        int pwdToggleDrawableDimen = AndTools.dp2px(this, 18.0F);
        String teyeClosedContent = getString(R.string.icon_Y_24_hidepassword);
        int pwdIconColor = getResources().getColor(R.color.ui_xuexi_common_level2_text_color);
        DtIconFontDrawable teyeClosedDrawable = new DtIconFontDrawable(teyeClosedContent, pwdIconColor);
        teyeClosedDrawable.setIntrinsicWidth(pwdToggleDrawableDimen);
        teyeClosedDrawable.setIntrinsicHeight(pwdToggleDrawableDimen);

        String teyeOpenContent = getString(R.string.icon_Y_24_showpassword);
        DtIconFontDrawable teyeOpenDrawable = new DtIconFontDrawable(teyeOpenContent, pwdIconColor);
        teyeOpenDrawable.setIntrinsicWidth(pwdToggleDrawableDimen);
        teyeOpenDrawable.setIntrinsicHeight(pwdToggleDrawableDimen);

        StateListDrawable pwdToggleDrawable = new StateListDrawable();
        // StateListDrawable takes the first matching entry, so the checked state must come before
        // the wildcard, which would otherwise match every state.
        pwdToggleDrawable.addState(new int[]{android.R.attr.state_checked}, teyeClosedDrawable);
        pwdToggleDrawable.addState(StateSet.WILD_CARD, teyeOpenDrawable);

        return pwdToggleDrawable;
    }

    private void navToWebPwd(final String bizId, final String authCode) {
        if (AndroidInstantRuntime.support($ipChange, "77103")) {
            $ipChange.ipc$dispatch("77103", new Object[]{this, bizId, authCode});
            return;
        }
        // The IntentRewriter adds this activity's extras to the intent the navigator builds for
        // the page.
        DoraemonTools.getNavigator(this).to("https://qr.app.example/pwd.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "77093")) {
                    return (Intent) $ipChange.ipc$dispatch("77093", new Object[]{this, intent});
                }
                // Both original extras are forwarded so the page can tell a settings password
                // change and the requested target apart.
                intent.putExtra("setting_change_pwd", settingChangePwd);
                intent.putExtra("TARGET", target);
                // Verify type 2 is the same value this activity passes to trackVerifyState for its
                // outcomes.
                intent.putExtra("intent_key_verify_type", 2);
                intent.putExtra("intent_key_biz_id", bizId);
                intent.putExtra("intent_key_auth_code", authCode);
                return intent;
            }
        });
        // Closes right after asking for navigation, so going back from the page skips this
        // password screen.
        VerifyPwdActivity.this.finish();
    }

    private void navToChangeMobile(String bizId, String authCode) {
        if (AndroidInstantRuntime.support($ipChange, "77106")) {
            $ipChange.ipc$dispatch("77106", new Object[]{this, bizId, authCode});
            return;
        }
        // The change-mobile screen gets the bizId and authcode from the passed check, and this
        // screen closes behind it.
        UserNavigator.navChangedMobileActivity(this, bizId, authCode);
        finish();
    }
}
