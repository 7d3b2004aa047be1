/*
 * Dialog click handler for picking one of the offered email addresses: it records the chosen
 * index, writes that address into the email field, and then dismisses the dialog.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

import com.pnf.dex2jar5;

/**
 * 选择其他邮箱
 */
final class MailLoginNativeFragment$13 implements DialogInterface.OnClickListener {
    final MailLoginNativeFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        fragment.selectedEmailIndex = which;
        final CharSequence newMail = fragment.emailChoices[which];
        fragment.setEmailText(String.valueOf(newMail));
        // When unEditableMails holds an entry at the same index, that entry is selected; otherwise
        // the email choices are refreshed. Either way this runs before the dialog is dismissed.
        if (fragment.unEditableMails != null && fragment.unEditableMails.size() > which) {
            fragment.selectEmail(fragment.unEditableMails.get(which));
        } else if (which < fragment.emailChoices.length) {
            fragment.refreshEmailChoices();
        }
        dialog.dismiss();
    }

    MailLoginNativeFragment$13(MailLoginNativeFragment fragment) {
        this.fragment = fragment;
    }
}
