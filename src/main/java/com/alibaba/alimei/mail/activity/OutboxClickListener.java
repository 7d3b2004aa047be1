/*
 * On tap, queries the current account's outbox folder and, in the query callback, opens that
 * folder in the mail fragment. The close button is clicked right after the query is issued, not
 * after its result arrives. A missing FolderApi, a destroyed activity, a null folder or a missing
 * fragment each end either with a log line or silently.
 */
package com.alibaba.alimei.mail.activity;

import android.view.View;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.pnf.dex2jar5;

import unnamed.AccountHelper;
import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AttachmentCache;

final class OutboxClickListener implements android.view.View.OnClickListener {
    final MultiMailListActivity activity;

    OutboxClickListener(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onClick(View view)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The FolderApi is fetched from AttachmentCache by the current account name; if it is
        // null, only a log line follows, though the close click below still runs.
        FolderApi folderApi = AttachmentCache.getFolderApi(AccountHelper.getCurrentAccountName());
        if (folderApi != null)
            // 4: outbox folder type
            folderApi.queryFolderByType(4, new ApiCallback() {

                public final void onException(AlimeiSdkException exception)
                {
                    AppLogger.log("MultiMailListActivity", exception);
                }

                public final void onSuccess(Object result)
                {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    FolderModel folderModel = (FolderModel)result;
                    // The activity is checked for destruction before the fragment is touched, and
                    // a destroyed activity only produces a log line.
                    if (activity.isDestroyed())
                        AppLogger.log("MultiMailListActivity", "send mail err view click fail for activity is destroy");
                    else if (folderModel != null && activity.mailFragment != null)
                        activity.mailFragment.onFolderSelected(folderModel);
                }
            }
);
        else
            AppLogger.log("MultiMailListActivity", "query outbox folder fail for foderApi is null");
        // This runs whether or not the query was issued; a null closeButton is simply skipped.
        if (activity.closeButton != null)
            activity.closeButton.performClick();
    }
}
