package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Asks the user to confirm opening a red packet. The listener gets {@link #ACTION_CONFIRM} when
 * the user confirms and {@link #ACTION_CANCEL} when the dialog is cancelled or dismissed otherwise.
 */
public class PickConfirmDialog {
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_CONFIRM = 1;

    public interface OnConfirmListener {
        void onConfirm(int action);
    }

    /** With needConfirm false the listener is told {@link #ACTION_CONFIRM} at once, without a dialog. */
    public static void show(Activity activity, OnConfirmListener listener, boolean needConfirm) {
        if (needConfirm) {
            show(activity, listener);
        } else if (listener != null) {
            listener.onConfirm(ACTION_CONFIRM);
        }
    }

    public static void show(Activity activity, final OnConfirmListener listener) {
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }
        final boolean[] answered = new boolean[1];
        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setMessage(R.string.dt_redenvelop_pick_open_string);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answered[0] = true;
                if (listener != null) {
                    listener.onConfirm(ACTION_CONFIRM);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!answered[0] && listener != null) {
                    answered[0] = true;
                    listener.onConfirm(ACTION_CANCEL);
                }
            }
        });
        builder.show();
    }
}
