/*
 * Runs on the UI thread after a favorite video download completes. It closes the loading indicator
 * and, only when success is true, passes the authenticated URL to checkVideoUrltAndOpenWithApp
 * again.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;

public class FavoriteVideoReadyTask implements Runnable {
    final FavoriteVideoDownloadListener owner;
    final Boolean success;

    FavoriteVideoReadyTask(FavoriteVideoDownloadListener owner, Boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        if (owner.activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) owner.activity).dismissLoadingDialog();
        } else if (owner.dialog != null) {
            // With a standalone dialog, the task stops entirely if the dialog is no longer showing
            // or the activity is finishing or destroyed, so nothing is opened in that case.
            if (owner.dialog.isShowing() && !owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
                owner.dialog.dismiss();
            } else {
                return;
            }
        }
        if (success != null && success) {
            // Uses the original context, cast to Activity, rather than the activity that showed
            // the loading indicator.
            IMInterface.getInterfaceImpl().checkVideoUrltAndOpenWithApp((Activity) owner.context, null, owner.authUrl);
        }
    }
}
