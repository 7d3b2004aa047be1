package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.sdk.model.AttachmentModel;

import unnamed.EventListener;
import unnamed.EventMessage;

final class AttachmentDownloadListener implements EventListener {
    @Override
    public void onEvent(EventMessage message) {
        if ("basic_AttachmentDownload".equals(message.eventName)
                && !fragment.isInactive()) {
            // Status 2 reloads at once. Status 1 records one attachment and reloads only when all
            // draft attachments are local.
            if (message.status == 2) {
                fragment.loadDraftAttachments();
            } else if (message.status == 1) {
                AttachmentModel attachment = null;
                if (message.payload instanceof AttachmentModel) {
                    attachment = (AttachmentModel) message.payload;
                    Long key = attachment.id;
                    // Ids not in the draft map are ignored. A match copies its content URI onto
                    // the draft entry.
                    if (fragment.draftAttachmentsById.containsKey(key)) {
                        fragment.draftAttachmentsById.get(key).contentUri = attachment.contentUri;
                        fragment.localAttachments.add(attachment);
                    }
                }
                // All draft attachments are downloaded
                if (fragment.localAttachments != null
                        && fragment.draftAttachmentsById.values() != null
                        && fragment.localAttachments.size() == fragment.draftAttachmentsById.values()
                        .size()) {
                    fragment.loadDraftAttachments();
                }
            }
        }
    }

    AttachmentDownloadListener(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    final MailComposeFragment fragment;
}
