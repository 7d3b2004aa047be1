/*
 * Checks that the sub-administrator scope picker, opened by class with a preselected scope type,
 * answers a tapped cell with that cell's type as an OK result and finishes at once. The result is
 * read back through the activity's shadow.
 */
package com.alibaba.android.user.contact.managersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The sub-administrator scope picker (by class: nothing in the tree opens it): a tapped scope cell
 * is answered with its type and the picker closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectRoleScopeTest {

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
    public void tappedScopeIsAnswered() {
        LwpServer.addUser("13500000312", "secret1", "Xu Admin");
        HomeActivity home = driver.logInToHome("13500000312", "secret1");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(home, SelectRoleScopeActivity.class);
        // Type 1 is preselected so that the answer for the tapped cell can be told apart from the
        // value passed in.
        intent.putExtra("intent_key_choosen_type", 1);
        SelectRoleScopeActivity page = driver.open(SelectRoleScopeActivity.class, intent);
        page.findViewById(com.alibaba.android.user.R.id.cell_current_dept).performClick();

        // No idling is needed; the tap sets the result and finishes within the click handler.
        assertTrue("the picker did not close", page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The current-department cell is expected to answer type 2; -1 as the default makes a
        // missing extra fail the check.
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("intent_key_choosen_type", -1));
    }
}
