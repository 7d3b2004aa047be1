/*
 * Routes attachment download events to one of two fragment kinds. Each constructor sets one
 * fragment field and nulls the other, and onEvent branches on which one is set. The compose path
 * keeps draftAttachmentsById and localAttachments in step and triggers loadDraftAttachments. The
 * detail path patches attachmentsById and forwards the message to the detail fragment's own
 * listener.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;

/**
 * Attachment download events for one fragment. For MailComposeFragment it reloads the draft's
 * attachments once they are all local; for MailDetailFragment it copies a finished download's
 * content URI onto the fragment's own attachment model that has the same id.
 */
final class AttachmentDownloadListener implements EventListener {
    @Override
    public void onEvent(EventMessage message) {
        // detailFragment is non-null only after the MailDetailFragment constructor, so past this
        // check the compose fragment field is the one in use.
        if (detailFragment != null) {
            onDetailEvent(message);
            return;
        }
        if ("basic_AttachmentDownload".equals(message.action)
                && !fragment.isInactive()) {
            // Status 2 reloads the draft attachments at once, and status 1 handles one finished
            // attachment; any other status is ignored.
            if (message.status == 2) {
                fragment.loadDraftAttachments();
            } else if (message.status == 1) {
                AttachmentModel attachment = null;
                if (message.data instanceof AttachmentModel) {
                    attachment = (AttachmentModel) message.data;
                    Long key = attachment.id;
                    // Only downloads whose id is a key of this draft are counted, so unrelated
                    // downloads never advance the completion check below.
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
                    // With three draft attachments, the third matching status-1 event makes both
                    // sizes 3, and the reload runs.
                    fragment.loadDraftAttachments();
                }
            }
        }
    }

    private void onDetailEvent(EventMessage message) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!this.detailFragment.isFragmentGone()) {
            // Only status-1 download events carrying an AttachmentModel are handled, and nothing
            // happens once the detail fragment is gone.
            if ("basic_AttachmentDownload".equals(message.action) && message.status == 1 && (message.data instanceof AttachmentModel)) {
                AttachmentModel attachmentModel = (AttachmentModel) message.data;
                Long attachmentId = attachmentModel.id;
                if (this.detailFragment.attachmentsById.containsKey(attachmentId)) {
                    this.detailFragment.attachmentsById.get(attachmentId).contentUri = attachmentModel.contentUri;
                    if (this.detailFragment.attachmentDownloadListener != null) {
                        // The event is passed on only after the content URI has been copied, so
                        // the forwarded listener sees the updated model.
                        this.detailFragment.attachmentDownloadListener.onEvent(message);
                    }
                }
            }
        }
    }

    AttachmentDownloadListener(MailComposeFragment fragment) {
        this.fragment = fragment;
        this.detailFragment = null;
    }

    AttachmentDownloadListener(MailDetailFragment fragment) {
        this.fragment = null;
        this.detailFragment = fragment;
    }

    /**
     * Set by the compose constructor and null for a detail listener.
     */
    final MailComposeFragment fragment;

    final MailDetailFragment detailFragment;
}
