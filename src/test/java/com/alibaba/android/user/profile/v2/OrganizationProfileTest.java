/*
 * Checks the organisation profile page and quitting an organisation. It seeds two users and an
 * organisation that both join, makes the second user its administrator, and logs the first user
 * in. From the current user's profile it picks the employee entry of that organisation and opens
 * the page with it. It asserts the organisation name, the administrator line and the user's phone
 * number in the details, then taps quit and confirms. Finally it checks that the server no longer
 * counts the user as a member and that the page finishes.
 */
package com.alibaba.android.user.profile.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * The user's own profile inside an organisation (by class, with the user's employee entry
 * of that organisation): the organisation's name, the user's details, and the main administrator
 * from the server; quitting the organisation leaves it on the server and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationProfileTest {

    /**
     * Created per test in setUp and stopped in tearDown.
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

    // Org profile -> name, details and admin shown; quit -> left the org on the server
    @Test
    public void showsTheOrgAndQuitsIt() {
        // All seeding comes before the log-in, so the profile loaded at log-in already holds the
        // organisation entry.
        long me = LwpServer.addUser("13800000801", "secret1", "Ode");
        long boss = LwpServer.addUser("13800000802", "secret2", "Brin");
        long org = ContactJoinServices.addOrg("Lantern Co");
        ContactJoinServices.join(org, boss);
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, boss);
        HomeActivity home = driver.logInToHome("13800000801", "secret1");
        assertNotNull("not logged in", home);

        // If no entry matches the organisation the value stays null and the assertion below fails;
        // if several match, the last one wins.
        OrgEmployeeExtensionObject employee = null;
        for (OrgEmployeeExtensionObject e : ContactInterface.getInstance().getCurrentUser().orgEmployees) {
            if (e.orgId == org) {
                employee = e;
            }
        }
        assertNotNull("the profile names no such org", employee);
        OrganizationProfileActivity page = driver.open(OrganizationProfileActivity.class,
                new Intent(home, OrganizationProfileActivity.class).putExtra("employee_info", employee));

        TextView name = page.findViewById(R.id.tv_org_display_name);
        TextView admin = page.findViewById(R.id.tv_org_admin);
        assertTrue("org name: " + name.getText(), "Lantern Co".contentEquals(name.getText()));
        // Builds the expected line from the app's own format string with "Brin", so the check
        // follows the resource's wording.
        String adminText = page.getString(R.string.dt_contact_org_admin_name, "Brin");
        // The administrator is loaded from the server after the page opens, so this waits until
        // the row is visible and shows that text.
        assertTrue("the administrator was not shown: " + admin.getText(), driver.idleUntil(() ->
                admin.getVisibility() == View.VISIBLE && adminText.contentEquals(admin.getText())));
        // Looks for the phone number anywhere in the text of the details fragment, whatever row
        // shows it.
        assertTrue("the user's details were not listed", driver.idleUntil(() ->
                texts(page.findViewById(R.id.org_info_fragment)).contains("13800000801")));

        // Advances the main looper's clock by one second before the tap, running any tasks delayed
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.tv_dissolution_team).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation", dialog);
        // The test confirms through the negative button of this dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue("the org was not left", driver.idleUntil(() -> !OrgServices.isMember(org, me)));
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));
    }

    /**
     * Depth-first dump of a view tree: each TextView adds its text plus a newline, and each
     * ViewGroup adds its children in order. For example, a group holding TextViews "A" and "B"
     * yields "A\nB\n"; an empty group yields "".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
