/*
 * Checks the folder of the shown mail and switches the fragment's listener into draft mode when
 * that folder is an outgoing or draft folder. Other folders, a null result, a missing listener or
 * a gone fragment change nothing, and errors are ignored.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;

final class FolderLoadCallback implements ApiCallback {

    final MailDetailFragment fragment;

    FolderLoadCallback(MailDetailFragment fragment) {
        this.fragment = fragment;
    }

    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        FolderModel folderModel = (FolderModel) obj;
        if (!this.fragment.isFragmentGone() && this.fragment.listener != null && folderModel != null && (folderModel.isOutgoingFolder() || folderModel.isDraftFolder())) {
            this.fragment.listener.setDraftMode(true);
        }
    }

    public final void onException(AlimeiSdkException alimeiSdkException) {
    }
}
