/*
 * Gates LocalContactFragment's contact loading on READ_CONTACTS. init loads at once if the
 * permission is held, and otherwise asks for it through the fragment. The fragment must forward
 * its own onRequestPermissionsResult to the method here, which then loads or reports the refusal.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alibaba.android.user.contact.organization.localcontact.LocalContactFragment;

/**
 * Runs LocalContactFragment's contact loading behind the READ_CONTACTS permission, as its
 * NeedsPermission / OnPermissionDenied annotations ask: loadContacts once granted,
 * onContactsPermissionDenied when refused.
 */
public final class LocalContactPermissionHelper {

    /**
     * This code ties the answer to this request; answers that carry any other code are ignored.
     */
    private static final int REQUEST_LOADCONTACTS = 0;

    private static final String[] PERMISSION_LOADCONTACTS = new String[]{Manifest.permission.READ_CONTACTS};

    private LocalContactPermissionHelper() {
    }

    public static void init(LocalContactFragment target) {
        if (PermissionUtils.hasPermissions(target.getActivity(), PERMISSION_LOADCONTACTS)) {
            target.loadContacts();
        } else {
            target.requestPermissions(PERMISSION_LOADCONTACTS, REQUEST_LOADCONTACTS);
        }
    }

    public static void onRequestPermissionsResult(LocalContactFragment target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOADCONTACTS) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as a refusal. Only the first
        // entry is read because only one permission is asked for.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            target.loadContacts();
        } else {
            target.onContactsPermissionDenied();
        }
    }
}
