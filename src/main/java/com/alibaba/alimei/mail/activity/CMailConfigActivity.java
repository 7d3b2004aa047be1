/*
 * Shows and edits the settings of one mail account, named by the "account_name" intent extra. It
 * covers the sender addresses with the default one marked, the copy-sent-mail switch, server and
 * advanced settings entries, a data reset, a hidden debug switch and unbinding. onCreate validates
 * the account, seeds the sender list with the account itself and starts a local self-contact load
 * whose callback chains one server load; each result redraws the rows through refreshSenderList.
 * One shared click listener serves every button and stamps each handled tap into clickTimer, and
 * several flows set it back to -1 when their dialog closes or their callback returns. The chosen
 * default sender is kept in defaultSender and saved only in onDestroy.
 */
package com.alibaba.alimei.mail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.alimei.contact.ContactSDK;
import com.alibaba.alimei.contact.api.ContactApi;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.restfulapi.data.contact.PopAccounts;
import com.alibaba.alimei.restfulapi.data.contact.SmtpAccounts;
import com.alibaba.alimei.sdk.api.SettingApi;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AccountResult;
import unnamed.AccountStore;
import unnamed.AccountUtils;
import unnamed.AccountUtils2;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.ClickThrottle;
import unnamed.CompatDialogBuilder;
import unnamed.DataCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.MailBindManager;
import unnamed.MailLogger;
import unnamed.MailNavigator;
import unnamed.MailServiceProvider;
import unnamed.MailStatistics;
import unnamed.MailUtil;
import unnamed.R;
import unnamed.SdkCallback;
import unnamed.StringJoiner;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class CMailConfigActivity extends MailBaseActivity {
    /**
     * Account whose settings are shown; read from the "account_name" extra and used as the key for
     * every SettingApi, ContactApi, service and store lookup below.
     */
    String accountName;
    private ViewGroup senderContainer;
    /**
     * Sender addresses grouped by source; aliasList always starts with accountName itself, and the
     * three lists are concatenated in alias, POP, SMTP order to build the rows.
     */
    private List<String> aliasList;
    private List<String> smtpAccountList;
    private List<String> popAccountList;
    /**
     * Address whose row shows the select mark; starts as accountName, is replaced by the contact's
     * defSendMail when that is non-empty, changes when a row is tapped, and is written back in
     * onDestroy.
     */
    private String defaultSender;
    private ToggleButton copySentMailToggle;
    private View copySentMailCell;
    private View copySentMailTipLabel;
    private View copySentMailCellSpacing;
    private View serverConfigBtn;
    private View advanceSettingBtn;
    private View settingDivider;
    private View hiddenDebugBtn;

    /**
     * 是否拷贝发送邮件到发件箱
     */
    private boolean copySentMail;

    private TextView unbindBtn = null;

    /**
     * Start of the current hidden-debug tap window; the initial -1 makes the first tap's delta far
     * above 3000 ms, so that tap always opens a new window.
     */
    private long lastDebugClickTime = -1;
    /**
     * Taps counted inside the current window after the one that opened it.
     */
    private int debugClickCount = 0;

    private TextView dataResetBtn = null;

    /**
     * Shared by the click listener: each handled tap stores its time here, and flows that finish
     * set lastClickTime back to -1L.
     */
    ClickThrottle clickTimer = new ClickThrottle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alm_cmail_fragment_mail_config);

        // The unbind button is the layout's android.R.id.text1 view; it is only made visible after
        // the account passes the checks below.
        unbindBtn = (TextView) findViewById(android.R.id.text1);
        senderContainer = ViewFinder.findView(this, R.id.account_layout);
        copySentMailToggle = ViewFinder.findView(this, R.id.copy_sent_mail_toggle);
        copySentMailCell = ViewFinder.findView(this, R.id.copy_sent_mail_cell);
        copySentMailTipLabel = ViewFinder.findView(this, R.id.copy_sent_mail_tip_label);
        copySentMailCellSpacing = ViewFinder.findView(this, R.id.copy_sent_mail_cell_spacing);
        serverConfigBtn = ViewFinder.findView(this, R.id.server_config_btn);
        advanceSettingBtn = ViewFinder.findView(this, R.id.advance_setting_btn);
        settingDivider = ViewFinder.findView(this, R.id.setting_divider1);
        hiddenDebugBtn = ViewFinder.findView(this, R.id.hidden_debug_btn);

        copySentMailToggle.setOnClickListener(clickListener);
        serverConfigBtn.setOnClickListener(clickListener);
        advanceSettingBtn.setOnClickListener(clickListener);
        hiddenDebugBtn.setOnClickListener(clickListener);

        senderContainer = ViewFinder.findView(this, R.id.account_layout);

        dataResetBtn = (TextView) findViewById(R.id.data_reset_btn);
        dataResetBtn.setOnClickListener(clickListener);

        // The screen cannot work without an account: a missing intent, an empty "account_name" or
        // an account that AccountUtils reports invalid each closes it before any account-specific
        // setup runs.
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return ;
        }
        accountName = intent.getStringExtra("account_name");
        if (TextUtils.isEmpty(accountName)) {
            finish();
            return;
        }
        if (AccountUtils.isInvalidAccount(accountName)) {
            finish();
            return;
        }

        unbindBtn.setVisibility(View.VISIBLE);
        unbindBtn.setOnClickListener(clickListener);
        setTitle(getResources().getString(R.string.dd_cmail_account));

        // Before any contact data arrives the list holds only the account itself, so the first
        // refreshSenderList call draws one row, and it carries the select mark because
        // defaultSender equals that same address.
        aliasList = new ArrayList<String>();
        smtpAccountList = new ArrayList<String>();
        popAccountList = new ArrayList<String>();
        defaultSender = accountName;
        aliasList.add(accountName);
        // The local self-contact load runs only when MailUtil.needLoadLocal allows it; its
        // callback then asks the server once more.
        if (MailUtil.needLoadLocal(accountName)) {
            loadLocalSelfContact();
        }
        refreshSenderList(aliasList, null, null);

        // The switch and the copySentMail field are seeded from the same stored value, because the
        // click handler later flips the field rather than reading the switch.
        SettingApi settingApi = AccountManager.getSettingApi(accountName);
        if (settingApi != null) {
            copySentMail = settingApi.getCopySendMail2Sent();
            copySentMailToggle.setChecked(copySentMail);
        } else {
            MailLogger.log("CMailConfigActivity", StringJoiner.join("can't find setting api for ", accountName));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Accounts for which isCommonAccount is false get none of the copy, server, advanced or
        // debug rows; the others get all of them, with the advanced entry and its divider only
        // when SettingApi.showAdvanceSetting() is true.
        boolean isAlimei = !AccountUtils2.getInstance().isCommonAccount(accountName);

        if (isAlimei) {
            copySentMailCell.setVisibility(View.GONE);
            copySentMailTipLabel.setVisibility(View.GONE);
            copySentMailCellSpacing.setVisibility(View.GONE);
            serverConfigBtn.setVisibility(View.GONE);
            advanceSettingBtn.setVisibility(View.GONE);
            settingDivider.setVisibility(View.GONE);
            hiddenDebugBtn.setVisibility(View.GONE);
        } else {
            copySentMailCell.setVisibility(View.VISIBLE);
            copySentMailTipLabel.setVisibility(View.VISIBLE);
            copySentMailCellSpacing.setVisibility(View.VISIBLE);
            serverConfigBtn.setVisibility(View.VISIBLE);
            hiddenDebugBtn.setVisibility(View.VISIBLE);

            SettingApi settingApi = AccountManager.getSettingApi(accountName);
            if (settingApi != null && settingApi.showAdvanceSetting()) {
                advanceSettingBtn.setVisibility(View.VISIBLE);
                settingDivider.setVisibility(View.VISIBLE);
            } else {
                advanceSettingBtn.setVisibility(View.GONE);
                settingDivider.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A blocked tap is dropped before anything else; otherwise the time of this tap is
            // stored in clickTimer.
            if (clickTimer.isBlocked()) {
                return;
            }
            clickTimer.lastClickTime = System.currentTimeMillis();

            if (v == unbindBtn) {
                MailStatistics.trackEvent("mail_account_setting_backup_quit_click");
                final CompatDialogBuilder.Builder b = new CompatDialogBuilder.Builder(CMailConfigActivity.this);
                b.setMessage(R.string.alm_cmail_mail_account_unbind_tips);
                b.setCancelable(true);
                b.setPositiveButton(R.string.alm_cmail_mail_account_unbind_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.dismiss();
                        // Only accounts for which isCommonAccount is true are logged out through
                        // AccountUtils2 before the unbind; both kinds are tracked under different
                        // event names.
                        if (!AccountUtils2.getInstance().isCommonAccount(accountName)) {
                            MailStatistics.trackEvent("mail_logout_click_almail");
                        } else {
                            MailStatistics.trackEvent("mail_logout_click_nonalimei");
                            AccountUtils2.getInstance().logout(accountName, null);
                        }
                        // The loading indicator stays up until unbindAccount reports back, and
                        // after data arrives also until removeAccount returns.
                        showLoading();
                        MailBindManager.getInstance().unbindAccount(accountName,
                                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                    @Override
                                    public void onDataReceived(Object data) {
                                        AccountResult result = (AccountResult) data;
                                        // Only an explicit false in result.success marks the
                                        // account invalid; a null result or null flag skips this,
                                        // and in every case the local account is removed next.
                                        if (result != null && result.success != null && !result.success) {
                                            AppContextHolder.getInstance().getContext();
                                            AccountUtils.setAccountInvalid(true);
                                        }
                                        // handleUnbindAccount runs whether removal succeeds or
                                        // fails, so the screen closes once unbindAccount has
                                        // delivered data.
                                        AccountManager.getAccountApi().removeAccount(accountName, new SdkCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean o) {
                                                handleUnbindAccount();
                                                hideLoading();
                                                clickTimer.lastClickTime = -1L;
                                            }

                                            @Override
                                            public void onException(AlimeiSdkException exception) {
                                                handleUnbindAccount();
                                                hideLoading();
                                                clickTimer.lastClickTime = -1L;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(Object id, int progress) {
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        // When unbindAccount itself fails, nothing is removed and
                                        // the activity stays open; only a toast with the code and
                                        // reason is shown.
                                        ToastUtil.showToast(code, reason);
                                        hideLoading();
                                        clickTimer.lastClickTime = -1L;
                                    }
                                }, DataCallback.class, CMailConfigActivity.this));
                    }
                });
                // Cancelling dismisses the dialog and resets clickTimer in the same way the
                // completed paths do.
                b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.dismiss();
                        clickTimer.lastClickTime = -1L;
                    }
                });
                b.show();
            } else if (v == copySentMailToggle) {
                // The stored flag is the negation of the field, not the switch's checked state, so
                // the two must start equal as set in onCreate.
                SettingApi settingApi = AccountManager.getSettingApi(accountName);
                if (settingApi != null) {
                    copySentMail = !copySentMail;
                    settingApi.setCopySendMail2Sent(copySentMail, null);
                } else {
                    MailLogger.log("CMailConfigActivity", StringJoiner.join("can't find setting api for ", accountName));
                }
            } else if (v == dataResetBtn) {
                // A confirmed reset clears the folders' sync status through the account's mail
                // service; success and failure are handled alike, only hiding the loading
                // indicator and resetting clickTimer.
                final CompatDialogBuilder.Builder b = new CompatDialogBuilder.Builder(CMailConfigActivity.this);
                b.setMessage(R.string.alm_cmail_mail_account_reset_tips);
                b.setCancelable(true);
                b.setPositiveButton(R.string.alm_cmail_mail_account_reset_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.dismiss();

						showLoading();
                        MailServiceProvider.getService(accountName).resetFoldersSyncStatus(new SdkCallback<unnamed.ApiCallback.VoidResult>() {
                            @Override
                            public void onSuccess(unnamed.ApiCallback.VoidResult aVoid) {
								hideLoading();
                                clickTimer.lastClickTime = -1L;
                            }

                            @Override
                            public void onException(AlimeiSdkException exception) {
								hideLoading();
                                clickTimer.lastClickTime = -1L;
                            }
                        });
                    }
                });
                b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        b.dismiss();
                        clickTimer.lastClickTime = -1L;
                    }
                });
                b.show();

            } else if (v == serverConfigBtn) {
                // Load the account settings off the UI thread, then open the server config page
                ToastUtil.newWorker("CMailConfigActivity").start(new Runnable() {
                    @Override
                    public void run() {
                        final UserAccountModel userAccountModel = AccountStore.getInstance().getUserAccount(accountName);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The account is loaded on a worker thread, so the activity may
                                // already be destroyed when the result reaches the UI thread;
                                // navigation is skipped then, and clickTimer keeps the tap's time.
                                if (!isDestroyed()) {
                                    navigateToServerConfig(userAccountModel);
                                }
                            }
                        });
                    }
                });
            } else if (v == hiddenDebugBtn) {
                // The debug button resets clickTimer before counting, unlike the other buttons,
                // whose flows reset it only when they end.
                clickTimer.lastClickTime = -1L;
                long time = System.currentTimeMillis();
                long deltaTime = time - lastDebugClickTime;
                // A tap more than 3000 ms after the window start opens a new window and counts as
                // zero.
                if (deltaTime > 3 * 1000) {
                    lastDebugClickTime = time;
                    debugClickCount = 0;
                    return;
                }

                // Repeated taps within 3 seconds of the first one offer to enable IMAP debugging
                debugClickCount++;
                // With the counter reset on the opening tap, the dialog appears on the fifth tap
                // within 3 seconds of it: taps two to five raise debugClickCount to 1, 2, 3 and 4.
                // The window start is not moved, so further taps in the same window count up again
                // from zero.
                if (debugClickCount >= 4) {
                    debugClickCount = 0;
                    final CompatDialogBuilder.Builder b = new CompatDialogBuilder.Builder(CMailConfigActivity.this);
                    b.setMessage(R.string.dt_mail_enable_imap_debug_tips);
                    b.setCancelable(true);
                    b.setPositiveButton(R.string.dt_mail_common_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            b.dismiss();
                            AccountUtils2.setImapDebugEnabled(true);
                        }
                    });
                    b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            b.dismiss();
                        }
                    });
                    b.show();
                }
            } else if (v == advanceSettingBtn) {
                // The advanced IMAP page receives only the account name.
                Bundle bundle = new Bundle();
                bundle.putString("account_name", accountName);
                openPage("/page/mail_imap_advance", bundle);
            }
        }

    };

    private void navigateToServerConfig(UserAccountModel accountModel) {
        // clickTimer is reset first so the same value results whether the page opens or the
        // account is missing and nothing opens.
        clickTimer.lastClickTime = -1L;
        if (accountModel == null) {
            MailLogger.log(StringJoiner.join("queryAccountSettingAndNavigate not found account ", accountName));
            return;
        }
        MailStatistics.trackEvent("mail_mailbind_normallogin_configure_click");
        Bundle bundle = new Bundle();
        bundle.putString("mail_account_name", accountModel.accountName);
        // Ports are parsed from string fields, incoming first, then SMTP; on a parse error an
        // already parsed value stays and the rest keep their defaults. For example incomingPort
        // "993" with smtpPort "" gives 993 and 25, while an unparsable or null incomingPort gives
        // 443 and 25 whatever smtpPort holds.
        int smtpPort = 25;
        int incomingPort = 443;
        try {
            incomingPort = Integer.parseInt(accountModel.incomingPort);
            smtpPort = Integer.parseInt(accountModel.smtpPort);
        } catch (Exception e) {
            AppLogger2.log("CMailConfigActivity", " navigateToServerConfig() ",
                    StringJoiner.join(" incomingPort:", accountModel.incomingPort, " smtpPort:", accountModel.smtpPort,
                            "   Exception:", e.getMessage()));
        }
        bundle.putString("imap_server", accountModel.incomingServer);
        bundle.putInt("imap_port", incomingPort);
        bundle.putBoolean("imap_ssl", accountModel.incomingSsl);
        bundle.putString("smtp_server", accountModel.smtpServer);
        bundle.putInt("smtp_port", smtpPort);
        // SMTP SSL is derived from smtpSecurityType: any value above zero sets it, zero or below
        // clears it; IMAP SSL is copied from incomingSsl as is.
        bundle.putBoolean("smtp_ssl", accountModel.smtpSecurityType > 0);
        MailNavigator.navigateToServerConfig(this, bundle, 4);
    }

    private void handleUnbindAccount() {
        MailStatistics.trackEvent("mail_logout_click");
        MailLogger.info("handleUnbindAccount", accountName);
        // Other screens are told through a local broadcast with action
        // "action_mail_account_logout" and the account name under "mail_account_logout"; then
        // shared mail state and the calendar module are reset.
        Intent intent = new Intent("action_mail_account_logout");
        intent.putExtra("mail_account_logout", accountName);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
        MailUtil.resetState();
        MailCalendarInterface.getInstance().onAccountLogout();
        // finish() only schedules the end of the activity, so this is still a usable context for
        // navigateAfterLogout right after it.
        finish();
        MailNavigator.navigateAfterLogout(this);
    }

    /**
     * Builds the callback for one self-contact load, wrapped by the EVENTBUTLER artifact together
     * with this activity. With isNeedFromServer true, a null result, a model or an exception each
     * start one server load whose callback is built with false, so the chain stops after two
     * loads; a success that arrives after the activity is destroyed starts nothing.
     */
    private SdkCallback<UserSelfContactModel> createSelfContactCallback(final boolean isNeedFromServer) {
        SdkCallback<UserSelfContactModel> callback = ((EventButler) Doraemon
				.getArtifact("EVENTBUTLER")).newCallback(new SdkCallback<UserSelfContactModel>() {
            @Override
            public void onSuccess(UserSelfContactModel userSelfContactModel) {

				// Only the success path checks isDestroyed; the exception path may still start the
				// server load.
				if (isDestroyed()) {
					return;
				}

                // A null model leaves the lists as they are and redraws them, which after the
                // first load shows only the account itself.
                if (userSelfContactModel == null) {
                    refreshSenderList(aliasList, popAccountList, smtpAccountList);

                    if (isNeedFromServer) {
                        try{
                            ContactApi contactApi = ContactSDK.getContactApi(accountName);
                            contactApi.getUserSelfContactFromServer(createSelfContactCallback(false));
                        }catch(Throwable tr){
                            MailLogger.log("getUserFromServer.getUserSelfContactFromServer", tr.getMessage());
                        }
                    }
                } else {
                    // A model replaces the lists: all three are cleared and aliasList is seeded
                    // with accountName again, so the account always comes first and a second load
                    // does not double the entries of the first.
                    boolean isNeedRefresh = false;
                    aliasList.clear();
                    popAccountList.clear();
                    smtpAccountList.clear();
                    aliasList.add(accountName);

                    // An empty defSendMail keeps the current defaultSender, including one picked
                    // by tapping a row; a non-empty one replaces it.
                    if (!TextUtils.isEmpty(userSelfContactModel.defSendMail)) {
                        defaultSender = userSelfContactModel.defSendMail;
                    }

                    // Aliases are taken only while the account is not marked invalid; null items
                    // and entries already in the list, accountName included, are skipped.
                    if (!AccountUtils.isInvalidAccount(accountName)
                            && userSelfContactModel != null && userSelfContactModel.aliases != null && userSelfContactModel.aliases.size() > 0) {
                        for (String item : userSelfContactModel.aliases) {
                            if (item != null && !aliasList.contains(item)) {
                                aliasList.add(item);
                                isNeedRefresh = true;
                            }
                        }
                    }

                    if (userSelfContactModel != null
                            && userSelfContactModel.popAccounts != null
                            && userSelfContactModel.popAccounts.size() > 0) {
                        // POP and SMTP entries follow the same rule, keyed by getPopAccount() and
                        // getSmtpAccounts(); each list is checked only against itself, so one
                        // address may appear in two lists and get two rows.
                        for (PopAccounts item : userSelfContactModel.popAccounts) {
                            if (item != null && !popAccountList.contains(item.getPopAccount())) {
                                popAccountList.add(item.getPopAccount());
                                isNeedRefresh = true;
                            }
                        }
                    }

                    if (userSelfContactModel != null
                            && userSelfContactModel.smtpAccounts != null
                            && userSelfContactModel.smtpAccounts.size() > 0) {
                        for (SmtpAccounts item : userSelfContactModel.smtpAccounts) {
                            if (item != null && !smtpAccountList.contains(item.getSmtpAccounts())) {
                                smtpAccountList.add(item.getSmtpAccounts());
                                isNeedRefresh = true;
                            }
                        }
                    }


                    // The rows are redrawn only when at least one alias, POP or SMTP entry was
                    // added; a model with none of them leaves the rows as drawn before.
                    if (isNeedRefresh) {
                        refreshSenderList(aliasList, popAccountList, smtpAccountList);
                    }

                    if (isNeedFromServer) {
                        try{
                            ContactApi contactApi = ContactSDK.getContactApi(accountName);
                            contactApi.getUserSelfContactFromServer(createSelfContactCallback(false));
						}catch(Throwable tr){
							MailLogger.log("getUserFromServer.getUserSelfContactFromServer", tr.getMessage());
						}
                    }
                }
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                // A failed local load still falls through to the server when asked, and the
                // failure is logged after that request starts.
                if (isNeedFromServer) {
                    try{
                        ContactApi contactApi = ContactSDK.getContactApi(accountName);
                        contactApi.getUserSelfContactFromServer(createSelfContactCallback(false));
                    }catch(Throwable tr){
                        MailLogger.log("getUserFromServer.getUserSelfContactFromServer", tr.getMessage());
                    }
                }
                MailLogger.log("CMailConfigActivity getUserSelfContact info, isNeedFromServer=" + isNeedFromServer, exception);
            }
        }, SdkCallback.class, this);

        return callback;
    }

    private void loadLocalSelfContact() {
        try{
            // Any Throwable from getting the ContactApi or starting the load is only logged,
            // leaving the sender list at its initial single row.
            ContactApi contactApi = ContactSDK.getContactApi(accountName);
            contactApi.getUserSelfContactFromLocal(createSelfContactCallback(true));
		}catch(Throwable tr){
			MailLogger.log("refreshAttachmentFromLocal.getUserFromLocal", tr.getMessage());
		}
    }

    /**
     * Rebuilds the sender rows from aliases, then POP accounts, then SMTP accounts, reusing
     * existing row views in place. Null or empty lists add nothing, and when all are empty every
     * row is removed.
     */
    private void refreshSenderList(final List<String> aliasList, final List<String> popAccounts, final List<String> smtpAccounts) {
        List<String> senderList = new ArrayList<String>();
        if (aliasList != null && !aliasList.isEmpty()) {
            senderList.addAll(aliasList);
        }

        if (popAccounts != null && !popAccounts.isEmpty()) {
            senderList.addAll(popAccounts);
        }

        if (smtpAccounts != null && !smtpAccounts.isEmpty()) {
            senderList.addAll(smtpAccounts);
        }

        if (senderList.isEmpty()) {
            senderContainer.removeAllViews();
        } else {
            int existSize = senderContainer.getChildCount();
            int newSize = senderList.size();
            // compareSize is the number of rows that can be reused. With 3 rows and 2 addresses,
            // rows 0 and 1 are rewritten and row 2 removed; with 3 rows and 5 addresses, rows 0 to
            // 2 are rewritten and 2 new rows inflated.
            int compareSize = newSize <= existSize ? newSize : existSize;

            for (int i=0; i<compareSize; i++) {
                View childView = senderContainer.getChildAt(i);
                TextView emailView = ViewFinder.findView(childView, R.id.email);
                View selectView = ViewFinder.findView(childView, R.id.select);
                // The tag carries the row's address; reused rows keep the click listener set when
                // they were inflated, and that listener reads the tag, so a tap still picks the
                // row's current address.
                childView.setTag(senderList.get(i));

                emailView.setText(senderList.get(i));
                if (TextUtils.equals(defaultSender, senderList.get(i))) {
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }
                childView.setTag(senderList.get(i));
            }

            // Surplus rows are removed from the end backwards so each remaining index stays valid
            // while removing.
            for (int i=existSize - 1; i>=compareSize; i--) {
                senderContainer.removeViewAt(i);
            }

            for (int i=compareSize; i<newSize; i++) {
                View childView = View.inflate(this, R.layout.cmail_setting_sender_item, null);
                TextView emailView = ViewFinder.findView(childView, R.id.email);
                View selectView = ViewFinder.findView(childView, R.id.select);

                emailView.setText(senderList.get(i));
                senderContainer.addView(childView);
                childView.setTag(senderList.get(i));
                // A tap makes the row's tag the default and redraws from the activity's current
                // lists rather than this call's arguments, so the redraw follows the latest
                // contact data; the explicit this is needed because the parameter aliasList
                // shadows the field.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = (String) (v.getTag());
                        defaultSender = email;
                        refreshSenderList(CMailConfigActivity.this.aliasList, popAccountList, smtpAccountList);
                    }
                });


                if (TextUtils.equals(defaultSender, senderList.get(i))) {
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbindBtn != null) {
            unbindBtn.setOnClickListener(null);
        }

        // The default sender is written back on destroy, with null as the first argument. Errors
        // are logged and shown.
        ContactApi contactApi = ContactSDK.getContactApi(accountName);
        // When ContactSDK returns no ContactApi the default sender is not saved; a successful save
        // does nothing further.
        if (contactApi != null) {
            contactApi.updateSelfInfo(null, defaultSender, new SdkCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean saved) {

                }

                @Override
                public void onException(AlimeiSdkException exception) {
                    if (exception != null) {
                        MailLogger.log("CMailConfigActivity.saveDefSendMail", exception);
                        ToastUtil.showToast(exception.getErrorMsg());
                    }

                }
            });
        }
    }

}
