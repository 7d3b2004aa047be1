/*
 * Shows a contact card for an email address passed in the intent, with its avatar, name, address
 * and a notice when the address is outside the current account's organization. The screen finishes
 * immediately when the address is empty, and it derives an alias through LocalTagFilter when none
 * is given. One button opens an invitation mail whose subject and body come from the current
 * organization employee. The other opens a plain compose screen for the same address.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.mail.widget.CMailAvatarImageView;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.AppResources;
import unnamed.LocalTagFilter;
import unnamed.OrgContactChecker;

public class CMailProfileActivity extends MailBaseActivity {

    private View inviteButton;
    private TextView nameView;
    private TextView emailView;
    private CMailAvatarImageView avatarView;
    private View sendMailButton;
    String userEmail;
    String userAlias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.trace(dex2jar5.isTraceEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.cmail_profile_activity);
        Intent intent = getIntent();
        // With no intent or no extras, both fields stay null and the views below are still bound
        // with null values.
        if (intent != null && intent.getExtras() != null) {
            userEmail = intent.getExtras().getString("user_profile_addr");
            userAlias = intent.getExtras().getString("user_profile_alias");
            if (TextUtils.isEmpty(userEmail)) {
                // The return matters: finish() alone would not stop the rest of onCreate from
                // binding views.
                this.finish();
                return;
            }
            if (TextUtils.isEmpty(userAlias)) {
                // resolveAlias gets the address and the empty alias, and its result becomes both
                // the displayed name and the avatar label.
                userAlias = LocalTagFilter.resolveAlias(userEmail, userAlias);
            }
        }
        inviteButton = findViewById(AppResources.id.invite);
        nameView = (TextView) findViewById(AppResources.id.name);
        emailView = (TextView) findViewById(AppResources.id.email);
        sendMailButton = findViewById(AppResources.id.send_mail_button);
        avatarView = (CMailAvatarImageView) findViewById(AppResources.id.avatar);

        avatarView.loadAvatar(userEmail, userAlias, true);
        nameView.setText(userAlias);
        emailView.setText(userEmail);

        boolean isSameOrg = OrgContactChecker.getInstance().isSameOrg(userEmail, AccountHelper.getCurrentAccount());
        View alertOrgView = findViewById(AppResources.id.mail_not_same_org_tips);
        // INVISIBLE rather than GONE keeps the notice's space in the layout even for same-org
        // contacts.
        alertOrgView.setVisibility(isSameOrg ? View.INVISIBLE : View.VISIBLE);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar5.trace(dex2jar5.isTraceEnabled() ? 1 : 0);
                Bundle paramsBundle = new Bundle();
                // Empty defaults are used when there is no current org employee, so the subject is
                // formatted with an empty user name.
                String orgName = "";
                String userName = "";
                OrgEmployeeExtensionObject myOrgEmp = ContactInterface.getInstance().getCurrentOrgEmployee();
                if (myOrgEmp != null) {
                    orgName = myOrgEmp.orgName;
                    userName = myOrgEmp.orgUserName;
                }
                String subject = getString(AppResources.string.dt_mail_invite_mail_subject, userName);
                String content = "";
                // An empty organization name picks the template that takes no arguments. Otherwise
                // the org name and user name fill the other template.
                if (TextUtils.isEmpty(orgName)) {
                    content = getString(AppResources.string.dt_mail_invite_mail_content_without_account);
                } else {
                    content = getString(AppResources.string.dt_mail_invite_mail_content, orgName, userName);
                }
                paramsBundle.putString("mail_content_txt", content);
                // The body travels in the bundle under "mail_content_txt", while the subject is a
                // separate argument. Note that alias comes before email here.
                AccountHelper.composeInvite(CMailProfileActivity.this, userAlias, userEmail, subject, paramsBundle, null);
            }
        });

        sendMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dex2jar5.trace(dex2jar5.isTraceEnabled() ? 1 : 0);
                // Unlike composeInvite, this call takes the email before the alias.
                AccountHelper.composeMail(CMailProfileActivity.this, userEmail, userAlias, null);
            }
        });
    }
}
