/*
 * Checks a folder lookup result for the compose fragment's account and starts a folder sync for
 * that account when no folder came back.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.FolderModel;

import unnamed.ApiCallback;
import unnamed.AttachmentCache;

final class FolderSyncCallback implements ApiCallback<FolderModel> {
    FolderSyncCallback(MailComposeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(FolderModel folderModel) {
        // No folder found: start a folder sync
        if (folderModel == null) {
            AttachmentCache.getService(fragment.accountName).startSyncFolder(false);
        }
    }

    /**
     * A failed lookup is dropped without logging, so no sync starts in that case.
     */
    @Override
    public void onException(AlimeiSdkException exception) {
    }

    final MailComposeFragment fragment;
}
