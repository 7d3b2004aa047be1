/*
 * Reacts to address selection in the recipient panels. A selection change clears the selected
 * index of the To, Cc and Bcc panels, and a chosen address opens its contact.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.mail.widget.RecipientsAddressPanel;
import com.alibaba.alimei.sdk.model.AddressModel;

import unnamed.FolderModelUtils;

final class RecipientSelectionListener implements RecipientsAddressPanel.AddressSelectionListener {
    RecipientSelectionListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged() {
        // -1 is passed to all three panels as the selected index.
        fragment.toPanel.setSelectedIndex(-1);
        fragment.ccPanel.setSelectedIndex(-1);
        fragment.bccPanel.setSelectedIndex(-1);
    }

    @Override
    public void onAddressSelected(AddressModel address) {
        // Nothing opens when the fragment is inactive or the address is null or empty.
        if (!fragment.isInactive() && address != null
                && !android.text.TextUtils.isEmpty(address.address)) {
            FolderModelUtils.openContact(fragment.mailActivity, address.address);
        }
    }

    final MailComposeFragment fragment;
}
