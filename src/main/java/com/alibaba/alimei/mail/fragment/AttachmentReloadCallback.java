/*
 * Ends an attachment reload for a compose fragment by calling updateMimeType, whether the call
 * succeeded or failed. The returned list itself is not read.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.AttachmentModel;

import java.util.List;

import unnamed.ApiCallback;

final class AttachmentReloadCallback implements ApiCallback<List<AttachmentModel>> {
    AttachmentReloadCallback(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<AttachmentModel> result) {
        fragment.updateMimeType();
    }

    @Override
    public void onException(AlimeiSdkException exception) {
        fragment.updateMimeType();
    }

    final MailComposeFragment fragment;
}
