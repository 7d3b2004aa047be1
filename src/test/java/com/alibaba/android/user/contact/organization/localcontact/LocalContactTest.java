/*
 * Puts a two-row phone address book behind the contacts provider authority, registers one of its
 * numbers as an account, and opens the phone-contacts page by class. The page's list is then read
 * through its adapter: rowText inflates each row with getView and uses collect to gather its
 * TextViews in order, so a row's name, detail and status can be read by index. The test waits
 * until the row for the matched phone contact shows the account name and the add-friend text. It
 * then checks that the unmatched contact's status is empty and that the server holds both uploaded
 * phone rows for the user.
 */
package com.alibaba.android.user.contact.organization.localcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactServices;
import standin.server.LwpServer;

/**
 * The phone-contacts page reads the phone's address book, the server matches the numbers
 * to accounts, and the lettered list offers "add friend" on the contacts that have one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContactTest {

    /** The phone's address book (a host): the contacts provider's phone rows. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true tells the framework the provider is ready; there is nothing to load.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws when a row's length differs from the column count, so
            // this only serves projections of exactly three columns, filled as id, name and
            // number.
            MatrixCursor c = new MatrixCursor(projection);
            // Bobby's number, written with spaces, has the same digits as the account registered
            // as Bob; Carl's number belongs to no account, so he is the unmatched case.
            c.addRow(new Object[]{"1", "Bobby", "135 0000 1072"});
            c.addRow(new Object[]{"2", "Carl", "139-0000-0000"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Created in setUp and stopped in tearDown, so each test has its own AppDriver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // LocalContactActivity (nothing opens it: by class) -> address book uploaded and matched
    @Test
    public void phoneContactsAreMatchedToAccounts() {
        // Only "me" is kept: the phonebook check at the end is made for this uid.
        long me = LwpServer.addUser("13500001071", "secret1", "Ann");
        LwpServer.addUser("13500001072", "secret1", "Bob");
        // Registering PhoneBook under ContactsContract.AUTHORITY routes the page's contacts
        // queries to it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Grants READ_CONTACTS to the application before the page opens, so reading the address
        // book is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNotNull("not logged in", driver.logInToHome("13500001071", "secret1"));

        LocalContactActivity page = driver.open(LocalContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalContactActivity.class));
        ListView list = page.findViewById(R.id.list_view);
        String add = page.getString(R.string.add_friend);
        // Bobby's row must show the account name "Bob" as detail (index 1) and the add_friend
        // string as status (index 2); matching happens after the page opens, hence the polling.
        assertTrue("Bob is not offered as an account",
                driver.idleUntil(() -> "Bob".equals(rowText(list, "Bobby", 1)) && add.equals(rowText(list, "Bobby", 2))));
        // An empty string means Carl's row is listed with no status, whereas null would mean the
        // row is missing.
        assertEquals("Carl has no account", "", rowText(list, "Carl", 2));
        // Both phone rows are uploaded for the user, matched or not, so the server holds 2
        // entries.
        assertEquals(2, ContactServices.phonebook(me).size());
    }

    /** The row's text view at the index (0 name, 1 detail, 2 status), or null when not listed. */
    private static String rowText(ListView list, String name, int index) {
        // getView is called with a null convertView for each position, so every row is inflated
        // fresh, including rows not on screen; the null-adapter guard makes an early poll return
        // null instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ArrayList<View> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            // The first TextView found depth-first is taken as the name; asking for an index past
            // the row's last TextView throws IndexOutOfBoundsException.
            if (name.equals(((TextView) texts.get(0)).getText().toString())) {
                return ((TextView) texts.get(index)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Walks the tree depth-first in child order and adds every TextView, which includes Buttons
     * and EditTexts, without looking inside them.
     */
    private static void collect(View v, ArrayList<View> out) {
        if (v instanceof TextView) {
            out.add(v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
