package unnamed;

import android.app.Activity;
import android.text.TextUtils;

/**
 * The server's notice that a conference is over a limit (members or conferences), shown as a
 * dialog; a cancellable one closes with a tap outside.
 */
public final class ConfLimitDialog {

    private ConfLimitDialog() {
    }

    public static void show(Activity activity, boolean cancelable, String message) {
        if (!DisplayUtils.isActivityAlive(activity) || TextUtils.isEmpty(message)) {
            return;
        }
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.sure, null);
        builder.show().setCanceledOnTouchOutside(cancelable);
    }
}
