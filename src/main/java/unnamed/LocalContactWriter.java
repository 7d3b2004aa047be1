/*
 * Adds a contact to the device address book through the Android contacts provider. prepare stores
 * the application's content resolver in a static field, and insertContact then creates an empty
 * raw contact and attaches one data row for each given name, number, email, website, note and
 * company, keyed by the new raw contact id. saveContactPhoto attaches a photo row to such an id
 * afterwards. Both writers answer -1 or false when prepare found no context, and they log runtime
 * failures instead of throwing them.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.List;

/**
 * Writes into the device address book through the contacts provider.
 */
public final class LocalContactWriter {
    private static final String TAG = "LocalContactWriter";

    /**
     * Shared by every static method. It stays null until prepare runs, or when no application
     * context was available, and then every write returns its failure value.
     */
    private static ContentResolver resolver;

    private LocalContactWriter() {
    }

    /** Takes the content resolver of the application before a write. */
    public static void prepare() {
        // prepare must run before insertContact or saveContactPhoto; calling it again takes the
        // resolver afresh.
        Context context = AppContextHolder.getContext();
        resolver = context != null ? context.getContentResolver() : null;
    }

    /**
     * Adds a raw contact holding the name, the numbers (of the given label, mobile when none) and
     * each other field that is given; answers its id, or -1 when it can not be written.
     */
    public static long insertContact(String name, String numberType, List<String> numbers, String email,
                                     String website, String remark, String company) {
        if (resolver == null) {
            return -1L;
        }
        try {
            // Inserting an empty ContentValues creates only the raw contact row. Its id is the
            // last path segment of the returned URI, so a URI ending in /raw_contacts/42 gives 42.
            Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
            long id = raw == null ? -1L : ContentUris.parseId(raw);
            // A null URI or a non-positive id means the provider did not create the row, so no
            // data rows are attached.
            if (id <= 0) {
                return -1L;
            }
            insertData(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
            // The list must not be null; each number becomes its own phone row, and an empty list
            // adds no phone row.
            for (String number : numbers) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                // With no label, each number is stored as mobile. With a label such as "Office",
                // it is stored as a custom type with that text in LABEL.
                if (TextUtils.isEmpty(numberType)) {
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else {
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                    values.put(ContactsContract.CommonDataKinds.Phone.LABEL, numberType);
                }
                insertData(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values);
            }
            // These optional fields go through the four-argument overload, which writes nothing
            // for a null or empty value.
            insertData(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.ADDRESS, email);
            insertData(id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Website.URL, website);
            insertData(id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Note.NOTE, remark);
            insertData(id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Organization.COMPANY, company);
            return id;
        } catch (RuntimeException e) {
            AppLogger2.log("tele_conf", TAG, "insert contact failed: " + e.getMessage());
            return -1L;
        }
    }

    /**
     * Skips null or empty values, so an absent optional field leaves no empty data row behind.
     */
    private static void insertData(long rawContactId, String mimeType, String column, String value) {
        if (!TextUtils.isEmpty(value)) {
            ContentValues values = new ContentValues();
            values.put(column, value);
            insertData(rawContactId, mimeType, values);
        }
    }

    /**
     * Adds the raw contact link and MIME type to the given values, changing the caller's object,
     * and inserts them. It relies on the caller having checked that resolver is not null.
     */
    private static void insertData(long rawContactId, String mimeType, ContentValues values) {
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** Stores the photo on the raw contact; false when it can not be written. */
    public static boolean saveContactPhoto(long rawContactId, byte[] photo) {
        // Any missing resolver, non-positive id or empty photo fails before touching the provider.
        if (resolver == null || rawContactId <= 0 || photo == null || photo.length == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // IS_SUPER_PRIMARY set to 1 makes this photo the default one shown for the contact.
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
