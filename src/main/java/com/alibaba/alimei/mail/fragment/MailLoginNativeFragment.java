package com.alibaba.alimei.mail.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.alimei.adpater.api.impl.CommonAccountApiImpl;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.mail.utils.MailCommonProtocolUtils;
import com.alibaba.android.dingtalkbase.widgets.SetupEditView;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.ApiCallback;
import unnamed.AppResources;
import unnamed.DisplayUtils;
import unnamed.LoginCallback;
import unnamed.MailAccountInfo;

/**
 * The native sign-in page of a mailbox of another provider: the address (typed, or picked among
 * the ones the organisation hands out), the password and, when the server asks for one, a picture
 * check code. Signing in checks the provider's IMAP and SMTP servers through the mail engine; a
 * failure offers to try again or to start over.
 */
public class MailLoginNativeFragment extends MailLoginBaseFragment {

    SetupEditView emailInput;
    SetupEditView passwordInput;
    SetupEditView verifyCodeInput;
    ImageView verifyCodeImage;
    View verifyCodeLayout;
    View loginTipsView;
    Dialog noAuthDialog;
    CharSequence[] emailChoices = new CharSequence[0];
    int selectedEmailIndex = -1;
    final Handler resultHandler = new Handler(Looper.getMainLooper());
    List<String> orgEmails;
    /** Whether the servers are reached over SSL; a server that wants the other level switches it. */
    boolean useSsl = true;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.alm_cmail_fragment_login_native;
    }

    @Override
    protected void initViews(View rootView) {
        loginTipsView = rootView.findViewById(AppResources.IdRes.login_tips);
        emailInput = (SetupEditView) rootView.findViewById(AppResources.IdRes.mail_login_email);
        passwordInput = (SetupEditView) rootView.findViewById(AppResources.IdRes.mail_login_password);
        verifyCodeLayout = rootView.findViewById(AppResources.IdRes.mail_login_verify_layout);
        verifyCodeInput = (SetupEditView) rootView.findViewById(AppResources.IdRes.mail_login_verify_code);
        verifyCodeImage = (ImageView) rootView.findViewById(AppResources.IdRes.mail_login_verify_image);
        if (!TextUtils.isEmpty(defaultEmail)) {
            setEmailText(defaultEmail);
        }
        emailInput.getEditText().setOnClickListener(new MailLoginNativeFragment$6(this, emailInput.getEditText()));
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new MailLoginNativeFragment$10(this, rootView));
        verifyCodeImage.setOnClickListener(new MailLoginNativeFragment$2(this));
        verifyCodeInput.getEditText().setOnTouchListener(new MailLoginNativeFragment$34(this));
        verifyCodeInput.setOnClickListener(new MailLoginNativeFragment$35(this));
        rootView.findViewById(AppResources.IdRes.ding_mail_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = emailInput.getText().toString().trim();
                if (!TextUtils.isEmpty(defaultDomain) && account.indexOf('@') < 0) {
                    account = account + defaultDomain;
                }
                login(account, passwordInput.getText().toString(), loginType, createLoginCallback(), createLoginErrorCallback());
            }
        });
        if (distributionMails != null) {
            onDistributionMailsReady(distributionMails);
        }
    }

    @Override
    public void onDistributionMailsReady(List<String> mails) {
        orgEmails = mails;
        refreshEmailChoices();
    }

    final boolean isInvalidState() {
        return isFragmentInvalid();
    }

    /** The addresses offered: the handed-out ones that may not be edited, then the organisation's. */
    final List<String> buildEmailList(List<String> emails) {
        List<String> list = new ArrayList<>();
        if (unEditableMails != null) {
            for (MailAccountInfo info : unEditableMails) {
                if (info != null && !TextUtils.isEmpty(info.email) && !list.contains(info.email)) {
                    list.add(info.email);
                }
            }
        }
        if (emails != null) {
            for (String email : emails) {
                if (!TextUtils.isEmpty(email) && !list.contains(email)) {
                    list.add(email);
                }
            }
        }
        return list;
    }

    final void refreshEmailChoices() {
        emailChoices = buildEmailList(orgEmails).toArray(new CharSequence[0]);
    }

    final void showEmailDialog(List<String> emails) {
        if (isInvalidState() || emails == null || emails.isEmpty()) {
            return;
        }
        emailChoices = emails.toArray(new CharSequence[0]);
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(emailChoices, selectedEmailIndex, new MailLoginNativeFragment$13(this))
                .show();
    }

    final void setEmailText(String email) {
        emailInput.setText(email);
    }

    /** A handed-out address: shown as it is, and not editable. */
    final void selectEmail(MailAccountInfo info) {
        if (info == null) {
            return;
        }
        setEmailText(info.email);
        emailInput.setNotEditable();
    }

    final void updateTipsView(boolean showFailedTips, boolean showAlimailTips, boolean showGuide) {
        if (loginTipsView != null) {
            loginTipsView.setVisibility(showFailedTips || showAlimailTips || showGuide ? View.VISIBLE : View.GONE);
        }
    }

    /** A new picture check code: the typed one no longer counts. */
    final void refreshVerifyCode() {
        verifyCodeInput.getEditText().setText(null);
    }

    final void changeConnectionSecurityLevel(boolean isSSL) {
        useSsl = isSSL;
    }

    /** Opens the organisation's mail set-up, where its manager binds the mail domain. */
    final void bindOrganization(String account, long orgId) {
        AccountHelper.openOrgMailConfig(getActivity(), orgId, null, account);
    }

    /** Clears the password and the tips, ready for a new sign-in. */
    final void resetLogin() {
        passwordInput.setText(null);
        updateTipsView(false, false, false);
    }

    final void retryLogin(String account, String password) {
        login(account, password, loginType, createLoginCallback(), createLoginErrorCallback());
    }

    final LoginCallback createLoginCallback() {
        return new MailLoginNativeFragment$21(this, emailInput.getText().toString().trim(), passwordInput.getText().toString());
    }

    /** Signs in on success; a failure no error dialog covers is shown with the failure tips. */
    final ApiCallback<UserAccountModel> createLoginErrorCallback() {
        return new ApiCallback<UserAccountModel>() {
            @Override
            public void onSuccess(UserAccountModel result) {
                if (!isInvalidState()) {
                    onLoginSuccess(true);
                }
            }

            @Override
            public void onException(AlimeiSdkException e) {
                if (!isInvalidState()) {
                    updateTipsView(true, false, false);
                    DisplayUtils.showError(e == null ? null : e.getApiError().getErrorCode(), e == null ? null : e.getErrorMsg());
                }
            }
        };
    }

    /**
     * Signs the mailbox in through the mail engine, with the provider's IMAP and SMTP servers
     * (imap. and smtp. of the address's domain) at the security level in use.
     */
    final void login(String account, String password, int type, final LoginCallback loginCallback,
                     final ApiCallback<UserAccountModel> resultCallback) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        setLoginType(type);
        String domain = account.substring(account.lastIndexOf('@') + 1);
        CommonAccountApiImpl api = AlimeiFramework.getApiFactory().getApiInstance(
                getActivity().getPackageName(), CommonAccountApiImpl.class);
        api.login(account, password, "imap." + domain, useSsl ? "993" : "143", useSsl, password,
                "smtp." + domain, useSsl ? "465" : "25", useSsl, false, new ApiCallback<UserAccountModel>() {
                    @Override
                    public void onSuccess(final UserAccountModel result) {
                        resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                resultCallback.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onException(final AlimeiSdkException e) {
                        resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String code = e == null ? null : e.getApiError().getErrorCode();
                                String msg = e == null ? null : e.getErrorMsg();
                                onLoginFailed(code, msg, true);
                                // The error dialogs of the mail protocol offer the guide, a retry,
                                // a new start, trusting the server or the other security level.
                                if (isInvalidState()
                                        || !MailCommonProtocolUtils.handleError(new CustomDialog(getActivity()), code, msg, loginCallback)) {
                                    resultCallback.onException(e);
                                }
                            }
                        });
                    }
                });
    }
}
