/*
 * The page's setup and callbacks run as follows. onCreate builds the compose fragment from the
 * intent, rewriting the intent first through composeIntent, and sets this page as the fragment's
 * activity and ComposeListener. The fragment then calls back to set the title, the quote toggle,
 * the sender hint, the timed-send label and toasts. Recipient picking is a round trip:
 * pickRecipients passes the request code to the contact picker as its identity, and pickReceiver
 * turns the picker's broadcast answer back into a getReceiversByIds call. The receiver is
 * registered before the fragment exists and unregistered in onDestroy.
 */
package com.alibaba.alimei.mail.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.mail.fragment.MailComposeFragment;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.List;

import unnamed.AppResources;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;

/**
 * The page a mail is written on (route /mail/compose.html): it holds the compose fragment and its
 * send button. The route opens a new mail (its extras name the account, and may name a recipient,
 * a subject or a mailto: uri); an intent with one of the compose actions (reply, forward, edit
 * draft...) goes to the fragment as it is. Leaving the page with changes keeps them as a draft.
 */
public class MailComposeActivity extends MailBaseActivity implements MailComposeFragment.ComposeListener {

    MailComposeFragment composeFragment;
    private TextView titleView;
    private TextView quoteView;
    private TextView timingView;
    /** A quote was offered (reply, forward): the toggle shows and hides it from then on. */
    private boolean quoteOffered;
    /**
     * Whether the quote is shown right now; the toggle always asks the fragment for the opposite
     * of this value.
     */
    private boolean quoteShown;
    /** The contact picker's answer: the picked people for the request code named as its identity. */
    private final BroadcastReceiver pickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String identify = intent.getStringExtra("activity_identify");
            List<UserIdentityObject> picked = intent.getParcelableArrayListExtra("choose_user_identities");
            // Only identities 10001 to 10004 get through. For example, "10002" becomes request
            // code 10002, while any other identity is ignored. The null check covers a broadcast
            // that arrives before the fragment is created.
            if (identify != null && identify.matches("1000[1-4]") && composeFragment != null) {
                composeFragment.getReceiversByIds(Integer.parseInt(identify), picked);
            }
        }
    };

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
        quoteView = (TextView) findViewById(AppResources.IdRes.compose_quote);
        timingView = (TextView) findViewById(AppResources.IdRes.compose_timing);
        quoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quoteShown changes only inside setQuoteState, so both the label and the next tap
                // follow the last state that was reported there.
                composeFragment.setIncludeQuotedText(!quoteShown);
            }
        });
        LocalBroadcastHelper.getInstance(this).registerReceiver(pickReceiver,
                new IntentFilter("com.workapp.choose.people.from.contact"));
        composeFragment = MailComposeFragment.newInstance(composeIntent(getIntent()));
        // Both fields are set before the fragment is added, so they are already in place when the
        // fragment attaches.
        composeFragment.mailActivity = this;
        composeFragment.composeListener = this;
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes.compose_fragment_container, composeFragment).commit();
    }

    /** A route intent becomes a new mail; the route's recipient and mailto: extras fill it. */
    private static Intent composeIntent(Intent intent) {
        Uri data = intent.getData();
        // VIEW intents whose data uses the mailto scheme, non-VIEW intents, and intents with no
        // data all go through unchanged. For example, a VIEW intent carrying mailto:x is not
        // rewritten here.
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || data == null || "mailto".equals(data.getScheme())) {
            return intent;
        }
        // The copy keeps every extra of the route intent. Only the action is replaced and the
        // route's uri is dropped.
        Intent compose = new Intent(intent);
        compose.setAction("com.alibaba.alimei.intent.action.NEW_MAIL");
        compose.setData(null);
        String to = intent.getStringExtra("mail_to");
        if (!TextUtils.isEmpty(to)) {
            // mail_to becomes a single AddressModel, with mail_to_alias as its second argument,
            // and that alias may be null.
            compose.putExtra("key_addresses", new AddressModel(to, intent.getStringExtra("mail_to_alias")));
        }
        String mailUri = intent.getStringExtra("mail_uri");
        if (!TextUtils.isEmpty(mailUri)) {
            // The mail_uri extra becomes the intent's data, and key_psmailuri is set to mark that
            // this data came from the extra.
            compose.setData(Uri.parse(mailUri));
            compose.putExtra("key_psmailuri", true);
        }
        return compose;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(pickReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Returning here means this back press does not close the page. patchNewMailModel runs
        // before saveDraft, so the draft is saved from the patched model.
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
                    // Confirming a send without a subject still runs the @-recipient check;
                    // executeMessageSend runs only when checkAtRecipients returns false.
                    if (!composeFragment.checkAtRecipients()) {
                        composeFragment.executeMessageSend();
                    }
                })
                .setNegativeButton(AppResources.StringRes2.cancel, null)
                .show();
    }

    @Override
    public void pickRecipients(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", 0);
        // The request code goes out as a string identity and comes back to pickReceiver as
        // activity_identify, where it is parsed back to an int.
        bundle.putString("activity_identify", String.valueOf(requestCode));
        bundle.putInt("choose_people_action", 0);
        bundle.putBoolean("filter_myself", true);
        ContactInterface.getInstance().choosePeople(this, bundle);
    }

    /** A drive file among the attachments: saved into the user's drive, or sent to a chat. */
    @Override
    public void onSpaceAttachmentAction(DentryModel dentry, boolean send) {
        SpaceInterface space = SpaceInterface.getInterfaceImpl();
        if (send) {
            space.navToSendChat(this, dentry.getSpaceId(), dentry.getServerId());
        } else {
            space.navForSave(this, ModelConvertTools.getSpaceDo(dentry), dentry.getOrgId());
        }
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
        SpaceInterface space = SpaceInterface.getInterfaceImpl();
        Bundle bundle = new Bundle();
        bundle.putString("space_transfer_src", "mail");
        if (send) {
            bundle.putString("space_statistic_key", "space_detail_send_contact_success");
            space.sendToContact(this, name, url, bundle);
        } else {
            space.navForSave(this, 0L, url, name);
        }
    }

    /** The quoted mail: 0 shown (or none), 1 offered but hidden, 2 loading. */
    @Override
    public void setQuoteState(int state) {
        // The toggle stays visible once any non-zero state has been seen. For example, state 2
        // then state 0 leaves quoteOffered true and quoteShown true, so the hide label shows.
        quoteOffered |= state != 0;
        quoteShown = state == 0;
        quoteView.setVisibility(quoteOffered ? View.VISIBLE : View.GONE);
        // The toggle cannot be tapped while the quote is loading (state 2).
        quoteView.setEnabled(state != 2);
        quoteView.setText(state == 2 ? AppResources.StringRes2.compose_quote_loading
                : quoteShown ? AppResources.StringRes2.compose_quote_hide : AppResources.StringRes2.compose_quote_show);
    }

    @Override
    public void showMessage(String message) {
        DisplayUtils.showToast(message);
    }

    @Override
    public void setSenderAddress(String address) {
        composeFragment.hintFromView.setText(address);
    }

    @Override
    public void setTimingSendTime(String time) {
        timingView.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        // A null or empty time hides the label and clears its text.
        timingView.setText(TextUtils.isEmpty(time) ? "" : getString(AppResources.StringRes2.compose_timing_send, time));
    }

    /** The quoted mail's body: 0 loaded; 3 or 4 failed, the quote stays offered. */
    @Override
    public void onLoadStateChanged(int state) {
        // Any non-zero state, not only 3 or 4, resets the toggle to offered but hidden and shows
        // the load-failed toast.
        if (state != 0) {
            setQuoteState(1);
            DisplayUtils.showToast(AppResources.StringRes.alm_load_failed);
        }
    }
}
