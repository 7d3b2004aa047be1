/*
 * Serves as the base for mail pages. On creation it registers one account listener in the shared
 * AccountManager2 list and adds to activityCount; on destroy it removes the listener and subtracts
 * from the count. Account events reach the page through that listener. They go either to
 * overridable hooks or to non-cancelable dialogs that log out or clear account data, and those
 * dialogs appear only while the page is between onResume and onStop. A 30-second throttle kept in
 * the shared AccountHelper.lastPromptTime limits auth and token prompts for every page. The class
 * also offers a delayed refresh, loading-dialog helpers and routing to other pages by path.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.AccountUtils;
import unnamed.ActivityUtils;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.MonitorLogger;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;
import unnamed.AccountProvider;
import unnamed.UrlRouter;

public class MailBaseActivity extends DingtalkBaseActivity {

    /**
     * Created once in onCreate and nulled in onDestroy, so the shared list never keeps a listener
     * for a destroyed page.
     */
    private AccountManager2.AccountListener accountListener;

    /**
     * Context used to build this page's dialogs.
     */
    private Context activityContext = null;

    /** The page while it is alive; a page clears it when it goes. */
    protected Context currentActivity;

    /**
     * True from onResume until onStop; the listener callbacks read it to choose between showing a
     * dialog and quietly finishing.
     */
    private boolean resumed = false;

    /**
     * Email named in the force-logout message. It is filled in onResume only while empty, so the
     * first email seen stays cached for the life of the page.
     */
    private String accountEmail;

    private String logTag = "MailBaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = this;
        currentActivity = this;

        // The field is still null on a first creation, so the listener is always built and
        // registered here.
        if (accountListener == null) {
            accountListener = new AccountManager2.AccountListener() {
                @Override
                public final void onAccountUpdated() {
                    MailBaseActivity.this.onAccountUpdated();
                }

                @Override
                public final void finishIfHidden(String email) {
                    MailBaseActivity.this.finishIfHidden(email);
                }

                @Override
                public final void finishIfInactive(String email) {
                    MailBaseActivity.this.finishIfInactive(email);
                }

                @Override
                public final void onForceLogout() {
                    // Does nothing if the page is already finishing or destroyed.
                    if (!ActivityUtils.isActivityInvalid(MailBaseActivity.this)) {
                        // A visible page shows a dialog that cannot be dismissed except by its
                        // button, so the user must confirm before logout. A hidden page simply
                        // finishes.
                        if (MailBaseActivity.this.resumed) {
                            final CustomDialog dialog = new CustomDialog(activityContext);
                            dialog.title = getString(AppResources.StringRes2.dt_mail_force_logout_title);
                            // The email is empty if onResume never ran or no current email was
                            // found; the generic message is used in that case.
                            if (TextUtils.isEmpty(accountEmail)) {
                                dialog.message = getString(AppResources.StringRes2.dt_mail_force_logout_message);
                            } else {
                                dialog.message = getString(AppResources.StringRes2.dt_mail_force_logout_message_fmt, accountEmail);
                            }
                            dialog.positiveText = getString(AppResources.StringRes2.mail_guide_text_i_know_that);
                            dialog.cancelable = false;
                            dialog.cancelOnTouchOutside = false;
                            dialog.positiveListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    logoutAndExit();
                                }
                            };
                            dialog.show();
                        } else {
                            MailBaseActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onAuthFailed() {
                    if (!ActivityUtils.isActivityInvalid(MailBaseActivity.this)) {
                        // The last-prompt time lives in AccountHelper and is shared by all pages.
                        // With a prompt at t=0, an event at t=20000 ms shows nothing, while one at
                        // t=31000 ms shows the dialog and resets the time.
                        if (MailBaseActivity.this.resumed && System.currentTimeMillis() - AccountHelper.lastPromptTime >= 30000L) {
                            AccountHelper.lastPromptTime = System.currentTimeMillis();
                            showAuthFailedDialog();
                        }
                    }
                }

                @Override
                public void onTokenExpired(final String email) {
                    if (!ActivityUtils.isActivityInvalid(MailBaseActivity.this)) {
                        if (MailBaseActivity.this.resumed && System.currentTimeMillis() - AccountHelper.lastPromptTime >= 30000L) {
                            AccountHelper.lastPromptTime = System.currentTimeMillis();
                            final MailBaseActivity activity = MailBaseActivity.this;
                            // track
                            StatisticsTracker.trackEvent("mail_logout_token_expired");
                            // clear
                            activity.logoutAccount(email);
                            // notify
                            final CustomDialog dialog = new CustomDialog(activity);
                            dialog.title = activity.getString(AppResources.StringRes2.dt_mail_force_logout_title);
                            dialog.message = activity.getString(AppResources.StringRes2.dt_cstrategy_token_error_message_fmt, email);
                            dialog.positiveText = activity.getString(AppResources.StringRes2.mail_guide_text_i_know_that);
                            dialog.cancelable = false;
                            dialog.cancelOnTouchOutside = false;
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.positiveListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // Clears stored data for the expired email only, after the
                                    // user confirms.
                                    AccountHelper.clearAccountData(activity, email);
                                }
                            };
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onAccountChecked(String accountName) {
                    if (!ActivityUtils.isActivityInvalid(MailBaseActivity.this)) {
                        checkAccountValid(accountName);
                    }
                }
            };

            AccountManager2 accountManager = AccountManager2.getInstance();
            if (accountListener != null) {
                // The list is shared across pages, so it is locked while it is read and changed;
                // the contains check keeps a listener from being added twice.
                synchronized (accountManager.accountListeners) {
                    if (!accountManager.accountListeners.contains(accountListener)) {
                        accountManager.accountListeners.add(accountListener);
                    }
                }
            }
        }

        // Counts pages of this class that have been created and not yet destroyed; onDestroy
        // subtracts one.
        AccountManager2.getInstance().activityCount++;
        AppLogger.info(logTag, StringUtils2.join(new String[]{"activity ", this.getClass().getName(), " onCreate"}));

        Map<String, String> dimensions = new HashMap<String, String>(1);
        dimensions.put("pageName", getClass().getSimpleName());
        MonitorLogger.log(MonitorPriority.High, "CMail", "pageName", dimensions, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Reads the manager's current email only once; later resumes keep the cached value.
        if (TextUtils.isEmpty(accountEmail)) {
            AccountManager2.getInstance();
            accountEmail = AccountManager2.getCurrentEmail();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters under the same lock used for registration, so late account events cannot
        // reach this destroyed page.
        if (accountListener != null) {
            AccountManager2 accountManager = AccountManager2.getInstance();
            synchronized (accountManager.accountListeners) {
                if (accountManager.accountListeners.contains(accountListener)) {
                    accountManager.accountListeners.remove(accountListener);
                }
            }
            accountListener = null;
        }

        AccountManager2.getInstance().activityCount--;
        AppLogger.info(logTag, StringUtils2.join(new String[]{"activity ", this.getClass().getName(), " onDestroy"}));
        super.onDestroy();
    }

    /**
     * Finishes the page first, then clears account data through AccountHelper.
     */
    protected void logoutAndExit() {
        finish();
        AccountHelper.clearAccountData(this);
    }

    /**
     * Hook for pages that must react when account data changes; empty by default.
     */
    protected void onAccountUpdated() {

    }

    /**
     * Closes the page only if it is not between onResume and onStop. The email argument is ignored
     * here, and subclasses may use it.
     */
    protected void finishIfHidden(String accountEmail) {
        if (!resumed) {
            finish();
        }
    }

    protected void finishIfInactive(String accountEmail) {
        if (!resumed) {
            finish();
        }
    }

    /**
     * The dialog cannot be dismissed without choosing. Cancel logs out the current account; the
     * positive button opens the settings URL held in AccountHelper so the user can correct the
     * account.
     */
    protected void showAuthFailedDialog() {
        StatisticsTracker.trackEvent("mail_logout_imap_pwd_error");
        final CustomDialog dialog = new CustomDialog(activityContext);
        dialog.title = getString(AppResources.StringRes2.dt_mail_account_auth_fail_title);
        dialog.message = getString(AppResources.StringRes2.dt_mail_account_auth_fail_tips, AccountHelper.getCurrentEmail());
        dialog.positiveText = getString(AppResources.StringRes2.dt_mail_config_setting);
        dialog.cancelable = false;
        dialog.cancelOnTouchOutside = false;
        dialog.negativeText = getString(AppResources.StringRes2.cancel);
        dialog.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutAccount(AccountHelper.getCurrentEmail());
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        dialog.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AccountHelper.openSettings(MailBaseActivity.this, AccountHelper.settingsUrl);
            }
        };
        dialog.show();
    }

    /**
     * An invalid account name is only logged. A valid one closes the page when the manager reports
     * no accounts left.
     */
    protected void checkAccountValid(String accountEmail) {
        if (AccountUtils.isInvalidAccount(accountEmail)) {
            AppLogger.warn(logTag, accountEmail);
        } else {
            if (!AccountManager2.getInstance().hasAccounts()) {
                finish();
            }
        }
    }

    /**
     * Logs out through AccountProvider with no callback, then sends a local broadcast whose action
     * and extra both carry the email so other open pages can react to the logout.
     */
    void logoutAccount(String email) {
        AccountProvider.getInstance().logout(email, null);

        // 通知其他页面登出
        AppLogger.debug("handleLogoutResult", email);
        Intent logoutIntent = new Intent("action_mail_account_logout");
        logoutIntent.putExtra("mail_account_logout", email);
        LocalBroadcastHelper.getInstance(this.getApplicationContext()).send(logoutIntent);
    }

    /**
     * Cleared by cancelRefresh so that a refresh already posted skips its work; refreshDelayed
     * sets it again.
     */
    private boolean refreshPending = true;

    /**
     * Posts refresh on the main handler after the given delay in milliseconds. When it runs, it
     * checks again that the page is alive and that no cancel came in between.
     */
    protected final void refreshDelayed(long deley) {
        refreshPending = true;
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if( !ActivityUtils.isActivityInvalid(MailBaseActivity.this) && refreshPending){
                  refresh();
                }
            }
        }, deley);
    }

    /** Reloads the page's data; pages that show data override it. */
    protected void refresh() {
    }

    /**
     * Shows the inherited progress dialog with a 0 ms delay, then applies the flag to both
     * back-key cancel and touch-outside cancel.
     */
    public final void showProgressDialog(int resId, boolean dissmissOnTouchOutSide) {
        showProgressDialog(resId, 0L);
        if (progressDialog != null) {
            progressDialog.setCancelable(dissmissOnTouchOutSide);
            progressDialog.setCanceledOnTouchOutside(dissmissOnTouchOutSide);
        }
    }

    /** Shows the page's loading dialog while an action of the page runs. */
    public final void showLoading() {
        showLoadingDialog();
    }

    public final void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Stops a posted refresh from running and closes the progress dialog.
     */
    protected final void cancelRefresh() {
        refreshPending = false;
        dismissProgressDialog();
    }

    /**
     * Appends the path to a fixed scheme and host and opens it through UrlRouter, passing the
     * bundle along.
     */
    public final void openPage(String path, Bundle bundle) {
        UrlRouter.openUrl(this, "dingtalk://qr.dingtalk.com" + path, bundle);
    }

    /**
     * Builds the same routed URL into an intent and starts it for a result, so onActivityResult
     * receives the given request code.
     */
    public final void openPageForResult(String path, Bundle bundle, int requestCode) {
        startActivityForResult(UrlRouter.buildIntent("dingtalk://qr.dingtalk.com" + path, bundle, 0), requestCode);
    }
}
