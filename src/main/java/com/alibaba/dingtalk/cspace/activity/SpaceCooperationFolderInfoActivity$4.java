/*
 * Delayed task from the toggle listener: it shows the please-wait dialog only if the share request
 * is still pending when it runs, so quick replies never show it.
 */
package com.alibaba.dingtalk.cspace.activity;

import unnamed.AppResources4;

final class SpaceCooperationFolderInfoActivity$4 implements  Runnable {
    final SpaceCooperationFolderInfoActivity activity;

    SpaceCooperationFolderInfoActivity$4(SpaceCooperationFolderInfoActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (this.activity.isSharePending) {
            this.activity.showLoadingDialog(AppResources4.string.dt_mail_please_wait);
        }
    }
}
