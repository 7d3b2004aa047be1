package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * "Done" of the follow-ups tip dialog: notes that the tip was seen and closes the dialog.
 */
public final class FollowTipDoneListener implements View.OnClickListener {

    private final SettingsManager settingsManager;
    private final Dialog dialog;

    public FollowTipDoneListener(SettingsManager settingsManager, Dialog dialog) {
        this.settingsManager = settingsManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (settingsManager != null) {
            settingsManager.putBoolean("mail_follow_ups_tip", Boolean.TRUE);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
