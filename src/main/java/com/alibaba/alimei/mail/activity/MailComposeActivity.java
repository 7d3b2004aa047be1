package com.alibaba.alimei.mail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.mail.fragment.MailComposeFragment;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;

import unnamed.AppResources;
import unnamed.DisplayUtils;

/**
 * The page a mail is written on (route /mail/compose.html): it holds the compose fragment and its
 * send button. The route opens a new mail (its extras name the account, and may name a recipient,
 * a subject or a mailto: uri); an intent with one of the compose actions (reply, forward, edit
 * draft...) goes to the fragment as it is. Leaving the page with changes keeps them as a draft.
 */
public class MailComposeActivity extends MailBaseActivity implements MailComposeFragment.ComposeListener {

    MailComposeFragment composeFragment;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.alm_activity_mail_compose);
        titleView = (TextView) findViewById(AppResources.IdRes.compose_title_text);
        findViewById(AppResources.IdRes.compose_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeFragment.doSendMail();
            }
        });
        composeFragment = MailComposeFragment.newInstance(composeIntent(getIntent()));
        composeFragment.mailActivity = this;
        composeFragment.composeListener = this;
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes.compose_fragment_container, composeFragment).commit();
    }

    /** A route intent becomes a new mail; the route's recipient and mailto: extras fill it. */
    private static Intent composeIntent(Intent intent) {
        Uri data = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || data == null || "mailto".equals(data.getScheme())) {
            return intent;
        }
        Intent compose = new Intent(intent);
        compose.setAction("com.alibaba.alimei.intent.action.NEW_MAIL");
        compose.setData(null);
        String to = intent.getStringExtra("mail_to");
        if (!TextUtils.isEmpty(to)) {
            compose.putExtra("key_addresses", new AddressModel(to, intent.getStringExtra("mail_to_alias")));
        }
        String mailUri = intent.getStringExtra("mail_uri");
        if (!TextUtils.isEmpty(mailUri)) {
            compose.setData(Uri.parse(mailUri));
            compose.putExtra("key_psmailuri", true);
        }
        return compose;
    }

    @Override
    public void onBackPressed() {
        if (composeFragment != null && composeFragment.hasChanges) {
            composeFragment.patchNewMailModel();
            composeFragment.saveDraft();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onEmptySubjectSend() {
        new AlertDialog.Builder(this)
                .setMessage(AppResources.StringRes2.alm_cmail_send_without_subject)
                .setPositiveButton(AppResources.StringRes2.alm_cmail_send, (dialog, which) -> {
                    if (!composeFragment.checkAtRecipients()) {
                        composeFragment.executeMessageSend();
                    }
                })
                .setNegativeButton(AppResources.StringRes2.cancel, null)
                .show();
    }

    @Override
    public void pickRecipients(int requestCode) {
        // the contact picker of the address book is not part of this page
    }

    @Override
    public void onSpaceAttachmentAction(DentryModel dentry, boolean send) {
    }

    @Override
    public void onAttachmentRemoved(AttachmentModel attachment) {
        composeFragment.refreshAttachmentPanel();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onAttachmentUrlAction(String url, String name, boolean send) {
    }

    @Override
    public void setQuoteState(int state) {
    }

    @Override
    public void showMessage(String message) {
        DisplayUtils.showToast(message);
    }

    @Override
    public void setSenderAddress(String address) {
    }

    @Override
    public void setTimingSendTime(String time) {
    }

    @Override
    public void onLoadStateChanged(int state) {
    }
}
