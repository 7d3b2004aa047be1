/*
 * Applies a choice from the sender dialog. It records the chosen index and shows the account in
 * the from hint. It then sets or clears the mail's explicit from address and refreshes the sender
 * text before confirming the dialog.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.DialogInterface;

import com.alibaba.alimei.sdk.model.AddressModel;

import unnamed.DialogHelper;
import unnamed.SenderAdapter;
import unnamed.SenderItem;
import unnamed.StatisticsTracker;

final class SenderPickClickListener implements DialogInterface.OnClickListener {
    /**
     * selectedIndex is a one-element array, so the index written here is visible to any code
     * holding the same array.
     */
    SenderPickClickListener(MailComposeFragment fragment, int[] selectedIndex,
            SenderAdapter adapter, DialogHelper.Builder builder) {
        this.fragment = fragment;
        this.selectedIndex = selectedIndex;
        this.adapter = adapter;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.isInactive()) {
            return;
        }
        // The index is stored before the null check, so it changes even when the adapter has no
        // item at that position.
        selectedIndex[0] = which;

        if (adapter.getItem(selectedIndex[0]) != null) {
            String selectedSenderAccount = ((SenderItem) adapter.getItem(selectedIndex[0])).name;
            fragment.hintFromView.setText(selectedSenderAccount);

            // The first entry is the account itself and needs no explicit sender
            if (selectedIndex[0] != 0) {
                fragment.newMailModel.fromAddress = new AddressModel(selectedSenderAccount);
            } else {
                fragment.newMailModel.fromAddress = null;
            }

            // This is updated even for index 0, so it then holds the account's own name while
            // fromAddress is null.
            fragment.defaultFromAccount = selectedSenderAccount;

            fragment.updateSenderText();
        }

        // The statistics event and onConfirmed run whether or not an item was found, but not when
        // the fragment is inactive.
        StatisticsTracker.trackEvent("mail_duoyu_DefaultSender");

        builder.onConfirmed();
    }

    final MailComposeFragment fragment;
    final int[] selectedIndex;
    final SenderAdapter adapter;
    final DialogHelper.Builder builder;
}
