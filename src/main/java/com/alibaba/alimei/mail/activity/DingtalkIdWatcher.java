/*
 * Keeps the ID input lowercase and trimmed and mirrors it into newDingtalkId and the result text.
 * It also enables the save menu item only while the normalized input is non-empty.
 */
package com.alibaba.alimei.mail.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.pnf.dex2jar5;

import unnamed.AppResources;

final class DingtalkIdWatcher implements TextWatcher {
    final CMailDingtalkSettingsActivity activity;

    DingtalkIdWatcher(CMailDingtalkSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        dex2jar5.setFlag(dex2jar5.isEnabled() ? 1 : 0);
        // For example, " ABC " becomes "abc", while input of only spaces becomes "" and disables
        // saving.
        String account = s.toString().toLowerCase().trim();
        if (this.activity.saveMenuItem != null) {
            if (account == null || account.length() <= 0) {
                this.activity.saveMenuItem.setEnabled(false);
            } else {
                this.activity.saveMenuItem.setEnabled(true);
            }
        }
        // Rewriting the normalized text re-enters this watcher; the equality check stops the loop
        if (account != null && !account.equals(this.activity.newDingtalkId)) {
            this.activity.newDingtalkId = account;
            // Writing the normalized text back and moving the cursor to its end makes uppercase
            // letters and surrounding spaces disappear as they are typed.
            this.activity.dingtalkAccountInput.setText(this.activity.newDingtalkId);
            this.activity.dingtalkAccountInput.setSelection(this.activity.newDingtalkId.length());
            this.activity.resultText.setText(this.activity.getString(AppResources.StringRes2.dt_cmail_dingtalk_suffix, new Object[]{this.activity.newDingtalkId}));
        }
    }
}
