/*
 * Checks that the business-list screen shows one org member's items for one org only, newest
 * first. The server gets two users and three items for Bob: two in org 5 and one in org 6. Alice
 * logs in, and the test opens BusinessListActivity directly with Bob's OrgEmployeeExtensionObject
 * under "employee_info". It waits until the list has exactly two item rows and then checks their
 * order. rows reads only the TextView rows that lie between the list's header and footer views.
 */
package com.alibaba.android.dingtalkim.onebox.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ChatScreenServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.ResourceIds3;

/**
 * The business-system list of an org member (nothing in the app opens it: opened by its
 * class with the member's record) shows the member's items the server holds, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stores ShellServices' signing key in the security guard's extra data under
        // "lwp_sign_online_key" before the test logs in, so it is already in place when the login
        // runs.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Bob has two items in org 5 (one elsewhere) -> his list shows the two, newest first
    @Test
    public void listsTheMembersBusinessItems() {
        LwpServer.addUser("13700000361", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000362", "secret2", "Bob");
        ChatScreenServices.addBusinessItem(5L, bob, "Leave request", "3 days in May", 1000L);
        ChatScreenServices.addBusinessItem(5L, bob, "Expense claim", "Taxi 42.00", 2000L);
        // This item has Bob's uid but org 6, and it is also the newest at 3000. If it leaked into
        // the org 5 list, the row count would be three and the two-row wait below would not hold.
        ChatScreenServices.addBusinessItem(6L, bob, "Other org", "not this one", 3000L);
        driver.logInToHome("13700000361", "secret1");

        // The member record names both the uid and org 5. The screen reads it from the
        // "employee_info" extra; nothing in the app opens this page.
        OrgEmployeeExtensionObject member = new OrgEmployeeExtensionObject();
        member.uid = bob;
        member.orgId = 5L;
        member.orgUserName = "Bob";
        member.companyName = "Acme";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessListActivity.class);
        intent.putExtra("employee_info", member);
        BusinessListActivity page = driver.open(BusinessListActivity.class, intent);
        ListView list = page.findViewById(ResourceIds3.ViewIds.list_business);
        // Waits for exactly two rows. Ordering by the last argument puts "Expense claim" (2000)
        // before "Leave request" (1000).
        assertTrue("the items are not listed", driver.idleUntil(() -> rows(list).size() == 2));
        assertEquals("Expense claim\nTaxi 42.00", rows(list).get(0));
        assertEquals("Leave request\n3 days in May", rows(list).get(1));
    }

    /** the texts of the item rows (headers and footers left out) */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Skips the header and footer views that the adapter counts. For example, with 1 header, 2
        // items and 0 footers the count is 3, so i runs from 1 to 2. A null adapter ends the loop
        // at once and gives an empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows that are not a single TextView are left out rather than searched for text.
            if (row instanceof TextView) {
                out.add(((TextView) row).getText().toString());
            }
        }
        return out;
    }
}
