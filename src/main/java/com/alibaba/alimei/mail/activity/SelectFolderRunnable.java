/*
 * Each run that reaches a live activity with a fragment increments activity.pendingCount before
 * anything else, and once the count passes 50 the run only logs and returns. pendingCount is never
 * reset in this class, so after that point every later run on the same activity stops at the log.
 * A destroyed activity or a null fragment logs and returns without changing the count.
 */
package com.alibaba.alimei.mail.activity;

import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar5;

import unnamed.AppLogger;
import unnamed.FolderModelUtils;

/**
 * Selects a folder in the mail fragment and sets the page title. While the fragment's menu
 * is not ready, the folder is handed to access$15400 instead.
 */
final class SelectFolderRunnable
    implements Runnable
{
    final FolderModel folder;
    final MultiMailListActivity activity;

    SelectFolderRunnable(MultiMailListActivity multiMailListActivity, FolderModel folderModel)
    {
        activity = multiMailListActivity;
        folder = folderModel;
    }

    public final void run()
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (activity.isDestroyed())
            AppLogger.log("MultiMailListActivity", "handleSelectFolder error for activity is destroy");
        else
        if (activity.mailFragment == null)
        {
            AppLogger.log("MultiMailListActivity", "handleSelectFolder error for fragment is null");
        } else
        {
            // The count is increased before the menu check, so a successful selection uses a
            // ticket just as a retry does.
            activity.pendingCount = activity.pendingCount + 1;
            // The 51st run is the first one refused: a count of 50 still passes, and 51 > 50 logs
            // and returns.
            if (activity.pendingCount > 50)
            {
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("handle intent tickets time: ");
                sb.append(activity.pendingCount);
                sb.append((new StringBuilder("more than max handle tickets, return")).toString());
                AppLogger.log("MultiMailListActivity", sb.toString());
            } else
            {
                boolean menuReady;
                // The menu counts as ready only when both menuView and its actionListener are set.
                if (activity.mailFragment.menuView != null && activity.mailFragment.menuView.actionListener != null)
                    menuReady = true;
                else
                    menuReady = false;
                if (menuReady)
                {
                    // The title is set before the folder is selected, and FolderModelUtils derives
                    // it from the folder's type and name.
                    activity.setTitle(FolderModelUtils.getFolderTitle(activity, folder.type, folder.name));
                    activity.mailFragment.onFolderSelected(folder);
                } else
                {
                    AppLogger.log("MultiMailListActivity", "handleSelectFolder loop for mail menu is not ready");
                    MultiMailListActivity.access$15400(activity, folder);
                }
            }
        }
    }
}
