/*
 * Holds one process-wide prompt that asks before video plays over mobile data and remembers
 * whether the user agreed. Callers check isMobilePlayAllowed or isDialogShowing. Only the positive
 * button of showMobileNetworkDialog sets the flag, before passing the click on.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.android.rimet.R;

/**
 * Asks once per process before a video plays over mobile data: agreeing allows it for the rest of
 * the process; only one such dialog shows at a time.
 */
public final class VideoNetworkPrompt {

    private static final VideoNetworkPrompt INSTANCE = new VideoNetworkPrompt();

    /**
     * Starts false and is only ever set to true, so an agreement lasts as long as this single
     * instance, that is, the process.
     */
    private boolean mobilePlayAllowed;
    /**
     * The most recently built dialog; each show replaces it, so isDialogShowing reflects only the
     * latest one.
     */
    private AlertDialog dialog;

    private VideoNetworkPrompt() {
    }

    public static VideoNetworkPrompt getInstance() {
        return INSTANCE;
    }

    public boolean isMobilePlayAllowed() {
        return mobilePlayAllowed;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showMobileNetworkDialog(Activity activity, final DialogInterface.OnClickListener onPlay,
            final DialogInterface.OnClickListener onCancel) {
        // With no activity or a finishing one, nothing is shown and neither listener is ever
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.video_mobile_network_prompt)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Set before the caller's listener runs, so onPlay already sees
                        // isMobilePlayAllowed return true.
                        mobilePlayAllowed = true;
                        if (onPlay != null) {
                            onPlay.onClick(d, which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }
}
