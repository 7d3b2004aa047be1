package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the prompt the receiver picker shows when confirm is pressed with nobody checked.
 */
public final class PromptFactory {

    private static final PromptFactory INSTANCE = new PromptFactory();

    private PromptFactory() {
    }

    public static PromptFactory getInstance() {
        return INSTANCE;
    }

    /** A dialog asking to pick at least one receiver, closed by its button. */
    public Dialog create(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(activity.getString(AppResources.string.ding_create_select_user))
                .setPositiveButton(activity.getString(AppResources.string.sure), null)
                .create();
    }
}
