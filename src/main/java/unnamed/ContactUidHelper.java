/*
 * Reads the phone-number rows of the Android contacts provider and turns each non-empty number
 * into a LocalContactObject holding the contact id, display name, cleaned number and the name's
 * pinyin, then bulk-merges the batch into the local contact table. prepare returns 0 when the
 * context, the READ_CONTACTS grant or any usable row is missing, and otherwise returns what the
 * merge reports. Task only calls prepare, so the provider query runs on whichever thread runs it.
 */
package unnamed;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.dingtalk.cspace.utils.HanziToPinyinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the phone's address book into the local contact table, so the contact pages can list
 * it and join it to accounts. Needs READ_CONTACTS; without it nothing is read.
 */
public final class ContactUidHelper {

    private ContactUidHelper() {
    }

    /** Reads the address book on the calling thread; returns how many rows were merged. */
    public static int prepare(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        List<LocalContactObject> contacts = readPhoneContacts(context.getContentResolver());
        // An empty list skips the merge call entirely, so the result is 0.
        if (contacts.isEmpty()) {
            return 0;
        }
        return UserDataSourceFactory.getInstance().getLocalContactDataSource().bulkMerge(contacts);
    }

    static List<LocalContactObject> readPhoneContacts(ContentResolver resolver) {
        List<LocalContactObject> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The phone table holds one row per number, so a contact with two numbers yields two
            // objects sharing one cid.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 contact id, 1 display name, 2
                // number.
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                LocalContactObject contact = new LocalContactObject();
                contact.cid = cursor.getString(0);
                contact.name = cursor.getString(1);
                // Only whitespace and hyphens are stripped, e.g. "555 123-4567" becomes
                // "5551234567"; plus signs and parentheses stay.
                contact.phoneNumber = number.replaceAll("[\\s-]", "");
                // A missing name gets an empty pinyin instead of being passed to the converter.
                contact.pinyin = TextUtils.isEmpty(contact.name) ? "" : HanziToPinyinUtil.getPinyin(contact.name);
                contacts.add(contact);
            }
        } catch (RuntimeException e) {
            // Provider failures are logged, and the rows read before the error are still returned,
            // so a partial list can be merged.
            AppLogger2.log("user", "ContactUidHelper", "read contacts failed: " + e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /** prepare(context) as a task for a worker thread. */
    public static class Task implements Runnable {
        private final Context context;

        public Task(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            prepare(context);
        }
    }
}
