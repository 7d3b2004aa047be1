/*
 * Stand-in for the result dialog of the vendor mobile key SDK's password screen: result 1 is a
 * success (the screen closes with the dialog), 2 a failure to retry.
 */
package cn.veltanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PasswordDialog {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private final AlertDialog dialog;

    public PasswordDialog(final Activity activity, final int result, String message) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (result == RESULT_SUCCESS) {
                    activity.finish();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
