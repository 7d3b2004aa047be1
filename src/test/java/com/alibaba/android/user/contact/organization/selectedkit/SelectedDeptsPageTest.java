/*
 * Opens a web page for a user in an organisation with a known corpId and makes the page call the
 * department picker with two picked departments. The call opens SelectedContactsActivity, whose
 * rows show each department's name with its member number. The test removes one department and
 * confirms through the menu, then reads the page's answer to the call and checks that it names
 * only the department left. PageCalls links the steps: send returns a handle for the call, and
 * answer(handle) returns the JSON text the page received for it.
 */
package com.alibaba.android.user.contact.organization.selectedkit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgStaffServices;

/**
 * The people picker's selected list as a web page opens it for departments: the page's picked departments
 * are listed; the user removes one and confirms, and the page is answered with the one left.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedDeptsPageTest {

    /**
     * Rebuilt and stopped around each test, so each one starts with a new AppDriver.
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

    // a web page's department picker (biz.contact.departmentsSelectedPicker) lists the picked
    // departments; removing one and confirming answers the page with the one left
    @Test
    public void pageGetsTheDepartmentsLeft() throws Exception {
        long me = LwpServer.addUser("13800001132", "secret1", "Ola");
        long org = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(org, me);
        // The organisation gets the corpId the page sends, so the call refers to the organisation
        // the user belongs to.
        OrgStaffServices.setCorpId(org, "corp-acme-113");
        HomeActivity home = driver.logInToHome("13800001132", "secret1");
        assertNotNull("not logged in", home);
        // The page is opened after login, so its calls run for the logged-in user.
        PageCalls web = PageCalls.open(driver, home, "https://oa.example.test/notice/scope.html");

        // Each picked department has an id, a name and a member number, and the number shows up in
        // the row text.
        String call = web.send("biz.contact.departmentsSelectedPicker", new JSONObject()
                .put("corpId", "corp-acme-113").put("multiple", true).put("title", "Notice scope")
                .put("pickedDepartments", new JSONArray()
                        .put(new JSONObject().put("id", 11).put("name", "Sales").put("number", 3))
                        .put(new JSONObject().put("id", 12).put("name", "Ops").put("number", 2))));
        Intent next = driver.waitForActivity(SelectedContactsActivity.class);
        assertNotNull("the selected list did not open", next);
        SelectedContactsActivity page = driver.open(SelectedContactsActivity.class, next);
        ListView list = page.findViewById(R.id.list_view);
        // Row texts are the name followed by the number in parentheses, so Sales with number 3 is
        // shown as "Sales (3)".
        assertTrue("the departments are not listed", driver.idleUntil(() -> rowOf(list, "Sales (3)") != null && rowOf(list, "Ops (2)") != null));

        // Removes Ops through the icon inside its own row; Sales stays selected.
        rowOf(list, "Ops (2)").findViewById(R.id.icon_remove).performClick();
        assertTrue("Ops is still listed", driver.idleUntil(() -> rowOf(list, "Ops (2)") == null));
        // Clicks the options-menu item with id 1, which sends the answer back to the web call.
        Shadows.shadowOf(page).clickMenuItem(1);

        // Null means the page was never answered for this call.
        String answer = web.answer(call);
        assertNotNull("the page got no answer", answer);
        // The substring checks rely on the JSON being written without spaces around the colon.
        assertTrue(answer, answer.contains("\"name\":\"Sales\""));
        assertTrue(answer, !answer.contains("\"name\":\"Ops\""));
    }

    /**
     * Only rows attached as list children are scanned, so a row scrolled off screen counts as
     * absent; rows without tv_nick are skipped.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nick = row.findViewById(R.id.tv_nick);
            if (nick != null && name.contentEquals(nick.getText())) {
                return row;
            }
        }
        return null;
    }
}
