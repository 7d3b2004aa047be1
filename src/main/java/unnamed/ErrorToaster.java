package unnamed;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows errors and confirmations to the user; see {@link DisplayUtils}.
 */
public class ErrorToaster extends DisplayUtils {

    protected ErrorToaster() {
    }

    public static void show(String code, String reason) {
        showError(code, reason);
    }

    /** A dialog with the message and one button that closes it. */
    public static void showConfirmDialog(Activity activity, String message) {
        showConfirmDialog(activity, message, null);
    }

    /** A dialog with the message and an OK button that runs {@code onConfirm}. */
    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        if (!isActivityAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, onConfirm).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        return AndTools.isNetworkAvailable(context);
    }

    public static int pxToSp(Context context, float px) {
        return (int) (convertTextSize(context, px) + 0.5f);
    }
}
