package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.pnf.dex2jar5;

import unnamed.EventListener;
import unnamed.EventMessage;

/**
 * Copies a finished download's content URI onto the fragment's own attachment model that has the
 * same id.
 */
final class AttachmentDownloadListener implements EventListener {

    final MailDetailFragment fragment;

    AttachmentDownloadListener(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onEvent(EventMessage message) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!this.fragment.isFragmentGone()) {
            // Only event type 1 of "basic_AttachmentDownload" with an AttachmentModel payload is
            // handled; other events are ignored.
            if ("basic_AttachmentDownload".equals(message.eventName) && message.eventType == 1 && (message.payload instanceof AttachmentModel)) {
                AttachmentModel attachmentModel = (AttachmentModel) message.payload;
                Long attachmentId = attachmentModel.id;
                // Ids missing from attachmentsById are skipped.
                if (this.fragment.attachmentsById.containsKey(attachmentId)) {
                    ((AttachmentModel) this.fragment.attachmentsById.get(attachmentId)).contentUri = attachmentModel.contentUri;
                    // Passes the fragment's own instance, now carrying the new contentUri, not the
                    // event payload.
                    this.fragment.onAttachmentDownloaded((AttachmentModel) this.fragment.attachmentsById.get(attachmentId));
                }
            }
        }
    }
}
