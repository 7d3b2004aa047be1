/*
 * Checks that choosing a phone contact on the add-customer page hands off to the CRM form by URL.
 * The shared LocalContactTest.PhoneBook is registered as the contacts provider and READ_CONTACTS
 * is granted, then a navigation hook records every URI the app opens. Once the list holds two
 * rows, the row named Carl is clicked. The recorded URIs must then include the CRM add URL with
 * primaryKey 2 and the corp id taken from the starting intent, and the picker must be finishing.
 */
package com.alibaba.android.user.crm.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.localcontact.LocalContactTest;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;

/**
 * A customer from the phone's contacts: add_customer.html opens the phone-contacts
 * page in its single-choice mode; a tapped contact opens the CRM form of the company (a page
 * named by its URL alone) with the contact's key, and the picker closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerPickTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pickedPhoneContactOpensTheCustomerForm() {
        LwpServer.addUser("13500001073", "secret1", "Ann");
        // The provider and the permission are set before the page is opened, so the contacts query
        // the page makes finds the phone book.
        Robolectric.setupContentProvider(LocalContactTest.PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNotNull("not logged in", driver.logInToHome("13500001073", "secret1"));
        List<Uri> opened = new CopyOnWriteArrayList<>();
        // The hook, registered with priority 1, records the data URI of every navigation intent; a
        // page named only by its URL has no class to wait for, so this list is how the test sees
        // it. CopyOnWriteArrayList lets the hook add while the assertion streams over it.
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent.getData()), 1);

        AddCustomerActivity page = driver.open(AddCustomerActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://qr.example/add_customer.html")).putExtra("corp_id", "corp7"));
        ListView list = page.findViewById(R.id.list_view);
        assertTrue("the phone's contacts are not listed", driver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Each row is built with getView and no convertView, so the click does not depend on
        // layout; the name is the first child of the row's first child.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Carl".equals(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0)).getText().toString())) {
                row.performClick();
            }
        }
        // Worked case: Carl's row is expected to yield primaryKey=2, and corpId=corp7 comes from
        // the corp_id extra of the starting intent.
        assertTrue("the customer form was not opened", opened.stream().anyMatch(u -> u != null
                && u.toString().equals("https://h5.crm.example/customer/add.html?primaryKey=2&corpId=corp7")));
        assertTrue(page.isFinishing());
    }
}
