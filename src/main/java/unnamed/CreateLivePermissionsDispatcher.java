/*
 * Runs CreateLiveActivity's startPreview or startLive at once when both camera and microphone
 * permissions are already held. Otherwise it asks for both, under a request code that names the
 * action. The activity passes its permission result to onRequestPermissionsResult, which runs that
 * action only if every requested permission came back granted.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alibaba.android.dingtalk.live.ui.anchor.CreateLiveActivity;

/**
 * Runs CreateLiveActivity's preview and live start behind the camera and microphone permissions,
 * as their NeedsPermission annotations ask: the method runs once both are granted.
 */
public final class CreateLivePermissionsDispatcher {

    /**
     * These codes are how onRequestPermissionsResult knows which action to resume, so they must
     * stay distinct.
     */
    private static final int REQUEST_STARTPREVIEW = 0;
    private static final int REQUEST_STARTLIVE = 1;

    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private CreateLivePermissionsDispatcher() {
    }

    public static void startPreviewWithPermissionCheck(CreateLiveActivity target) {
        if (hasSelfPermissions(target)) {
            target.startPreview();
        } else {
            target.requestPermissions(PERMISSIONS, REQUEST_STARTPREVIEW);
        }
    }

    public static void startLiveWithPermissionCheck(CreateLiveActivity target) {
        if (hasSelfPermissions(target)) {
            target.startLive();
        } else {
            target.requestPermissions(PERMISSIONS, REQUEST_STARTLIVE);
        }
    }

    public static void onRequestPermissionsResult(CreateLiveActivity target, int requestCode, int[] grantResults) {
        // A null or empty result array, as a cancelled request gives, counts as denied. A denial
        // ends here silently and neither action runs.
        if (!verifyPermissions(grantResults)) {
            return;
        }
        if (requestCode == REQUEST_STARTPREVIEW) {
            target.startPreview();
        } else if (requestCode == REQUEST_STARTLIVE) {
            target.startLive();
        }
    }

    /**
     * Checks each entry of PERMISSIONS in turn. A single missing permission is enough to ask again
     * for both.
     */
    private static boolean hasSelfPermissions(CreateLiveActivity target) {
        for (String permission : PERMISSIONS) {
            if (target.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
