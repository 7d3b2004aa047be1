/*
 * Checks that the confirm-members fragment lists only receivers who have not confirmed and can
 * remind them. Ada sends a ding to Cai and Dov, and Dov confirms before Ada logs in. The
 * confirmation page is opened, and the fragment is put into its container with commitNow, so its
 * views exist when the lookups below run. The test waits for a single listed member named Cai,
 * taps remind, waits for the send control to be enabled and taps it. It then checks that the
 * server recorded a reminder for Cai alone.
 */
package com.alibaba.android.ding.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.ding.activity.DingConfirmDetailActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.DingMoreServices;
import standin.server.DingServices;
import standin.server.LwpServer;
import unnamed.AppResources;

/**
 * The confirm list of a ding (ConfirmMembersV2Fragment, which nothing opens: hosted by
 * class in the confirmation page as its built fragment is) lists the receivers who have not
 * confirmed (from the server); the sender reminds them all again, and the server records it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmMembersV2FragmentTest {

    /**
     * One app session per test, created in setUp and stopped in tearDown.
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

    // The unconfirmed list of ConfirmMembersV2Fragment, reminded again
    @Test
    public void unconfirmedMembersAreListedAndRemindedAgain() {
        long ada = LwpServer.addUser("13500001511", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001512", "secret2", "Cai");
        long dov = LwpServer.addUser("13500001513", "secret3", "Dov");
        long ding = DingServices.addDing(ada, "Fill in the form", cai, dov);
        // Dov's confirmation leaves Cai as the only unconfirmed receiver, which the one-row list
        // below depends on.
        DingServices.confirm(ding, dov);
        HomeActivity home = driver.logInToHome("13500001511", "secret1");
        assertNotNull("not logged in", home);

        DingConfirmDetailActivity page = driver.open(DingConfirmDetailActivity.class,
                new Intent(home, DingConfirmDetailActivity.class).putExtra("ding_id", ding));
        // the page's fragment container (DingConfirmDetailActivity.CONTAINER_ID)
        page.getSupportFragmentManager().beginTransaction().replace(0x00d1d003,
                ConfirmMembersV2Fragment.newInstance(String.valueOf(ding), 0, true, true, false)).commitNow();
        ListView list = page.findViewById(AppResources.id.list_view);
        // The row is read through the adapter's item object rather than its view, comparing the
        // member's name field.
        assertTrue("the unconfirmed receiver is not listed", driver.idleUntil(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getCount() == 1
                && "Cai".equals(((unnamed.DingMemberObject) list.getAdapter().getItem(0)).name)));

        View urge = page.findViewById(AppResources.id.btn_urge);
        assertTrue("the remind button is not shown", driver.idleUntil(() -> urge.isShown() && urge.isLaidOut()
                && !urge.isLayoutRequested()));
        urge.performClick();
        View confirm = page.findViewById(AppResources.id.tv_confirm_to_send);
        // The send control is waited on until it is enabled as well as laid out, so the tap
        // happens only once there are receivers to remind.
        assertTrue("the chosen receivers cannot be reminded", driver.idleUntil(() -> confirm.isShown() && confirm.isEnabled()
                && confirm.isLaidOut() && !confirm.isLayoutRequested()));
        confirm.performClick();
        assertTrue("the reminder did not reach the server", driver.idleUntil(() -> !DingMoreServices.remindedAgain(ding).isEmpty()));
        // An exact list equal to [cai] proves Dov, who had already confirmed, was not reminded as
        // well.
        assertEquals(Collections.singletonList(cai), DingMoreServices.remindedAgain(ding));
    }
}
