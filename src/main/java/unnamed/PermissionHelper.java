package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission checks of the conference and contact screens; see {@link PermissionUtils}.
 */
public class PermissionHelper {

    /** Answer of a permission check or request. */
    public interface Callback {
        void onResult(boolean granted);
    }

    private PermissionHelper() {
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, Object callback) {
        PermissionUtils.requestPermissions(activity, requestCode, permissions, callback);
    }

    /**
     * The floating-window permission the conference needs to keep a small window over other apps:
     * answered at once when held; else the system settings page for it is opened and the answer
     * is no.
     */
    public static void requestPermission(Activity activity, PermissionUtils.PermissionResultCallback callback) {
        boolean granted = activity != null && Settings.canDrawOverlays(activity);
        if (!granted && activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
        if (callback != null) {
            callback.onPermissionResult(granted);
        }
    }

    /** The microphone a call needs: answered at once when held, else once the user has answered the system. */
    public static void checkRecordPermission(Object host, final Callback callback) {
        PermissionUtils.requestPermissions(host, 0x7e01, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionUtils.Callback() {
            @Override
            public void onResult(boolean granted) {
                callback.onResult(granted);
            }
        });
    }

    public static void requestPermission(Activity activity, final Callback callback) {
        requestPermission(activity, new PermissionUtils.PermissionResultCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                callback.onResult(granted);
            }
        });
    }

    /** Whether the app may read the phone's contacts. */
    public static boolean hasPermission() {
        return PermissionUtils.hasPermission(null, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Whether members may be invited from this device: it needs the microphone that the joining
     * call uses; the server checks the inviter's rights in the conference.
     */
    public static boolean canInviteMembers() {
        return PermissionUtils.hasPermission(null, Manifest.permission.RECORD_AUDIO);
    }

    public static void openAppSettings() {
        PermissionUtils.openAppSettings(null);
    }
}
