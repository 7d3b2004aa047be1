/*
 * Builds a title-less permission dialog from an inflated layout. The title and message are filled
 * with the permission name, and the two buttons run the caller's actions. The cancel action runs
 * from the cancel button and also when the dialog is cancelled, so callers may see it from either
 * path. Neither button dismisses the dialog itself.
 */
package com.alibaba.android.dingtalk.permission.compat.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.R;

/**
 * 创建 Dialog UI 的工具类
 */
public class DialogUI {

    public static Dialog customDialog(@NonNull Context context, String permissionName, @NonNull Runnable cancelAction, @NonNull Runnable confirmAction) {
        // permissionName is passed as the format argument to both string resources.
        final String title = context.getString(R.string.dt_permission_dialog_title, permissionName);
        final String msg = context.getString(R.string.dt_permission_never_ask_message, permissionName);
        Dialog dialog = new Dialog(context);
        // This has to come before setContentView, because window features can't be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_permission_never_ask, null);
        TextView tv_dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_msg = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
        TextView btn_cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        TextView btn_go_setting = (TextView) dialogView.findViewById(R.id.btn_go_setting);
        tv_dialog_title.setText(title);
        tv_dialog_msg.setText(msg);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAction.run();
            }
        });
        btn_go_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAction.run();
            }
        });
        dialog.setContentView(dialogView);
        if (dialog.getWindow() != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows
            // instead of the default window frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelAction.run();
            }
        });
        // Returned unshown, so the caller must call show().
        return dialog;
    }
}
