/*
 * Reuses a single static progress dialog. Repeated show calls update the visible dialog's message
 * and cancelability instead of stacking new dialogs, and dismissLoadingDialog closes it.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.lightapp.runtime.R;

public class ProgressDialogMagician {

    private static DDProgressDialog dialog;

    public static void dismissLoadingDialog() {
        // The reference is released even when the dialog is no longer showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void showCompressingDialog(Context context) {
        if(context==null){return;}
        showLoadingDialog(context, context.getString(R.string.dt_picker_compressing_video) , false);
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context,null,true);
    }

    public static void showUploadProgressDialog(Context context, int progress) {
        if(context==null){return;}
        // The uploading resource string is used as a format template, with progress as its
        // argument.
        showLoadingDialog(context, String.format(context.getString(R.string.dt_cspace_uploading_progress),progress), false);
    }

    public static void showLoadingDialog(Context context, String message, boolean  cancelable) {
        if(context==null){return;}

        // A null message falls back to the generic loading string. Only the one-argument overload
        // passes cancelable as true.
        if(message == null){
            message = context.getString(R.string.loading);
        }
        // A dialog that is no longer showing is replaced rather than reused, since
        // DDProgressDialog.show builds and displays a new one.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DDProgressDialog.show(context, null, message, true, cancelable);
        } else {
            dialog.setCancelable(cancelable);
            dialog.setMessage(message);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
