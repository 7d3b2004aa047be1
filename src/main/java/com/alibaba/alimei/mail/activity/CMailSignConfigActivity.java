/*
 * Edits the mail signature of one account, named by the "account_name" extra. The stored signature
 * is loaded into a text field capped at 500 characters, and the Save menu item writes the text
 * back, shows a toast and closes the screen.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.pnf.dex2jar5;

import unnamed.AccountUtils;
import unnamed.AppResources.IdRes;
import unnamed.AppResources.LayoutRes;
import unnamed.AppResources.StringRes2;
import unnamed.ClickThrottle;
import unnamed.DensityUtil;
import unnamed.SignatureDataHolder;
import unnamed.StatisticsTracker;

public class CMailSignConfigActivity extends MailBaseActivity {
    private String accountName;
    private ClickThrottle helper = new ClickThrottle();
    private EditText signatureEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.alm_cmail_fragment_mail_sign_config);
        Intent intent = getIntent();
        // Without an intent there is no account to edit, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }
        this.signatureEdit = (EditText) findViewById(IdRes.mail_sign_edit);
        this.accountName = intent.getStringExtra("account_name");
        // A missing or empty account name also closes the screen before any signature is loaded.
        if (TextUtils.isEmpty(this.accountName)) {
            finish();
            return;
        }
        String signature = SignatureDataHolder.getSignature(this.accountName);
        InputFilter[] filterArr = new InputFilter[]{new InputFilter.LengthFilter(500)};
        this.signatureEdit.setText(signature);
        if (!TextUtils.isEmpty(signature)) {
            // The cursor goes to the end of the text, for example position 12 for a 12-character
            // signature.
            this.signatureEdit.setSelection(signature.length());
        }
        // The filter is set after setText, so a stored signature longer than 500 characters is
        // loaded intact; only later edits are capped.
        this.signatureEdit.setFilters(filterArr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // Item id 1 is the case handled in onOptionsItemSelected; flag 2 always shows it in the
        // action bar.
        menu.add(0, 1, 0, StringRes2.dt_mail_save).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        switch (item.getItemId()) {
            case 1:
                // Saves are counted under separate events for the main account and for other
                // accounts.
                if (AccountUtils.isMainAccount(this.accountName)) {
                    StatisticsTracker.trackEvent("mail_account_setting_sign_save_click");
                } else {
                    StatisticsTracker.trackEvent("mail_account_setting_backup_save_click");
                }
                String signature = this.signatureEdit.getText().toString();
                // Saved exactly as typed, including empty text.
                SignatureDataHolder.saveSignature(this.accountName, signature);
                DensityUtil.showToast(StringRes2.cspace_save_success);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
