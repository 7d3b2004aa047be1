/*
 * Lists the logged-in mail accounts and, for each one, shows a line of text describing its
 * push-notification state. Tapping a row opens that account's push settings. An intent flag can
 * also open them at once for a named or default account. onResume reloads the accounts, clears the
 * push-settings cache and refreshes the list, so changes made on the settings screen show when the
 * user returns. If no account is logged in, the screen finishes.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.AccountProvider;
import unnamed.AccountUtils2;
import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.BaseListAdapter;
import unnamed.ChoiceData;
import unnamed.PushSettings;
import unnamed.PushSettingsCallback;
import unnamed.StringUtils2;

public class CMailNotificationSubscribeActivity extends MailBaseActivity {
    private ListView listView;

    /**
     * Created in the constructor with the activity as context and attached to the list view in
     * onCreate. Its rows come from mailAccounts.
     */
    AccountAdapter adapter;

    /**
     * Replaced on every onResume with the current logged-in accounts. It can become null if the
     * account manager returns null.
     */
    List<String> mailAccounts = new ArrayList();

    public CMailNotificationSubscribeActivity() {
        this.adapter = new AccountAdapter(this, AppResources.LayoutRes.alm_cmail_mail_account_notification_list_item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When launched with guide_push set, push settings open immediately for the given account.
        // If that is empty, the default account is used.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("guide_push", false)) {
            String guideAccount = intent.getExtras().getString("guide_push_account");
            if (TextUtils.isEmpty(guideAccount)) {
                guideAccount = AccountProvider.getAccountApi().getDefaultAccountName();
            }
            AccountHelper.openPushSettings(this, guideAccount);
        }
        setContentView(AppResources.LayoutRes.activity_cmail_notification_subscribe);
        this.listView = (ListView) findViewById(AppResources.IdRes.account_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The size check skips taps whose position no longer has a matching account, for
                // example after the list shrank on resume.
                if (CMailNotificationSubscribeActivity.this.mailAccounts != null
                        && CMailNotificationSubscribeActivity.this.mailAccounts.size() > position) {
                    AccountHelper.openPushSettings(CMailNotificationSubscribeActivity.this,
                            CMailNotificationSubscribeActivity.this.mailAccounts.get(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so accounts added or removed elsewhere appear without restarting
        // the screen.
        this.mailAccounts = AccountManager2.getInstance().getLoginAccounts();
        // With no logged-in accounts the screen closes, but the adapter is still given the empty
        // or null list below.
        if (this.mailAccounts == null || this.mailAccounts.isEmpty()) {
            AppLogger.debug("CMailNotificationSubscribeActivity", "CMailNotificationSubscribeActivity loginMails.isEmpty");
            if (!isDestroyed()) {
                finish();
            }
        }
        this.adapter.setData(this.mailAccounts);
        // onResume runs on the UI thread, so this runs right away. Clearing the push cache before
        // the refresh lets bindItem read current push states.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (!CMailNotificationSubscribeActivity.this.isDestroyed()) {
                    PushSettings.clearCache();
                    CMailNotificationSubscribeActivity.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    final class AccountAdapter extends BaseListAdapter {
        public AccountAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected final void bindItem(ChoiceData holder, Object data) {
            // Each row's data is one account name from mailAccounts.
            final String accountName = (String) data;
            ((TextView) holder.findView(AppResources.IdRes.account_name)).setText(accountName);
            Context context = CMailNotificationSubscribeActivity.this.getApplicationContext();
            // Results can arrive from another thread, so onSuccess posts the text update to the UI
            // thread and drops it if the activity is gone or the text is null. Failures are only
            // logged, leaving the row's previous text.
            final ApiCallback<String> callback = new ApiCallback<String>() {
                @Override
                public final void onSuccess(final String tips) {
                    CMailNotificationSubscribeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (!CMailNotificationSubscribeActivity.this.isDestroyed() && tips != null) {
                                ((TextView) holder.findView(AppResources.IdRes.account_tips))
                                        .setText(tips);
                            }
                        }
                    });
                }

                @Override
                public final void onException(AlimeiSdkException e) {
                    AppLogger.error("CMailNotificationSubscribeActivity", "ItemHolder.refreshUI", StringUtils2.concat("account:", accountName, " ", e.getErrorMsg()));
                }
            };
            // With no application context, nothing is requested and the row keeps the text it had.
            if (context != null) {
                // Common accounts answer from the local setting; others look up their push folders
                if (AccountUtils2.getAccountApi().isCommonAccount(accountName)) {
                    if (PushSettings.isPushEnabled(accountName)) {
                        callback.onSuccess(context.getString(AppResources.StringRes2.dt_mail_notification_open_description));
                    } else {
                        callback.onSuccess(context.getString(AppResources.StringRes2.dt_mail_notification_close_description));
                    }
                } else if (PushSettings.isPushEnabled(accountName)) {
                    // For these accounts the text comes from a push-folder query, and
                    // PushSettingsCallback passes the result on to the callback above.
                    AccountUtils2.getMailApi(accountName).queryAllPushFolders(
                            new PushSettingsCallback(callback,
                                    context));
                } else {
                    callback.onSuccess(context.getString(AppResources.StringRes2.dt_mail_notification_close_description));
                }
            }
        }
    }
}
