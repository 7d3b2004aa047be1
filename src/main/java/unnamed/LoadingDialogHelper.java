package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;

/**
 * Shows one app-wide loading (progress) dialog at a time: a new show replaces the one still open,
 * dismiss closes whichever is open.
 */
public class LoadingDialogHelper {
    private static DDProgressDialog sDialog;

    /** Shows the loading dialog with the message (may be null) over the context's activity. */
    public static synchronized void show(Context context, CharSequence message, boolean cancelable) {
        dismiss();
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            sDialog = DDProgressDialog.show(context, null, message, true, cancelable);
        } catch (RuntimeException e) {
            // No window to attach to (for example an application context): nothing is shown.
            sDialog = null;
        }
    }

    public static void showLoading(Context context, CharSequence message, boolean cancelable) {
        show(context, message, cancelable);
    }

    public static synchronized void dismiss() {
        DDProgressDialog dialog = sDialog;
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignore) {
                // The activity went away with its window.
            }
        }
    }

    public static void dismissLoading() {
        dismiss();
    }
}
