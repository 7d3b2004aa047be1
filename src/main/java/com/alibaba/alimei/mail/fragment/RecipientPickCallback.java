/*
 * Adds recipients picked for the compose fragment, or opens the settings screen when no list comes
 * back.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.sdk.model.AddressModel;

import java.util.List;

import unnamed.MailRecipientHelper;
import unnamed.SettingsManager;

final class RecipientPickCallback implements MailRecipientHelper.RecipientCallback {
    RecipientPickCallback(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecipientsPicked(List<AddressModel> addresses, int whichPanel) {
        if (fragment.isInactive()) {
            return;
        }

        // This runs before the null check, so it also happens on the settings path.
        fragment.closeBaseActivity();
        // On a null list, settings open and nothing is added; whichPanel is not read.
        if (addresses == null) {
            SettingsManager.openSettings(fragment.getActivity());
            return;
        }

        fragment.addPickedRecipients(addresses);
    }

    final MailComposeFragment fragment;
}
