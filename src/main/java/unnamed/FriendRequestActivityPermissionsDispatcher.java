/*
 * Gates FriendRequestActivity's contact-match prompt on the contacts permission.
 * promptContactMatchWithCheck runs the prompt at once when every permission is held, and otherwise
 * requests them under request code 0. The activity must forward its permission results to
 * onRequestPermissionsResult, which then runs either the prompt or the denied handler.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alibaba.android.user.contact.activities.FriendRequestActivity;

/**
 * Runs FriendRequestActivity's contact-matching prompt behind the READ_CONTACTS permission, as its
 * NeedsPermission / OnPermissionDenied annotations ask: promptContactMatch once granted,
 * onContactPermissionDenied when refused.
 */
public final class FriendRequestActivityPermissionsDispatcher {

    /**
     * Only results that carry this code are handled; onRequestPermissionsResult ignores any other
     * request code.
     */
    private static final int REQUEST_PROMPTCONTACTMATCH = 0;

    private static final String[] PERMISSION_PROMPTCONTACTMATCH = new String[]{Manifest.permission.READ_CONTACTS};

    private FriendRequestActivityPermissionsDispatcher() {
    }

    public static void promptContactMatchWithCheck(FriendRequestActivity target) {
        if (hasSelfPermissions(target, PERMISSION_PROMPTCONTACTMATCH)) {
            target.promptContactMatch();
        } else {
            target.requestPermissions(PERMISSION_PROMPTCONTACTMATCH, REQUEST_PROMPTCONTACTMATCH);
        }
    }

    public static void onRequestPermissionsResult(FriendRequestActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PROMPTCONTACTMATCH) {
            return;
        }
        if (verifyPermissions(grantResults)) {
            target.promptContactMatch();
        } else {
            target.onContactPermissionDenied();
        }
    }

    private static boolean hasSelfPermissions(FriendRequestActivity target, String[] permissions) {
        for (String permission : permissions) {
            // One missing permission is enough to request the whole array.
            if (target.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean verifyPermissions(int[] grantResults) {
        // An empty result array, as delivered when the request is interrupted, counts as denied.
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
