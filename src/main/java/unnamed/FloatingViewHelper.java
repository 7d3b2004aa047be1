package unnamed;

import android.content.Context;

import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;

/**
 * What goes with the video conference's floating window when it is taken down: the warning that
 * asked for the floating-window permission.
 */
public final class FloatingViewHelper {

    private final Context context;

    private FloatingViewHelper(Context context) {
        this.context = context;
    }

    public static FloatingViewHelper getInstance(Context context) {
        return new FloatingViewHelper(context);
    }

    public void dismiss() {
        TeleConfGlobalDialogActivity.dismissFloatingWindowWarningDialog(context);
    }
}
