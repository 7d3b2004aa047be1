/*
 * Sorts a queried attachment list for a compose fragment into ordinary and draft attachments, then
 * redraws the attachment views.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.AppLogger;

final class AttachmentQueryCallback implements ApiCallback<List<AttachmentModel>> {
    AttachmentQueryCallback(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<AttachmentModel> attachments) {
        if (!fragment.isInactive()) {
            // The plain list is cleared first, so a repeated query does not duplicate entries; the
            // draft map is keyed by id, so a repeat only replaces entries.
            fragment.attachments.clear();
            for (AttachmentModel model : attachments) {
                // Type 0 goes to the plain list and type 1 to the draft map; any other type is
                // dropped.
                if (model.attachmentType == 0) {
                    fragment.attachments.add(model);
                } else if (model.attachmentType == 1) {
                    fragment.draftAttachmentsById.put(model.id, model);
                }
            }
            fragment.refreshAttachmentViews();
        }
    }

    @Override
    public void onException(AlimeiSdkException exception) {
        AppLogger.error("refreshAttachmentFromLocal.queryMailAttachments", exception);
    }

    final MailComposeFragment fragment;
}
