/*
 * Shows the user's mail account settings: the DingTalk mail address, an optional agent account and
 * an add-account entry. Which rows are visible depends on SignatureManager state.
 * updateAccountViews sets up the rows in onCreate, and again when checkAccountValid or
 * logoutAndExit fires while DingTalk mail still exists; otherwise the screen closes. A single
 * throttled click listener, attached only to rows meant to be interactive, sends taps to the
 * change-address page, the account settings or the add-account flow.
 */
package com.alibaba.alimei.mail.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

import java.util.List;

import unnamed.AccountUtils;
import unnamed.AppResources;
import unnamed.ClickThrottle;
import unnamed.MailNavigator;
import unnamed.MailStatistics;
import unnamed.PreferenceHelper;
import unnamed.SignatureManager;
import unnamed.UserInfoManager;

public class CMailMultiAccountsActivity extends MailBaseActivity {
    private TextView addMail;
    private TextView agentMail;
    private TextView dingtalkMail;
    /**
     * Shared by all rows, so a tap on any row also throttles the others.
     */
    private ClickThrottle clickThrottle;
    /**
     * Assigned in updateAccountViews. The listener identifies the tapped row by comparing
     * references against this view and the two text views.
     */
    private View dingtalkMailLayout;
    private View.OnClickListener clickListener;

    public CMailMultiAccountsActivity() {
        this.clickThrottle = new ClickThrottle();
        this.clickListener = new View.OnClickListener() {
            public void onClick(final View v) {
                if (!CMailMultiAccountsActivity.this.clickThrottle.isFastClick()) {
                    CMailMultiAccountsActivity.this.clickThrottle.lastClickTime = System.currentTimeMillis();
                    // Opening the change page hides the red dot and records that in preferences,
                    // so updateAccountViews keeps the dot hidden on later visits.
                    if (v == CMailMultiAccountsActivity.this.dingtalkMailLayout) {
                        CMailMultiAccountsActivity.this.findViewById(AppResources.IdRes.red_hot).setVisibility(View.GONE);
                        PreferenceHelper.putBoolean("pref_key_has_show_mail_setting", true);
                        MailStatistics.trackEvent("mail_account_setting_addr_click");
                        ContactInterface.getInstance().openChangeDingTalkIdPage(v.getContext());
                    } else if (v == CMailMultiAccountsActivity.this.agentMail) {
                        MailStatistics.trackEvent("mail_account_setting_backup_click");
                        // The agent row's displayed text is passed as the account to open;
                        // updateAccountViews sets it to either the default account name or the
                        // agent address.
                        MailNavigator.openAccountSetting(v.getContext(), CMailMultiAccountsActivity.this.agentMail.getText().toString());
                    } else if (v == CMailMultiAccountsActivity.this.addMail) {
                        MailStatistics.trackEvent("mail_setting_add_account_click");
                        MailNavigator.openAddAccount(v.getContext());
                        // Only the add-account path finishes this screen.
                        CMailMultiAccountsActivity.this.finish();
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.LayoutRes.alm_cmail_fragment_mail_multi_accounts_settings);
        this.dingtalkMail = (TextView) this.findViewById(AppResources.IdRes.dingtalk_mail);
        this.agentMail = (TextView) this.findViewById(AppResources.IdRes.agent_mail);
        this.addMail = (TextView) this.findViewById(AppResources.IdRes.add_mail);
        this.updateAccountViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void checkAccountValid(final String accountName) {
        // Both hooks follow the same rule: without DingTalk mail the screen closes, otherwise the
        // rows are rebuilt for the new account state.
        if (!SignatureManager.getInstance().hasDingTalkMail()) {
            this.finish();
        } else {
            this.updateAccountViews();
        }
    }

    @Override
    protected final void logoutAndExit() {
        if (!SignatureManager.getInstance().hasDingTalkMail()) {
            this.finish();
        } else {
            this.updateAccountViews();
        }
    }

    private void updateAccountViews() {
        this.dingtalkMailLayout = this.findViewById(AppResources.IdRes.ll_dingtalk_mail);
        // Without DingTalk mail only the agent row is shown, holding the default account name, and
        // it is the only clickable row.
        if (!SignatureManager.getInstance().hasDingTalkMail()) {
            this.dingtalkMailLayout.setVisibility(View.GONE);
            this.findViewById(AppResources.IdRes.add_mail_line).setVisibility(View.GONE);
            this.findViewById(AppResources.IdRes.dingtalk_line).setVisibility(View.GONE);
            this.addMail.setVisibility(View.GONE);
            this.agentMail.setVisibility(View.VISIBLE);
            this.findViewById(AppResources.IdRes.agent_mail_line).setVisibility(View.VISIBLE);
            this.agentMail.setText(AccountUtils.getDefaultAccountName());
            this.agentMail.setOnClickListener(this.clickListener);
        } else {
            final List<String> tmpAccounts = SignatureManager.getInstance().getMailAccounts();
            // With DingTalk mail but a null or empty account list there is nothing to show, so the
            // screen closes.
            if (tmpAccounts == null || tmpAccounts.isEmpty()) {
                this.finish();
                return;
            }
            if (tmpAccounts.size() > 0) {
                this.addMail.setVisibility(View.GONE);
                this.agentMail.setVisibility(View.GONE);
                this.findViewById(AppResources.IdRes.agent_mail_line).setVisibility(View.GONE);
                this.findViewById(AppResources.IdRes.add_mail_line).setVisibility(View.GONE);
                this.dingtalkMailLayout.setVisibility(View.VISIBLE);
                this.dingtalkMail.setText(SignatureManager.getInstance().getDingTalkMailAddress());
                final UserProfileExtensionObject user = UserInfoManager.getInstance().getUserProfileExtension();
                final boolean hasShowChangeAccount = PreferenceHelper.getBoolean("pref_key_has_show_mail_setting", false);
                final View red_hot = this.findViewById(AppResources.IdRes.red_hot);
                // The address row is clickable only when the user profile allows changing the
                // DingTalk id, and a null profile counts as not allowed. The red dot then stays
                // visible until the preference records that the page was opened.
                if (user != null && user.mAllowChangeDingTalkId) {
                    this.dingtalkMailLayout.setOnClickListener(this.clickListener);
                    if (hasShowChangeAccount) {
                        red_hot.setVisibility(View.GONE);
                    } else {
                        red_hot.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.dingtalkMailLayout.setOnClickListener(null);
                    red_hot.setVisibility(View.GONE);
                }
                // Two or more accounts show the agent row with the agent address. With exactly one
                // account, the add-account row is shown instead when hasDingTalkMail still reports
                // true.
                if (tmpAccounts.size() > 1) {
                    this.findViewById(AppResources.IdRes.agent_mail_line).setVisibility(View.VISIBLE);
                    this.agentMail.setVisibility(View.VISIBLE);
                    this.agentMail.setText(SignatureManager.getInstance().getAgentMailAddress());
                    this.agentMail.setOnClickListener(this.clickListener);
                } else if (SignatureManager.getInstance().hasDingTalkMail()) {
                    this.addMail.setVisibility(View.VISIBLE);
                    this.findViewById(AppResources.IdRes.add_mail_line).setVisibility(View.VISIBLE);
                    this.addMail.setOnClickListener(this.clickListener);
                }
            }
        }
    }
}
