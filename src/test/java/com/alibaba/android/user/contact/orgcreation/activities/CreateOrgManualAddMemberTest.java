/*
 * Adds a first member by hand on the members page shown after an organisation is created. The page
 * is opened by class with the organisation's id and name. The add-member row opens a chooser
 * dialog, and its second item starts the staff entry page. A name is typed there and saved through
 * the options menu. The member list must then show that name, and the staff page must finish. The
 * row helper builds rows straight from the list's adapter, so it finds rows whether or not they
 * are on screen.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * The first members, typed by hand: "add member", then manual entry opens the staff page; the
 * name saved there is listed on the members page.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrgManualAddMemberTest {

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
    public void typedMemberIsListed() {
        long me = LwpServer.addUser("13800001184", "secret1", "Ola");
        long org = ContactJoinServices.addOrg("Quay Works");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        HomeActivity home = driver.logInToHome("13800001184", "secret1");
        assertNotNull("not logged in", home);

        CreateOrgV4AddMembersActivity page = driver.open(CreateOrgV4AddMembersActivity.class,
                new Intent(home, CreateOrgV4AddMembersActivity.class).putExtra("org_id", org).putExtra("org_name", "Quay Works"));
        ListView list = page.findViewById(R.id.org_member_list);
        // The add-member row is found by its label string from resources.
        row(list, page.getString(R.string.add_org_member)).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no chooser of how to add people", chooser);
        // Item 1 is the chooser's second entry. Item 0 opens the contact chooser instead.
        shadowOf(chooser).clickOnItem(1);
        Intent manual = driver.waitForActivity(CreateOrgAddStaffActivity.class);
        assertNotNull("manual entry did not open", manual);
        CreateOrgAddStaffActivity staffPage = driver.open(CreateOrgAddStaffActivity.class, manual);
        ((EditText) staffPage.findViewById(R.id.et_staff_name)).setText("Bo");
        // the save button ignores taps in the first 600 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The save control is the options-menu item with id 1. The click goes to its action view,
        // not to the menu item itself.
        shadowOf(staffPage).getOptionsMenu().findItem(1).getActionView().performClick();

        // The list is polled until the saved name is a row. After that, the staff page must be
        // finishing.
        assertTrue("the typed member is not listed", driver.idleUntil(() -> row(list, "Bo") != null));
        assertTrue("manual entry stays open", driver.idleUntil(staffPage::isFinishing));
    }

    /** The list's row whose first text is the given one, or null. */
    private static View row(ListView list, String text) {
        // Adapter positions include header views, so the loop starts after them. Each row is built
        // fresh by getView, with no view to recycle.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only the row's first child, cast to TextView, is compared. contentEquals matches any
            // CharSequence text, including a Spanned one.
            if (text.contentEquals(((TextView) ((ViewGroup) row).getChildAt(0)).getText())) {
                return row;
            }
        }
        // null means no row matches yet, so a polling condition keeps waiting.
        return null;
    }
}
