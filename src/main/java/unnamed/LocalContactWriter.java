package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

/**
 * Writes into the device address book through the contacts provider.
 */
public final class LocalContactWriter {
    private static final String TAG = "LocalContactWriter";

    private static ContentResolver resolver;

    private LocalContactWriter() {
    }

    /** Takes the content resolver of the application before a write. */
    public static void prepare() {
        Context context = AppContextHolder.getContext();
        resolver = context != null ? context.getContentResolver() : null;
    }

    /** Stores the photo on the raw contact; false when it can not be written. */
    public static boolean saveContactPhoto(long rawContactId, byte[] photo) {
        if (resolver == null || rawContactId <= 0 || photo == null || photo.length == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        try {
            return resolver.insert(ContactsContract.Data.CONTENT_URI, values) != null;
        } catch (RuntimeException e) {
            AppLogger2.log("tele_conf", TAG, "save contact photo failed: " + e.getMessage());
            return false;
        }
    }
}
