/*
 * Checks a four-character passcode typed on the base passcode screen against an expected value
 * taken from the intent, and keeps a per-user failure count in preferences. onCreate reads the
 * title and expected value. Each content change is checked once it reaches four characters. A
 * match clears the count and returns RESULT_OK. A miss raises the count and shows how many tries
 * are left, and at five misses a non-cancelable dialog offers only a relogin that logs the user
 * out.
 */
package com.alibaba.android.user.pwd.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;

public class ValidatePwdActivity extends BasePwdActivity {
    /**
     * Default title; onCreate replaces it with the "first_step_title_res" extra when the intent
     * carries one.
     */
    private int firstStepTitleRes = R.string.enter_security_passcode;
    private String validatePwd;

    private int tooManyErrorTitleRes = R.string.security_passcode_error_too_much;

    /**
     * Logs out through the base context, then closes this screen.
     */
    protected void logout() {
        DingtalkBase.getInstance().getBaseDDContext().logout(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstStepTitleRes = getIntent().getIntExtra("first_step_title_res", R.string.enter_security_passcode);
        validatePwd = getIntent().getStringExtra("validate_pwd");

        setPwdTitle(getString(firstStepTitleRes));
        setErrorTip("");
        showBackButton();
    }

    protected void onLogoutClick() {
        logout();
    }

    @Override
    protected void onPwdContentChanged(String cs) {
        if (!TextUtils.isEmpty(cs)) {
            int len = cs.length();
            // Only exactly four characters trigger a check; shorter input waits for more digits.
            if (len == 4) {
                boolean matched = false;
                // Any exception from PwdChecker leaves matched false, so it counts as a wrong
                // attempt.
                try {
                    matched = PwdChecker.check(validatePwd, cs, DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (matched) {
                    // The key ends with the current uid, so each account has its own counter; a
                    // correct entry resets it to 0.
                    PreferenceUtils.setInt(this, "pref_pwd_error_count_" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), 0);
                    onValidateOk();
                } else {
                    int errorCount = PreferenceUtils.getInt(this, "pref_pwd_error_count_" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), 0);
                    errorCount += 1;
                    // Example: a stored count of 3 becomes 4, is saved, and the tip shows 1 try
                    // left; a stored count of 4 becomes 5, the dialog is shown, and 5 is not
                    // written.
                    if (errorCount >= 5) {
                        showLogoutDialog();
                    } else {
                        PreferenceUtils.setInt(this, "pref_pwd_error_count_" + DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), errorCount);
                        setErrorTip(ResHelper.getString(R.string.security_passcode_error_tip, 5 - errorCount));
                    }
                    // The 1000 ms delay keeps the wrong entry visible while the shake plays.
                    clearPwdContentDelay(1000);
                    shake();
                }
            }
        }

    }

    protected void onValidateOk() {
        setResult(RESULT_OK);
        finish();
    }

    protected void showLogoutDialog() {
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setTitle(getString(tooManyErrorTitleRes))
                .setPositiveButton(R.string.security_passcode_error_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLogoutClick();
                    }
                });
        // Back press cannot dismiss the dialog, so relogin is the only way out.
        builder.setCancelable(false);
        builder.show();
    }
}
