/*
 * Receives a FolderModel from a folder query and switches the account's mail displayer to that
 * folder in advance, logging the time of the switch. The displayer is found by the account name
 * given at construction. A destroyed activity, a null folder or a missing displayer each stop the
 * preload, and the last two also write a log line. Query errors are only logged.
 */
package com.alibaba.alimei.mail.activity;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.displayer.AbsMailProxyDisplayer;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AttachmentCache;
import unnamed.StringUtil;

final class PreloadFolderCallback
    implements ApiCallback
{
    final String accountName;
    final MultiMailListActivity activity;

    PreloadFolderCallback(MultiMailListActivity multiMailListActivity, String account)
    {
        activity = multiMailListActivity;
        accountName = account;
    }

    public final void onException(AlimeiSdkException exception)
    {
        AppLogger.log("MultiMailListActivity", exception);
    }

    public final void onSuccess(Object result)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        FolderModel folderModel = (FolderModel)result;
        // A destroyed activity stops here without any log line.
        if (!activity.isDestroyed())
            if (folderModel == null)
            {
                AppLogger.log("MultiMailListActivity", "preload mail fail for folder is null");
            } else
            {
                // The displayer is looked up when the result arrives, not when the callback is
                // built, so the one registered at that moment is used.
                AbsMailProxyDisplayer displayer = AttachmentCache.getDisplayer(accountName);
                if (displayer != null)
                {
                    // The logged value is the raw System.currentTimeMillis() count, not a
                    // formatted time.
                    long now = System.currentTimeMillis();
                    String parts[] = new String[2];
                    parts[0] = "preload mail time: ";
                    parts[1] = String.valueOf(now);
                    AppLogger.log("MultiMailListActivity", StringUtil.join(parts));
                    // The switch runs on whatever thread delivered the result, because this class
                    // does not post it through runOnUiThread.
                    displayer.switchToFolder(folderModel);
                } else
                {
                    AppLogger.log("MultiMailListActivity", "preload mail fail for displayer is null");
                }
            }
    }
}
