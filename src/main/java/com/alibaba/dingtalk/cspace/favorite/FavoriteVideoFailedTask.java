/*
 * Runs on the UI thread after a failed favorite video download. It closes whichever loading
 * indicator navToDetail showed, the activity's own or the standalone dialog, then shows an error
 * toast with the code and message.
 */
package com.alibaba.dingtalk.cspace.favorite;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;

public class FavoriteVideoFailedTask implements Runnable {
    final FavoriteVideoDownloadListener owner;
    final String code;
    final String message;

    FavoriteVideoFailedTask(FavoriteVideoDownloadListener owner, String code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) owner.activity).dismissLoadingDialog();
        } else if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
        AndTools.showErrorToast(code, message);
    }
}
