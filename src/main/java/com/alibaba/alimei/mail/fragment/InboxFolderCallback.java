/*
 * Handles the inbox lookup started by the empty view's return-to-inbox action. A found folder goes
 * through onFolderSelected exactly as if it were picked in the drawer menu, a null result is
 * ignored and failures are only logged.
 */
package com.alibaba.alimei.mail.fragment;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.FolderModel;

import unnamed.ApiCallback;
import unnamed.AppLogger2;

final class InboxFolderCallback implements ApiCallback<FolderModel> {
    final CMailMainFragment fragment;

    InboxFolderCallback(CMailMainFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onSuccess(FolderModel o) {
        FolderModel folderModel = o;
        if (folderModel != null) {
            fragment.onFolderSelected(folderModel);
        }

    }

    public final void onException(AlimeiSdkException e) {
        AppLogger2.log("AbsCMailFragment", " returnToInbox: ", e.getErrorMsg());
    }
}
