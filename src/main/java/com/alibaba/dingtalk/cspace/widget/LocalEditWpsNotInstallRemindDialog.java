/*
 * Shows a prompt when the local editing app is not installed. It reuses the parent dialog's views
 * and replaces their texts. Its confirm button opens an install guide page through the URL router
 * and then closes the dialog.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.view.View;

import unnamed.AppResources4;
import unnamed.UrlRouter;

/**
 * 本地Wps程序在线编辑未安装，前往安装引导
 */
public class LocalEditWpsNotInstallRemindDialog extends com.alibaba.dingtalk.cspace.widget.RemindDialog {

    public LocalEditWpsNotInstallRemindDialog(Activity context) {
        super(context);
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        titleView.setText(AppResources4.string.dt_cspace_local_edit_app_not_install_tip);
        messageView.setText(AppResources4.string.dt_cspace_local_edit_app_not_install_des);
        cancelButton.setText(AppResources4.string.cancel);
        confirmButton.setText(AppResources4.string.dt_cspace_local_edit_app_install_guide);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // The guide string that labels the button is also passed as the title of the
                // opened page. Dismiss runs after the router call, so getOwnerActivity() is read
                // while the dialog is still showing.
                UrlRouter.getInstance().openUrl(getOwnerActivity(), "http://mo.wps.cn/mobile-app/office-android.html", getContext().getString(AppResources4.string.dt_cspace_local_edit_app_install_guide));
                dismiss();
            }
        });
    }
}
