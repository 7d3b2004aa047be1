/*
 * Abstract base for mail-login fragments that holds the login configuration and reports each login
 * outcome. The host fills account, hint, tip and statistics fields through the final setters.
 * onCreateView captures the app context and a Handler, then hands rootView to the subclass's
 * initViews. Subclasses call onLoginSuccess or onLoginFailed, which record the login trace and
 * statistics. On success the code also resumes mail sync, broadcasts "mail_login_success" with the
 * request ticket, and starts the mail calendar.
 */
package com.alibaba.alimei.mail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.alimei.mail.utils.MailLoginTrace;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import java.util.List;
import java.util.Map;

import unnamed.AccountHelper;
import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.LocalBroadcastHelper;
import unnamed.MailAccountInfo;
import unnamed.StatisticsLogger;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;

public abstract class MailLoginBaseFragment extends MailBaseFragment {
    protected DingtalkBaseActivity hostActivity = null;
    protected Context context = null;
    protected Handler handler = null;
    protected String defaultEmail = null;
    protected List<String> distributionMails = null;
    protected int loginType = 100;
    /**
     * When true, onLoginSuccess navigates the activity home; when false the host handles
     * navigation itself.
     */
    public boolean showLoading = true;
    public String mailRequestTicket;
    protected String mailAddressHint;
    protected String loginTipsLink;
    protected Map<String, String> statisticArgs;
    protected String loginFailedTips;
    protected List<MailAccountInfo> unEditableMails;
    protected String editableMails;
    protected boolean operable = true;
    protected String defaultDomain;
    protected String loginTips;

    /**
     * Only the value 3 makes isStateReady return true.
     */
    protected int mailLoginState = 0;

    /**
     * Called from onCreateView after context and handler are assigned, so implementations may use
     * both.
     */
    protected abstract void initViews(View rootView);

    public abstract void onDistributionMailsReady(List<String> mails);

    public void onPageResume() {

    }

    public void onPagePause() {

    }

    /**
     * Lets the host supply the activity; onActivityCreated replaces it only when getActivity() is
     * a DingtalkBaseActivity.
     */
    public final void setHostActivity(DingtalkBaseActivity activity) {
        this.hostActivity = activity;
    }

    /**
     * Both values are stored as given, with no copy or null check; subclasses read them later.
     */
    public final void setAccountInfo(String defaultEmail, List<String> distributionMailList) {
        this.defaultEmail = defaultEmail;
        this.distributionMails = distributionMailList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity itemActivity = getActivity();
        // A host of any other type leaves hostActivity as before, which may be null, so every use
        // must check for null.
        if (itemActivity instanceof DingtalkBaseActivity) {
            hostActivity = (DingtalkBaseActivity) itemActivity;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = AppContextHolder.getInstance().getContext();
        handler = new Handler();
        initViews(rootView);
        return rootView;
    }

    /**
     * isAgent goes only to the login trace, which is committed right away so the success is
     * recorded before navigation or broadcasting.
     */
    protected final void onLoginSuccess(boolean isAgent) {
        MailLoginTrace.getInstance().onLoginSuccess(isAgent);
        MailLoginTrace.getInstance().commit();

        // The generic event is tracked even when statisticArgs is null; the per-type event below
        // needs both the map and a non-empty "type" value.
        StatisticsTracker.trackEvent("mail_login_success_mailbox_click", statisticArgs);
        if (statisticArgs != null) {
            String emailPrefix = statisticArgs.get("type");
            if (!TextUtils.isEmpty(emailPrefix) ) {
                // Builds a second event name from the base name, "_" and the type value, so
                // successes can be counted per mailbox type.
                StatisticsTracker.trackEvent(StringUtils2.join(new String[]{"mail_login_success_mailbox_click", "_", emailPrefix}));
            }
        }

        if (showLoading) {
            AccountHelper.navigateHome(getActivity(), 0, false);
        }

        MailInterface mail = MailInterface.getInstance();
        mail.resumeSync();

        // Listeners receive mailRequestTicket as an extra; it stays null if the host never set it.
        Intent intent = new Intent("mail_login_success");
        intent.putExtra("mail_request_ticket", mailRequestTicket);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);

        MailCalendarInterface.getInstance().initialize();
        MailCalendarInterface.getInstance().refresh();

    }

    /**
     * Unlike onLoginSuccess, the trace is not committed here and no navigation or sync happens.
     */
    protected final void onLoginFailed(String errorCode, String errorMsg, boolean isAgent) {
        MailLoginTrace.getInstance().onLoginFailure(errorCode, errorMsg, isAgent);

        String errorStatus = StringUtils2.join("errorCode:", errorCode, ", errorMsg:", errorMsg);
        StatisticsTracker.trackEvent("mail_login_fail_mailbox_click", statisticArgs);
        String msg = StringUtils2.join("MailLoginNativeFragment.handleMessage", ", ", errorStatus);
        AppLogger.log(msg);

        // The check runs on the joined text, so "1101" anywhere in the code or the message skips
        // the error report; the event and log line above are still written.
        if (errorStatus == null || !errorStatus.contains("1101")) {
            StatisticsLogger.logError(1610, errorStatus, "登录失败");
        }
    }

    public final void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Only drops the reference; subclasses override this to free their own views and helpers.
     */
    public void releaseHandler() {
        handler = null;
    }

    public final boolean isStateReady() {
        return 3 == mailLoginState;
    }

    public final void setMailAddressHint(String mailAddressInputHintString) {
        this.mailAddressHint = mailAddressInputHintString;
    }

    public final void setLoginTipsLink(String loginTipsLink) {
        this.loginTipsLink = loginTipsLink;
    }

    public final void setStatisticArgs(Map<String, String> statisticArgsMap) {
        this.statisticArgs = statisticArgsMap;
    }

    public final void setLoginFailedTips(String mailLoginFailedTipsString) {
        this.loginFailedTips = mailLoginFailedTipsString;
    }

    public final void setUnEditableMails(List<MailAccountInfo> unEditableMails) {
        this.unEditableMails = unEditableMails;
    }

    public final void setEditableMails(String editableMails) {
        this.editableMails = editableMails;
    }

    public final void setOperable(boolean operable) {
        this.operable = operable;
    }

    public final void setDefaultDomain(String defaultDomain) {
        this.defaultDomain = defaultDomain;
    }

    public final void setLoginTips(String loginTips) {
        this.loginTips = loginTips;
    }

}
