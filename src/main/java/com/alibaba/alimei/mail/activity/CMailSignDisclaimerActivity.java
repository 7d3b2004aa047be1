/*
 * Shows an on/off toggle for the signature disclaimer of one account. The starting state comes
 * from an intent extra, and each toggle change is counted and sent as a local broadcast with the
 * new state and, when on, the disclaimer text. Nothing is stored here, so whoever receives the
 * broadcast must keep the change.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pnf.dex2jar5;

import unnamed.AppLogger;
import unnamed.AppResources.IdRes;
import unnamed.AppResources.LayoutRes;
import unnamed.LocalBroadcastHelper;
import unnamed.StatisticsTracker;

public class CMailSignDisclaimerActivity extends MailBaseActivity {
    /**
     * Required: an empty value closes the screen during onCreate.
     */
    private String accountName;
    /**
     * Starting toggle state from the intent, false when the extra is absent.
     */
    private boolean disclaimerEnabled;
    private TextView disclaimerText;
    private ToggleButton disclaimerToggle;

    // The disclaimer content is only sent while the toggle is on
    static void broadcastDisclaimerState(CMailSignDisclaimerActivity activity) {
        // Reads the toggle itself rather than the listener's argument, so the broadcast matches
        // what is on screen.
        boolean isChecked = activity.disclaimerToggle.isChecked();
        Intent intent = new Intent("action_mail_signature_disclaimer_changed");
        String charSequence = isChecked ? activity.disclaimerText.getText().toString() : null;
        intent.putExtra("intent_key_mail_signature_disclaimer_status", isChecked);
        intent.putExtra("intent_key_mail_signature_disclaimer_content", charSequence);
        // Uses the application context, so the send does not depend on this activity's context.
        LocalBroadcastHelper.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.alm_cmail_fragment_mail_disclaimer);
        Intent intent = getIntent();
        // A missing intent is logged and closes the screen before any view is looked up.
        if (intent == null) {
            AppLogger.log("CMailSignDisclaimerActivity", "data error");
            finish();
            return;
        }
        this.disclaimerText = (TextView) findViewById(IdRes.tv_mail_sign_disclaimer_content);
        this.disclaimerToggle = (ToggleButton) findViewById(IdRes.sign_disclaimer_toggle);
        this.accountName = intent.getStringExtra("account_name");
        this.disclaimerEnabled = intent.getBooleanExtra("intent_key_mail_signature_disclaimer_status", false);
        if (TextUtils.isEmpty(this.accountName)) {
            AppLogger.log("CMailSignDisclaimerActivity", "mAccountName is empty");
            finish();
            return;
        }
        // The starting state is set before the listener is attached, so it neither fires a
        // broadcast nor records an event.
        this.disclaimerToggle.setChecked(this.disclaimerEnabled);
        this.disclaimerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
                // The event carries "1" for on and "0" for off.
                StatisticsTracker.trackEvent("mail_sign_safe_open", isChecked ? "1" : "0");
                CMailSignDisclaimerActivity.broadcastDisclaimerState(CMailSignDisclaimerActivity.this);
            }
        });
    }
}
