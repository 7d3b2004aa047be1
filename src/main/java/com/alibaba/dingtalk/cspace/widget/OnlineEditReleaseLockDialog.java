/*
 * Confirms unlocking a locked file. The caller assigns dentry. Confirm checks that the dentry has
 * a space id and a server id, shows loading, and asks the space API to unlock the file. On success
 * it shows a toast and sends a local broadcast carrying the dentry, so listeners can react to the
 * released lock. A false or null result, or an error, shows a failure message instead. The dialog
 * is dismissed on every outcome.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.alibaba.alimei.cspace.model.DentryModel;

import unnamed.AppResources4;
import unnamed.CallbackFactory;
import unnamed.CSpaceApi;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.ValueUtils;

/**
 * 解锁文件对话框
 */
public class OnlineEditReleaseLockDialog extends RemindDialog {

    public OnlineEditReleaseLockDialog(Activity context) {
        super(context);
    }
    
    /**
     * File to unlock. It must be set before confirm and carry non-empty space and server ids, or
     * the click ends with an invalid-parameter toast.
     */
    public DentryModel dentry;

    @Override
    protected final void setupViews() {
        super.setupViews();
        titleView.setText(AppResources4.string.dt_cspace_release_lock_dialog_title);
        messageView.setText(AppResources4.string.dt_cspace_release_lock_dialog_desc);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        confirmButton.setText(AppResources4.string.dt_cspace_release_lock_dialog_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The checks stop at the first failure, so a null dentry never reaches the
                // getters.
                if (dentry == null || TextUtils.isEmpty(dentry.getSpaceId()) || TextUtils.isEmpty(dentry.getServerId())) {
                    dismiss();
                    DisplayUtils.showToast(AppResources4.string.dt_cspace_invalid_param_tip);
                } else {
                    showLoading();
                    DataCallback<Boolean> callback =
                            CallbackFactory.wrapCallback(new DataCallback<Boolean>() {
                                @Override
                                public final void onDataReceived(Boolean aBoolean) {
                                    // Dismiss runs before the result is examined, so the loading
                                    // state closes whether or not the unlock succeeded.
                                    dismiss();
                                    // A null result counts as false through the default passed to
                                    // toBoolean, so it shows the failure toast.
                                    if (ValueUtils.toBoolean(aBoolean, false)) {
                                        DisplayUtils.showToast(AppResources4.string.dt_cspace_lock_released);

                                        // Checked again because the public field can be changed
                                        // while the request is running.
                                        if (dentry != null) {
                                            // Receivers must match this action string and read the
                                            // model from the "dentry_model" extra.
                                            Intent intent = new Intent("com.alibaba.dingtalk.space.file.lock.release");
                                            intent.putExtra("dentry_model", dentry);
                                            // The broadcast goes through a local helper obtained
                                            // for the owner activity.
                                            LocalBroadcastHelper.getInstance(getOwnerActivity()).sendBroadcast(intent);
                                        }
                                    } else {
                                        DisplayUtils.showToast(AppResources4.string.dt_cspace_fail_tip);
                                    }
                                }

                                @Override
                                public final void onProgress(Object aBoolean, int i) {
                                }

                                @Override
                                public final void onException(String errorCode, String errorMsg) {
                                    dismiss();
                                    // These two codes get the generic failure toast; any other
                                    // code is shown with its own message through showError.
                                    if ("RESULT_NULL".equals(errorCode) || "SERVICE_NULL".equals(errorCode)) {
                                        DisplayUtils.showToast(AppResources4.string.dt_cspace_fail_tip);
                                    } else {
                                        DisplayUtils.showError(errorCode, errorMsg);
                                    }
                                }
                            }, DataCallback.class, getOwnerActivity());
                    CSpaceApi.getInstance().unlockFile(dentry.getSpaceId(), dentry.getServerId(), callback);
                }
            }
        });
    }

}
