/*
 * Completes a folder-count query for one FolderModel and then selects that folder in
 * MultiMailListActivity on the UI thread. A successful result is a map from the folder id, as a
 * decimal string, to a count string. Outgoing folders store the count as totalCount and all other
 * folders as unreadCount, and a missing id sets that count to 0. A failed query is logged and the
 * folder is selected with its counts unchanged.
 */
package com.alibaba.alimei.mail.activity;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.pnf.dex2jar5;

import java.util.HashMap;

import unnamed.ActivityUtils;
import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.StringUtil;

final class FolderCountCallback
    implements ApiCallback
{
    final FolderModel folder;
    final MultiMailListActivity activity;

    FolderCountCallback(MultiMailListActivity multiMailListActivity, FolderModel folderModel)
    {
        activity = multiMailListActivity;
        folder = folderModel;
    }

    public final void onException(AlimeiSdkException exception)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        AppLogger.log(StringUtil.join(new String[] {"MultiMailListActivity", "checkAlimail, getFolderApi, e:"}), exception);
        exception.printStackTrace();
        // On failure the folder is still selected with its counts unchanged, through runOnUiThread
        // as on success; onFolderSelected itself skips a destroyed activity.
        activity.runOnUiThread(new Runnable() {

            public final void run()
            {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                activity.onFolderSelected(folder);
            }
        }
);
    }

    public final void onSuccess(Object result)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The result is cast without a check; a null map or a destroyed activity skips both the
        // count update and the folder selection.
        HashMap countMap = (HashMap)result;
        if (!ActivityUtils.isDestroyed(activity) && countMap != null)
        {
            // The map is keyed by the id in decimal, so folder id 12 is looked up as "12".
            String folderKey = Long.toString(folder.getId());
            if (countMap.containsKey(folderKey))
            {
                try
                {
                    // A value that is not a String or not a number, for example "abc", throws
                    // here; the exception is caught and printed, the old count stays, and the
                    // folder is still selected below.
                    if (folder.isOutgoingFolder())
                        folder.totalCount = Integer.parseInt((String)countMap.get(folderKey));
                    else
                        folder.unreadCount = Integer.parseInt((String)countMap.get(folderKey));
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            if (folder.isOutgoingFolder())
                folder.totalCount = 0;
            else
                folder.unreadCount = 0;
            // This runs whether the key was found or missing, after the count has been written, so
            // onFolderSelected sees the updated folder.
            activity.runOnUiThread(new Runnable() {

                public final void run()
                {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    activity.onFolderSelected(folder);
                }
            }
);
        }
    }
}
