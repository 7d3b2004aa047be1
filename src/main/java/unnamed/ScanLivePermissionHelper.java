/*
 * Gates ScanLiveActivity.startLive behind the camera and audio permissions: checkPermissions
 * starts at once when both are held and otherwise asks for both, and the activity hands the answer
 * to onRequestPermissionsResult.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alibaba.android.dingtalk.live.ui.scanlive.ScanLiveActivity;

/**
 * Runs ScanLiveActivity's live start behind the camera and microphone permissions, as its
 * NeedsPermission annotation asks.
 */
public final class ScanLivePermissionHelper {

    private static final int REQUEST_STARTLIVE = 0;
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private ScanLivePermissionHelper() {
    }

    public static void checkPermissions(ScanLiveActivity target) {
        for (String permission : PERMISSIONS) {
            // One missing permission is enough to request the whole set again.
            if (target.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                target.requestPermissions(PERMISSIONS, REQUEST_STARTLIVE);
                return;
            }
        }
        target.startLive();
    }

    public static void onRequestPermissionsResult(ScanLiveActivity target, int requestCode, int[] grantResults) {
        // Other request codes and an empty answer, as after a cancelled dialog, are ignored.
        if (requestCode != REQUEST_STARTLIVE || grantResults == null || grantResults.length == 0) {
            return;
        }
        // A single denial keeps the live from starting.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        target.startLive();
    }
}
