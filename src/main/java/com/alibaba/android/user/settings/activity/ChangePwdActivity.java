/*
 * Lets the user set or change an account password, then routes them on according to the TARGET
 * string passed in the launching intent. onCreate reads the intent extras, builds the views and
 * adjusts the action bar and button text for the target. initViews also starts a remote check
 * whose result decides whether the skip action is visible and sets the need-init-password flags.
 * The confirm click validates the length, then changePwd applies an optional rule check and sends
 * the change request with the intent's biz id and auth code. The response either closes the
 * screen, opens account settings, or continues through finishOrNavigateNext to a profile-result
 * screen or home.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.contact.utils.UserUtils;
import com.alibaba.android.user.login.ConfirmProfileDispatcher;
import com.alibaba.android.user.login.LoginTipHelper;
import com.alibaba.android.user.login.trust.TrustManage;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.utils.PwdCheckUtil;
import com.alibaba.android.user.utils.TouchDelegateUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.ViewUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.statistics.Statistics;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class ChangePwdActivity extends UserBaseActivity {
    private static final String TAG = ChangePwdActivity.class.getSimpleName();
    /**
     * Password field; the text watcher in initViews caps it at 20 characters and drives the
     * confirm button's enabled state.
     */
    ClearableEditText pwdInput;
    Button confirmButton;
    /**
     * Skip view returned by createJumpView; onCreateOptionsMenu places it in the action bar, and
     * it is the same view as jumpView.
     */
    private View actionView;
    private String areaCode;
    private TextView phoneNumberView;
    private String phoneNumber;
    private TextView pwdHintView;
    /**
     * Created lazily on first showProgressDialog and reused after that; onDestroy dismisses it.
     */
    DDProgressDialog progressDialog;
    private boolean isAdmin;
    private String target;
    private TextView jumpView;
    /**
     * True once the input reaches 8 characters; set only by the text watcher.
     */
    public boolean mInputPwdHasWords;
    /**
     * Current user's profile, read once in initViews; finishOrNavigateNext uses it to decide
     * whether the profile-result screen is needed.
     */
    private UserProfileExtensionObject userProfile;
    private String stateCode;
    private String mobile;
    private String bizId;
    private String authCode;
    /**
     * How the user was verified, read with a default of 3 and sent as text in the change-password
     * tracking events.
     */
    private int verifyType;
    private String source;
    private CheckBox seePwdCheckBox;

    @Override
    protected String getPageName() {
        return "register_setting_password_page";
    }

    @Override
    protected String getPageSpmCnt() {
        return "a2o5v.11793182.0.0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAdmin = TrustManage.checkAdmin();
        // The phone number arrives under the "setting_change_pwd" key, not a phone-specific key.
        phoneNumber = getIntent().getStringExtra("setting_change_pwd");
        areaCode = getIntent().getStringExtra("areaCode");
        target = getIntent().getStringExtra("TARGET");
        verifyType = getIntent().getIntExtra("intent_key_verify_type", 3);
        bizId = getIntent().getStringExtra("intent_key_biz_id");
        authCode = getIntent().getStringExtra("intent_key_auth_code");
        // The auth code is logged only as "***" or as an empty string, so its value never reaches
        // the log.
        UserLogUtil.d(TAG, "mBizId= " + bizId + ",mAuthCode+" + (TextUtils.isEmpty(authCode) ? "" : "***") + ",mTarget= " + target + ",mVerifyType = " + verifyType);
        // Runs before initViews so that source is already set if the change request's callbacks
        // report it.
        parseSource();
        // Must come before the restore below, because pwdInput only exists once initViews has
        // inflated the layout.
        initViews();
        hideToolbarDivide();
        if (savedInstanceState != null) {
            // The value saved under "phone" is the password field's text, as written by
            // onSaveInstanceState.
            pwdInput.setText(savedInstanceState.getString("phone"));
        }
        // The settings target gets an up button and the OK label, and reset_pwd gets an empty
        // title and the Finish label. Every other target gets an empty title, no home-as-up, and
        // the Next label.
        if ("intent_key_change_pwd_from_setting".equals(target)) {
            if (mActionBar != null) {
                mActionBar.setHomeButtonEnabled(true);
                mActionBar.setDisplayShowHomeEnabled(true);
                mActionBar.setDisplayHomeAsUpEnabled(true);
            }
            confirmButton.setText(R.string.login_ok);
        }
        if ("reset_pwd".equals(target)) {
            if (mActionBar != null) {
                mActionBar.setTitle("");
            }
            confirmButton.setText(R.string.finish);
        } else if (!"intent_key_change_pwd_from_setting".equals(target)) {
            // This branch skips the settings target, so the action bar and button text from the
            // block above are the ones that stay.
            if (mActionBar != null) {
                mActionBar.setTitle("");
                mActionBar.setHomeButtonEnabled(false);
                mActionBar.setDisplayShowHomeEnabled(true);
                mActionBar.setDisplayHomeAsUpEnabled(false);
                // setHomeAsUpIndicator is applied only on API level 18 and above.
                if (AndTools.isCompatibleApiLevel(18)) {
                    mActionBar.setHomeAsUpIndicator(R.drawable.small_home_up_indicator);
                }
            }
            confirmButton.setText(R.string.login_next);
        }

        if ("forgetPwd".equals(target)) {
            StatisticUtil.recordClick("forget_pwd_set_pwd");
        }

        // Despite its name, this only installs a touch listener that hides the keyboard later; it
        // does not hide it now.
        hideKeyboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The skip action is left out for reset_pwd and register. For every other target, jumpView
        // is shown as an always-visible item with id 1.
        if (!"reset_pwd".equals(target) && !"register".equals(target)) {
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.sure));
            item.setActionView(actionView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void changePwd(final String pwd) {
        // The rule check is switched by a remote dictionary value that defaults to true. When it
        // is on and PwdCheckUtil rejects the password at level 3, the request is never sent: the
        // remotely configured tip (falling back to a local string) is shown and the hint text
        // turns red.
        if (AguaEntry.getInstance().getDictValue("st_login_pwd", "is_check_pwd_rule", Boolean.TRUE).booleanValue()
                && !PwdCheckUtil.check(pwd, 3)) {
            showErrorDialog(AguaEntry.getInstance().getDictValue("st_login_pwd",
                    "password_invalid_tip", getString(R.string.st_login_password_invalid_tip)));
            pwdHintView.setTextColor(getResources().getColor(R.color.text_color_red));
            return;
        }
        // Disabling the button before sending blocks a second submit while the request is in
        // flight. Both callbacks enable it again.
        confirmButton.setEnabled(false);
        showProgressDialog();
        // The callback is wrapped by the event butler with this activity, and the same pattern is
        // used in checkHasPassword.
        UserProfileImpl.getInstance().changePwdV5(pwd, bizId, authCode, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Void>() {
            @Override
            public void onException(String errorId, String error) {
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13603);
                LoginRegisterTracker.trackState("password_change_state", "0", error);
                LoginRegisterTracker.trackChangePwdState(false, verifyType + "", error, source);
                dismissProgress();
                dismissLoadingDialog();
                confirmButton.setEnabled(true);
                // Three known error ids map to the network, server and verification-code strings.
                // Any other id shows the server's message, or a generic network tip when that
                // message is empty.
                if ("12304".equals(errorId)) {
                    showErrorDialog(getResources().getString(R.string.network_error));
                } else if("12303".equals(errorId)) {
                    showErrorDialog(getResources().getString(R.string.server_down));
                } else if ("123002".equals(errorId)) {
                    showErrorDialog(getResources().getString(R.string.login_error_phone_code));
                } else if (!TextUtils.isEmpty(error)){
                    showErrorDialog(error);
                }else{
                    showErrorDialog(getResources().getString(R.string.st_xuexi_net_error_tip));
                }
            }


            @Override
            public void onDataReceived(Void aVoid) {
                LoginRegisterTracker.trackChangePwdState(true, verifyType + "", "", source);

                // A successful change clears the need-init-password flag that checkHasPassword may
                // have set.
                UserUtils.setNeedInitPwd(false);
                confirmButton.setEnabled(true);
                dismissProgress();
                dismissLoadingDialog();

                // On success, the settings and empty_pwd targets show a toast, send the local
                // "action_user_password_changed" broadcast for other screens, and close.
                if ("intent_key_change_pwd_from_setting".equals(target) || "empty_pwd".equals(target)) {
                    AndTools.showToast(getString(R.string.input_pwd_change_success));
                    LocalBroadcastManager.getInstance(ChangePwdActivity.this).sendBroadcast(new Intent("action_user_password_changed"));
                    finish();
                } else if ("reset_pwd".equals(target)) {
                    // For reset_pwd the account-safety page is opened with
                    // FLAG_ACTIVITY_CLEAR_TOP, so matching activities above it in the task are
                    // cleared, and then this screen closes.
                    DoraemonTools.getNavigator(ChangePwdActivity.this).to("https://qr.dingtalk.com/account_safe_settings.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            return intent;
                        }
                    });
                    finish();
                } else {
                    finishOrNavigateNext();
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, ApiEventListener.class, this));

        // This is recorded as soon as the request is sent, whatever its result turns out to be.
        LoginRegisterTracker.trackSeerClick("register_next_btn");
    }

    private void hideKeyboard() {
        findViewById(R.id.vertical_scroll_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AndTools.hideKeyboard(ChangePwdActivity.this, view);
                // Returning false leaves the touch unconsumed, so the scroll layout still scrolls
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    private void checkHasPassword(String areaCode, String mobile) {
        // The area code is given a leading "+" when it lacks one, so "86" and a mobile number
        // become "+86-" followed by that number.
        if (areaCode != null && !areaCode.startsWith("+")) {
            areaCode = "+" + areaCode;
        }
        AuthorizationAPIImpl.getInstance().checkHasPwd(areaCode + "-" + mobile, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onException(String code, String msg) {
                // On failure only a toast is shown. The flags and the skip view keep whatever
                // state they had before.
                AndTools.showToast(msg);
            }


            @Override
            public void onDataReceived(Boolean hasPwd) {
                // The reply is converted with true as the fallback argument and stored as the
                // need-init-password flag. For register and forgetPwd it is also stored as the V2
                // flag.
                boolean open = ConvertVoUtil.convertBoolean(hasPwd, true);
                UserUtils.setNeedInitPwd(open);
                if ("register".equals(target) || "forgetPwd".equals(target)) {
                    UserUtils.setNeedInitPwdV2(open);
                }

                // When the flag is set, notifications are turned off, the skip action is hidden
                // and the user is marked as new.
                if (open) {
                    MainModuleInterface.getInterfaceImpl().enableNotification(false);
                    dismissLoadingDialog();
                    jumpView.setVisibility(View.GONE);
                    UserEngine.getInstance().setNewUser(true);
                } else {
                    // When the flag is clear, skip stays hidden for settings, SignUpWithPwd and
                    // register and is shown for all other targets. For forgetPwd the V2 flag is
                    // then forced to true, overriding the false stored just above.
                    if ("intent_key_change_pwd_from_setting".equals(target) || "SignUpWithPwd".equals(target)) {
                        jumpView.setVisibility(View.GONE);
                    } else if ("register".equals(target)) {
                        jumpView.setVisibility(View.GONE);

                    } else {
                        jumpView.setVisibility(View.VISIBLE);
                        if ("forgetPwd".equals(target)) {
                            UserUtils.setNeedInitPwdV2(true);
                        }
                    }
                }


            }


            @Override
            public void onProgress(Object o, int i) {
            }
        }, ApiEventListener.class, this));

    }

    private View createJumpView() {
        jumpView = StActionBarMenuTextView.create(this, R.string.jump);
        jumpView.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The view is disabled before navigating so that repeated taps do nothing.
                // finishOrNavigateNext enables it again if it opens the profile-result screen.
                jumpView.setEnabled(false);
                DoraemonUT.uploadClickProps(v, "skip", null, "a2o5v.11793182.1.skip");
                finishOrNavigateNext();
            }
        });
        return jumpView;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private Drawable createToggleDrawable() {
        // Both icons are 18dp squares drawn in the same secondary text colour.
        int iconSize = AndTools.dp2px(this, 18f);
        String mIconHidePwd = getString(R.string.icon_Y_24_hidepassword);
        int mIconColor= getResources().getColor(R.color.ui_xuexi_common_level2_text_color);
        DtIconFontDrawable hideDrawable = new DtIconFontDrawable(mIconHidePwd,mIconColor);
        hideDrawable.setIntrinsicWidth(iconSize);
        hideDrawable.setIntrinsicHeight(iconSize);
        String mIconShowPwd = getString(R.string.icon_Y_24_showpassword);
        DtIconFontDrawable showDrawable = new DtIconFontDrawable(mIconShowPwd,mIconColor);
        showDrawable.setIntrinsicWidth(iconSize);
        showDrawable.setIntrinsicHeight(iconSize);
        StateListDrawable rd = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the checked state must be
        // added before the wildcard. Checked shows the hide-password icon and every other state
        // shows the show-password icon.
        rd.addState(new int[]{android.R.attr.state_checked}, hideDrawable);
        rd.addState(StateSet.WILD_CARD, showDrawable);
        return rd;
    }

    private void parseSource() {
        Uri data = getIntent().getData();
        if (data != null) {
            // source comes from the "source" query parameter of the intent's data URI, and stays
            // null when there is no URI.
            source = data.getQueryParameter("source");
        }
        UserLogUtil.d(TAG, "getSource " + data + "," + source);
    }

    private void navigateHome() {

        // Home is opened only when LoginTipHelper reports that no login tips are to be shown.
        // Otherwise the method does nothing.
        if (LoginTipHelper.isShowLoginTips(this)) {
        } else {
            ContactInterface.getInterfaceImpl().nav2Home(this);
        }
    }


    private void finishOrNavigateNext() {
        // The forgetPwd path clears the V2 need-init flag that checkHasPassword may have set to
        // true.
        if ("forgetPwd".equals(target)) {
            UserUtils.setNeedInitPwdV2(false);
        }

        // The profile-result screen opens only when the intent asks for it and the loaded profile
        // is incomplete. Otherwise the user goes home.
        if (IntentUtils.getBoolean(getIntent(), "intent_key_result_to_edit_profile", false)
                && null != this.userProfile && !this.userProfile.isDataComplete) {
            // Both buttons are enabled again because the user may come back to this screen from
            // the result screen.
            jumpView.setEnabled(true);
            confirmButton.setEnabled(true);
            String orgName = null;
            // The first org employee's name is passed on. It is null when there are no employees
            // and empty when the first entry is null.
            if (null != this.userProfile.orgEmployees && this.userProfile.orgEmployees.size() > 0) {
                OrgEmployeeObject orgEmployeeObject = this.userProfile.orgEmployees.get(0);
                orgName = null != orgEmployeeObject ? orgEmployeeObject.orgName : "";
            }
            ConfirmProfileDispatcher.goLoginResultActivity(this, true, orgName, this.userProfile.isDataComplete);
        } else {
            navigateHome();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_change_pwd);
        pwdInput = (ClearableEditText) findViewById(R.id.et_pwd_input);
        // The custom clear icon comes from ViewUtil.
        pwdInput.setClearDrawable(ViewUtil.getOptimizePwdClearInputDrawable());
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setTypeface(TypeFaceUtil.createFZTEYS(this));
        pwdHintView = (TextView) findViewById(R.id.pwd_hint);
        phoneNumberView = (TextView) findViewById(R.id.tv_change_pwd_mobilenum);
        // jumpView must exist before checkHasPassword runs, because its callback changes the
        // view's visibility.
        actionView = createJumpView();
        seePwdCheckBox = (CheckBox) findViewById(R.id.cb_see_pwd);
        userProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (null != userProfile) {
            stateCode = userProfile.stateCode;
            mobile = userProfile.mobile;
        }
        // The remote check is skipped for reset_pwd. Otherwise it prefers the profile's state code
        // and mobile and falls back to the intent's area code and phone number.
        if (!"reset_pwd".equals(target)) {
            if (!TextUtils.isEmpty(stateCode) && !TextUtils.isEmpty(mobile)) {
                checkHasPassword(stateCode, mobile);
            } else {
                checkHasPassword(areaCode, phoneNumber);
            }
        }
        // An empty string stands in for a missing number so the formatted label never shows
        // "null".
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        phoneNumberView.setText(getString(R.string.phone_number, phoneNumber));
        // The button starts disabled and is enabled only by the watcher once the text reaches the
        // minimum length.
        confirmButton.setEnabled(false);

        pwdInput.addTextChangedListener(new TextWatcher() {
            int MIN_LENGTH = 8;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 7 characters leave the button disabled and 8 enable it.
                if (s.length() < MIN_LENGTH) {
                    mInputPwdHasWords = false;
                } else {
                    mInputPwdHasWords = true;
                }
                if (mInputPwdHasWords == true) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }

                // Pasting 25 characters shows a toast, cuts the text to 20 and puts the cursor at
                // the end. setText triggers this watcher again with length 20, which enables the
                // button and does not cut a second time.
                if (!TextUtils.isEmpty(s) && s.length() > 20) {
                    AndTools.showToast(getString(R.string.pwd_is_too_long));
                    pwdInput.setText(s.toString().substring(0, 20));
                    pwdInput.setSelection(20);
                }
            }
        });

        seePwdCheckBox.setBackgroundDrawable(createToggleDrawable());
        // This is set before the listener is attached, so it only sets the icon state and does not
        // change the field's transformation.
        seePwdCheckBox.setChecked(true);
        seePwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked masks the text and unchecked shows it in plain form. Moving the cursor
                // to the end keeps it from jumping to the start when the transformation changes.
                if (isChecked) {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                pwdInput.setSelection(pwdInput.length());
            }
        });
        // 扩大密码可见切换按钮的点击区域
        int extendLen = AndTools.dp2px(this, 8);
        // The same 8dp margin is added on all four sides.
        TouchDelegateUtils.expandViewTouchDelegate(seePwdCheckBox,
                extendLen,
                extendLen,
                extendLen,
                extendLen);
    }

    private void showErrorDialog(String msg) {
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setPositiveButton(R.string.sure, null);
        // An empty message falls back to the server-down string, so the dialog never has a blank
        // title.
        builder.setTitle(TextUtils.isEmpty(msg)?getResources().getString(R.string.server_down):msg);
        builder.show();
    }

    /**
     * Unlike showErrorDialog, the given title is used as is, with no fallback.
     */
    private void showTipDialog(String errorString) {
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setTitle(errorString).setPositiveButton(R.string.sure, null);
        builder.show();
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DDProgressDialog(this);
            progressDialog.setMessage(getString(R.string.sending));
        }
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back works only for the settings target. For every other target the back press is
        // ignored, so the user has to leave through confirm or skip.
        if ("intent_key_change_pwd_from_setting".equals(target)) {
            super.onBackPressed();
        }
    }


    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            DoraemonUT.uploadClickProps(v, "set_pwd_next", null, "a2o5v.11793182.1.set_pwd_next");
            // With no network, a dialog is shown and nothing is validated or sent.
            if (!AndTools.isNetworkAvailable(this)) {
                showNetworkErrorDialog();
                return;
            }
            AndTools.hideKeyboard(this, pwdInput);
            // Spaces are removed before the length check. "abcd efgh" becomes 8 characters and is
            // accepted, while "abc defg" becomes 7 and gets the "at least 8" tip.
            String pwd = pwdInput.getText().toString().replaceAll(" ", "");
            if (TextUtils.isEmpty(pwd) || (pwd.length() < 8 || pwd.length() > 20)) {
                //密码规则提示
                if (pwd.length() > 20) {
                    showTipDialog(getString(R.string.pls_input_pwd_less_than_20));
                } else if (pwd.length() < 8) {
                    showTipDialog(getString(R.string.and_pls_input_pwd_above_n, "8"));
                } else {
                    showTipDialog(getString(R.string.input_pwd_format_error));
                }
            } else {
                // Only passwords of 8 to 20 characters, after spaces are removed, reach changePwd.
                changePwd(pwd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so that its window does not
        // outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The password text is saved under the "phone" key, which onCreate reads back.
        outState.putString("phone", pwdInput.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
