package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Dialogs, toasts and the loading indicator of one screen; nothing is shown once the screen is
 * finishing.
 */
public class DialogManager {

    private final Activity activity;
    private ProgressDialog loading;

    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    private boolean gone() {
        return activity == null || activity.isFinishing();
    }

    public AlertDialog show(String title, String message, String okText, DialogInterface.OnClickListener okListener,
                            String cancelText, DialogInterface.OnClickListener cancelListener) {
        if (gone()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, okListener);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public AlertDialog showDialog(String title, String message, String okText, DialogInterface.OnClickListener okListener,
                                  String cancelText, DialogInterface.OnClickListener cancelListener) {
        return show(title, message, okText, okListener, cancelText, cancelListener);
    }

    public void showToast(String message, int duration) {
        if (!gone() && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, duration).show();
        }
    }

    public void showLoading(String message) {
        if (gone()) {
            return;
        }
        if (loading == null) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(false);
        }
        loading.setMessage(message);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
