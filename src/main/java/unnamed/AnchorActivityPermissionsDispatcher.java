package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.android.dingtalk.live.ui.anchor.AnchorActivity;

/**
 * Runs AnchorActivity's move to the small view behind the overlay permission, as its
 * NeedsPermission annotation asks: at once when it is held, else after the system's overlay
 * settings page comes back with it granted.
 */
public final class AnchorActivityPermissionsDispatcher {

    private static final int REQUEST_FINISHTOSMALLVIEW = 2;

    private AnchorActivityPermissionsDispatcher() {
    }

    public static void finishToSmallViewWithPermissionCheck(AnchorActivity target) {
        if (Settings.canDrawOverlays(target)) {
            target.finishToSmallView();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + target.getPackageName()));
            target.startActivityForResult(intent, REQUEST_FINISHTOSMALLVIEW);
        }
    }

    public static void onActivityResult(AnchorActivity target, int requestCode) {
        if (requestCode == REQUEST_FINISHTOSMALLVIEW && Settings.canDrawOverlays(target)) {
            target.finishToSmallView();
        }
    }
}
