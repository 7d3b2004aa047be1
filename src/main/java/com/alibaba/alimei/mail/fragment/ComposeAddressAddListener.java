/*
 * Copies every address added in a recipients panel into the fragment's bccPanel through
 * addAddressModel, passing false as the second argument; nothing else happens on an add.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.mail.widget.RecipientsAddressPanel;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.pnf.dex2jar5;

final class ComposeAddressAddListener implements RecipientsAddressPanel.AddressAddListener {
    final MailComposeFragment fragment;

    ComposeAddressAddListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAddressAdded(AddressModel model) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        fragment.bccPanel.addAddressModel(model, false);
    }
}
