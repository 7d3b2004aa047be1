/*
 * Lets the user bind mail to an organization in one of two modes: an existing org passed in by id
 * or name, or a new org whose name the user types. onCreate reads the org extras and picks the
 * mode, and onClick sends the matching one-key bind request with the QR token. Both request
 * callbacks report errors as dialogs or toasts. On success they store the org id and name from the
 * result, set bindSucceeded and open the redirect page. When the user returns, onResume sees
 * bindSucceeded, closes this screen and opens the org home if both id and name are known.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.alimei.cmail.CMailRpcError;
import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.DisplayUtils;
import unnamed.EmailLogger;
import unnamed.LoadCallback;
import unnamed.OneKeyBindResult;
import unnamed.OneKeyBindWithOrgIdRequest;
import unnamed.OneKeyBindWithOrgNameRequest;
import unnamed.ServiceLocator2;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;
import unnamed.UrlRouter;
import unnamed.ValueUtils;

public class CMailNewOrganizationImportActivity extends MailBaseActivity implements View.OnClickListener {

    private EditText orgNameInput;

    private Button bindButton;

    /**
     * True only when the intent carried neither a non-empty org name nor a positive org id.
     * onClick then sends a name-based bind with the typed text instead of an id-based one.
     */
    private boolean isNameInputMode = false;

    /**
     * Sent as the token in both bind requests. It is read from the intent without a check, so it
     * may be null.
     */
    private String qrToken;

    /**
     * Starts at 0 when the intent has no id extra. Success callbacks overwrite it only with a
     * positive parsed id, and onResume reads it to open the org home.
     */
    long orgId;

    /**
     * Starts as the intent's name and is replaced only by a non-empty name from a bind result. In
     * name mode it stays empty unless the result supplies one.
     */
    String orgName;

    /**
     * Set by a success callback just before the redirect page is opened, so the next onResume
     * finishes this activity instead of leaving the form open.
     */
    boolean bindSucceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_cmail_new_organization_import);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        orgNameInput = (EditText) findViewById(AppResources.IdRes.org_name_textfield);
        bindButton = (Button) findViewById(AppResources.IdRes.bindBtn);
        bindButton.setFocusable(true);
        // Hides the soft keyboard whenever the name field loses focus.
        orgNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    DisplayUtils.hideKeyboard(CMailNewOrganizationImportActivity.this, view);
                }
            }
        });
        this.orgName = intent.getStringExtra("mail_bind_org_name");
        this.orgId = intent.getLongExtra("mail_bind_org_id", 0);
        this.qrToken = intent.getStringExtra("mail_qr_token");
        // Without a known org, the user types the name of a new one
        if (!TextUtils.isEmpty(this.orgName) || this.orgId > 0) {
            // With only an id passed in, orgName may be null; the field then shows empty text but
            // is still locked against editing.
            orgNameInput.setText(this.orgName);
            orgNameInput.setFocusable(false);
            orgNameInput.setFocusableInTouchMode(false);
        } else {
            isNameInputMode = true;
        }

        bindButton.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In id mode the field cannot be edited, so any keyboard shown on attach is hidden at
        // once.
        if (!isNameInputMode) {
            DisplayUtils.hideKeyboard(this, orgNameInput);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.bindSucceeded) {
            finish();
            // A bind can succeed while the id or name stays unknown, for example a name-mode
            // result with no org name. Then the screen just closes with no org home.
            if (orgId > 0 && !TextUtils.isEmpty(orgName)) {
                ContactInterface.getInstance().openOrgHome((Context) CMailNewOrganizationImportActivity.this, orgId, orgName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == bindButton) {
            if (isNameInputMode) {
                // This local value shadows the orgName field. The field is only filled later, from
                // the bind result.
                final String orgName = orgNameInput.getText().toString();
                if (!TextUtils.isEmpty(orgName)) {
                    StatisticsTracker.track("mail_bind_domain_click");
                    EmailLogger.log(StringUtils2.concat(new String[]{"doBindOrgWithName:", orgName}));
                    showLoadingDialog();
                    final CMailIService accountService = ServiceLocator2.getService(CMailIService.class);
                    OneKeyBindWithOrgNameRequest orgNameRequest = new OneKeyBindWithOrgNameRequest();
                    orgNameRequest.orgName = orgName;
                    orgNameRequest.token = this.qrToken;
                    // The reply arrives asynchronously, so each callback first checks isDestroyed
                    // before touching dialogs or fields.
                    accountService.oneKeyBindWithOrgName(orgNameRequest, new LoadCallback<OneKeyBindResult>() {
                        @Override
                        public final void onException(String errorCode, String msg, Throwable t) {
                            if (!CMailNewOrganizationImportActivity.this.isDestroyed()) {
                                CMailNewOrganizationImportActivity.this.dismissLoadingDialog();
                                AppLogger.logRpcError("oneKeyBind", errorCode, msg, t);

                                // Known error codes get specific feedback; anything else goes to
                                // the generic error display. Since the constant is the receiver of
                                // equals, a null errorCode safely falls through to showError.
                                if (CMailRpcError.ORG_DEPT_EXIST.getErrorCode().equals(errorCode)) {
                                    CustomDialog dialog = new CustomDialog(CMailNewOrganizationImportActivity.this);
                                    dialog.title = getString(AppResources.StringRes2.dt_mail_org_struct_exist_title);
                                    dialog.message = getString(AppResources.StringRes2.dt_mail_org_struct_exist_tips);
                                    dialog.setCanceledOnTouchOutside(true);
                                    // The single choice in this warning dialog only dismisses it,
                                    // so the user stays on the form and can retry.
                                    dialog.setItems(AppResources.ButtonRes.mail_bind_warning_choose, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int i) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else if (CMailRpcError.DOMAIN_USED.getErrorCode().equals(errorCode)) {
                                    CustomDialog dialog = new CustomDialog(CMailNewOrganizationImportActivity.this);
                                    dialog.title = getString(AppResources.StringRes2.dt_mail_bind_warning_title);
                                    dialog.message = getString(AppResources.StringRes2.dt_mail_bind_domain_used_tips);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setItems(AppResources.ButtonRes.mail_bind_warning_choose, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int i) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else if (CMailRpcError.ORG_NAME_EXIST.getErrorCode().equals(errorCode)) {
                                    DisplayUtils.showToast(getString(AppResources.StringRes2.dt_mail_org_name_exist_tips));
                                } else {
                                    DisplayUtils.showError(errorCode, msg);
                                }
                            }
                        }

                        @Override
                        public final void onLoadSuccess(OneKeyBindResult orgBindInfo) {
                            if (!CMailNewOrganizationImportActivity.this.isDestroyed()) {
                                CMailNewOrganizationImportActivity.this.dismissLoadingDialog();
                                // Set before the org checks, so even the "org info is empty" path
                                // makes the next onResume close the screen.
                                CMailNewOrganizationImportActivity.this.bindSucceeded = true;
                                // The result's org id is a string parsed with 0 as fallback. For
                                // example "1024" replaces the field with 1024, while an empty or
                                // unparsable value keeps the previous field value.
                                long orgId = ValueUtils.parseLong(orgBindInfo.orgId, 0);
                                if (orgId > 0) {
                                    CMailNewOrganizationImportActivity.this.orgId = orgId;
                                }
                                if (!TextUtils.isEmpty(orgBindInfo.orgName)) {
                                    CMailNewOrganizationImportActivity.this.orgName = orgBindInfo.orgName;
                                }
                                // Both an id and a name are needed before navigating. Name mode
                                // starts with id 0, so the result must supply a positive id and,
                                // unless typed into the field earlier, a name.
                                if (CMailNewOrganizationImportActivity.this.orgId == 0 || TextUtils.isEmpty(CMailNewOrganizationImportActivity.this.orgName)) {
                                    DisplayUtils.showToast("org info is empty");
                                } else {
                                    String importUrl = orgBindInfo.redirectUrl;
                                    if (TextUtils.isEmpty(importUrl)) {
                                        // Used only when the result carries no redirect link.
                                        importUrl = "https://tms.example/markets/app/dl-yg?wh_ttid=phone&admin=1";
                                    }
                                    EmailLogger.log(StringUtils2.concat(new String[]{"bind success goto ", importUrl}));
                                    // Opening the link takes the user to another page. Returning
                                    // to this activity triggers onResume, which finishes it
                                    // because bindSucceeded is now true.
                                    UrlRouter.getInstance().open(CMailNewOrganizationImportActivity.this, importUrl, null, false, false);
                                }
                            }
                        }
                    });
                } else {
                    // An empty name sends no request and only shows the input hint.
                    DisplayUtils.showToastRes(AppResources.StringRes2.dt_mail_input_org_name_tip);
                }
            } else {
                // The attempt is logged before the id check, so a click with id 0 is still logged.
                EmailLogger.log(StringUtils2.concat(new String[]{"doBindOrgWithID:", String.valueOf(this.orgId)}));
                // In id mode a non-positive id sends no request; the click only logs and tells the
                // user that the org info is missing.
                if (this.orgId > 0) {
                    StatisticsTracker.track("mail_bind_domain_click");
                    showLoadingDialog();
                    final CMailIService accountService = ServiceLocator2.getService(CMailIService.class);
                    OneKeyBindWithOrgIdRequest orgIdRequest = new OneKeyBindWithOrgIdRequest();
                    orgIdRequest.orgId = this.orgId;
                    orgIdRequest.token = this.qrToken;
                    // The id-mode callback reports errors and handles success in the same way as
                    // the name-mode callback above. Only the request that produced the result
                    // differs.
                    accountService.oneKeyBindWithOrgId(orgIdRequest, new LoadCallback<OneKeyBindResult>() {
                        @Override
                        public final void onException(String errorCode, String msg, Throwable t) {
                            if (!CMailNewOrganizationImportActivity.this.isDestroyed()) {
                                CMailNewOrganizationImportActivity.this.dismissLoadingDialog();
                                AppLogger.logRpcError("oneKeyBind", errorCode, msg, t);

                                if (CMailRpcError.ORG_DEPT_EXIST.getErrorCode().equals(errorCode)) {
                                    CustomDialog dialog = new CustomDialog(CMailNewOrganizationImportActivity.this);
                                    dialog.title = getString(AppResources.StringRes2.dt_mail_org_struct_exist_title);
                                    dialog.message = getString(AppResources.StringRes2.dt_mail_org_struct_exist_tips);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setItems(AppResources.ButtonRes.mail_bind_warning_choose, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int i) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else if (CMailRpcError.DOMAIN_USED.getErrorCode().equals(errorCode)) {
                                    CustomDialog dialog = new CustomDialog(CMailNewOrganizationImportActivity.this);
                                    dialog.title = getString(AppResources.StringRes2.dt_mail_bind_warning_title);
                                    dialog.message = getString(AppResources.StringRes2.dt_mail_bind_domain_used_tips);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.setItems(AppResources.ButtonRes.mail_bind_warning_choose, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int i) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else if (CMailRpcError.ORG_NAME_EXIST.getErrorCode().equals(errorCode)) {
                                    DisplayUtils.showToast(getString(AppResources.StringRes2.dt_mail_org_name_exist_tips));
                                } else {
                                    DisplayUtils.showError(errorCode, msg);
                                }
                            }
                        }

                        @Override
                        public final void onLoadSuccess(OneKeyBindResult orgBindInfo) {
                            if (!CMailNewOrganizationImportActivity.this.isDestroyed()) {
                                CMailNewOrganizationImportActivity.this.dismissLoadingDialog();
                                CMailNewOrganizationImportActivity.this.bindSucceeded = true;
                                // Same parsing rule as in name mode. The id sent in the request
                                // stays unless the result carries a positive one.
                                long orgId = ValueUtils.parseLong(orgBindInfo.orgId, 0);
                                if (orgId > 0) {
                                    CMailNewOrganizationImportActivity.this.orgId = orgId;
                                }
                                if (!TextUtils.isEmpty(orgBindInfo.orgName)) {
                                    CMailNewOrganizationImportActivity.this.orgName = orgBindInfo.orgName;
                                }
                                if (CMailNewOrganizationImportActivity.this.orgId == 0 || TextUtils.isEmpty(CMailNewOrganizationImportActivity.this.orgName)) {
                                    DisplayUtils.showToast("org info is empty");
                                } else {
                                    String importUrl = orgBindInfo.redirectUrl;
                                    if (TextUtils.isEmpty(importUrl)) {
                                        importUrl = "https://tms.example/markets/app/dl-yg?wh_ttid=phone&admin=1";
                                    }
                                    EmailLogger.log(StringUtils2.concat(new String[]{"bind success goto ", importUrl}));
                                    UrlRouter.getInstance().open(CMailNewOrganizationImportActivity.this, importUrl, null, false, false);
                                }
                            }
                        }
                    });
                } else {
                    DisplayUtils.showToast("org info is empty");
                }
            }
        }
    }
}
