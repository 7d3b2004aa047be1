/*
 * Stand-in for the loading dialog of the vendor mobile key SDK.
 */
package cn.veltanix;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogView {

    private final ProgressDialog dialog;

    public ProgressDialogView(Activity activity, String message) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message != null ? message : "加载中...");
        dialog.setCancelable(false);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
