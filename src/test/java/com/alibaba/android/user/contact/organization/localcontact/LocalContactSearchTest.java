package com.alibaba.android.user.contact.organization.localcontact;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A name typed on the phone-contacts page of "add friends" goes to the contact search
 * (SearchInterface.searchLocalContact), which asks the full-text engine: a host that is not
 * shipped, so it finds no rows, and the page replaces its list with the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContactSearchTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The engine's answer (no rows) reaches the page
    @Test
    public void searchOfPhoneContactsShowsTheEnginesAnswer() {
        LwpServer.addUser("13500006651", "secret1", "Ann");
        LwpServer.addUser("13500001072", "secret1", "Bob");
        Robolectric.setupContentProvider(LocalContactTest.PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNotNull("not logged in", driver.logInToHome("13500006651", "secret1"));

        LocalContactActivity page = driver.open(LocalContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalContactActivity.class).putExtra("key_add_contact_friend", true));
        ListView list = page.findViewById(R.id.list_view);
        assertTrue("the phone contacts are not listed",
                driver.idleUntil(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0));

        page.onQueryTextChange("Bob");
        View empty = page.findViewById(R.id.list_empty_view);
        assertTrue("the search's answer did not reach the page", driver.idleUntil(() -> !list.isShown() && empty.isShown()));
    }
}
