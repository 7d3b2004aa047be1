/*
 * Confirms that the current user should be bound to an organization's mail, showing the email and
 * org name passed in the intent. Only the QR token is sent, in a one-key employee bind request.
 * Known error codes open a warning dialog through showWarningDialog, and other errors use the
 * generic display. On success the redirect page opens, and the bindSucceeded flag makes the next
 * onResume close this screen.
 */
package com.alibaba.alimei.mail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.alimei.cmail.CMailRpcError;
import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.DisplayUtils;
import unnamed.EmailLogger;
import unnamed.LoadCallback;
import unnamed.ServiceLocator2;
import unnamed.StatisticsTracker;
import unnamed.OneKeyEmpBindRequest;
import unnamed.UrlRouter;
import unnamed.OneKeyEmpBindResult;

public class CMailNewUserImportConfirmActivity extends MailBaseActivity implements View.OnClickListener {
    private String email;

    private String orgName;

    private String token;

    /**
     * Read from the intent with 0 as default. No method shown here uses it.
     */
    private Long orgId;

    private TextView emailLabel;

    private TextView orgNameLabel;

    private Button bindButton;

    /**
     * Set by the success callback before navigation. onResume then finishes the activity when the
     * user comes back.
     */
    private boolean bindSucceeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_cmail_new_user_import_confirm);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        emailLabel = (TextView) findViewById(AppResources.IdRes.email_address_label);
        orgNameLabel = (TextView) findViewById(AppResources.IdRes.org_name_label);
        bindButton = (Button) findViewById(AppResources.IdRes.user_bind_btn);

        orgName = intent.getStringExtra("mail_bind_org_name");
        orgId = intent.getLongExtra("mail_bind_org_id", 0);
        // The extra key must match the sender's spelling exactly, or the email label stays empty.
        email = intent.getStringExtra("mail_bind_mail_accpunt");
        token = intent.getStringExtra("mail_qr_token");
        emailLabel.setText(email);
        orgNameLabel.setText(orgName);

        bindButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bindSucceeded) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a token the click is ignored silently: no loading dialog, no request and no
        // message.
        if (v == bindButton && !TextUtils.isEmpty(token)) {
            showLoadingDialog();
            StatisticsTracker.track("mail_bind_account_click");
            EmailLogger.log("start bind account");
            final CMailIService accountService = ServiceLocator2.getService(CMailIService.class);
            OneKeyEmpBindRequest tokenRequest = new OneKeyEmpBindRequest();
            // The request carries only the token. The email and org name shown on screen are not
            // sent.
            tokenRequest.token = token;
            accountService.oneKeyEmpBindToOrg(tokenRequest, new LoadCallback<OneKeyEmpBindResult>() {
                @Override
                public final void onException(String errorCode, String msg, Throwable t) {
                    if (!CMailNewUserImportConfirmActivity.this.isDestroyed()) {
                        CMailNewUserImportConfirmActivity.this.dismissLoadingDialog();
                        AppLogger.logRpcError("oneKeyEmpBindToOrg", errorCode, msg, t);
                        // Two bind conflicts get a warning dialog with their own message. Any
                        // other code, including null, goes to showError.
                        if (CMailRpcError.ALREADY_BIND_HAS_DIFFERENT_EMAIL.getErrorCode().equals(errorCode)) {
                            CMailNewUserImportConfirmActivity.this.showWarningDialog(AppResources.StringRes2.dt_mail_bind_email_not_match);
                        } else if (CMailRpcError.EMAIL_IS_EXIST.getErrorCode().equals(errorCode)) {
                            CMailNewUserImportConfirmActivity.this.showWarningDialog(AppResources.StringRes2.dt_mail_bind_email_has_exist);
                        } else {
                            DisplayUtils.showError(errorCode, msg);
                        }
                    }
                }

                @Override
                public final void onLoadSuccess(OneKeyEmpBindResult userBindResult) {
                    if (!CMailNewUserImportConfirmActivity.this.isDestroyed()) {
                        CMailNewUserImportConfirmActivity.this.dismissLoadingDialog();
                        // Flagged before navigating, so returning from the opened page closes this
                        // confirmation.
                        CMailNewUserImportConfirmActivity.this.bindSucceeded = true;
                        String importUrl = userBindResult.redirectUrl;
                        if (TextUtils.isEmpty(importUrl)) {
                            // Fallback page when the bind result carries no redirect link.
                            importUrl = "https://tms.example/markets/app/dl-yg?wh_ttid=phone";
                        }
                        UrlRouter.getInstance().open(CMailNewUserImportConfirmActivity.this, importUrl, null, false, false);
                    }
                }
            });
        }
    }

    /**
     * Shows a warning-titled dialog with the given message. Its one choice only dismisses the
     * dialog, leaving the user on the confirm screen.
     */
    private void showWarningDialog(@StringRes int msgId) {
        CustomDialog dialog = new CustomDialog(CMailNewUserImportConfirmActivity.this);
        dialog.title = getString(AppResources.StringRes2.dt_mail_bind_warning_title);
        dialog.setCanceledOnTouchOutside(true);
        dialog.message = getString(msgId);
        dialog.setItems(AppResources.ButtonRes.mail_bind_warning_choose, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
