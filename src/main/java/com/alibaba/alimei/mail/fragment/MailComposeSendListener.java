/*
 * Connects MailConversationLoader's send callbacks to the compose fragment. A send forwards the
 * subject, content and three attachment lists to fragment.send, and a cancel only hides the
 * loading indicator.
 */
package com.alibaba.alimei.mail.fragment;

import android.net.Uri;

import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.MailConversationLoader;

final class MailComposeSendListener implements MailConversationLoader.SendListener {
    final MailComposeFragment fragment;

    MailComposeSendListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSend(String subject, String content, List<Uri> selectedUris, List<SpaceDo> selectedSpaceDos, List<AttachmentModel> selectedNetAttachments) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        fragment.send(subject, content, selectedUris, selectedSpaceDos, selectedNetAttachments);
        // closeBaseActivity runs only after send has returned, so the fragment is still open
        // during send.
        fragment.closeBaseActivity();
    }

    @Override
    public final void onCancel() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        fragment.showLoading(false);
    }
}
