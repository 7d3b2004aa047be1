package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that a permission the feature needs was refused, with a button to the app's
 * system settings page where it can be granted.
 */
public final class PermissionTips {

    private PermissionTips() {
    }

    public static void showDeniedDialog(final Activity activity, String[] permissions) {
        if (activity == null || !DisplayUtils.isActivityAlive(activity)) {
            return;
        }
        new DialogHelper.Builder(activity)
                .setMessage(R.string.dt_permission_denied_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.dt_common_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (RuntimeException ignored) {
                            // no settings screen on this device
                        }
                    }
                })
                .show();
    }
}
