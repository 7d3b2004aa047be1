/*
 * Covers the flow from the list of inactive members to an SMS invitation. Two users join an
 * organisation, one is made admin, and the other is marked inactive. The activation page is opened
 * by its scheme with the org id, and the test waits for one data row. After advancing the clock
 * past the tap throttle, it clicks "invite now" and waits for the share dialog. It finds the SMS
 * entry by its label, clicks it, and scans started activities for an sms: intent. That intent must
 * carry the member's number and the invitation link.
 */
package com.alibaba.android.user.contact.activation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgAdminServices;
import standin.server.OrgServices;

/**
 * The activation page (active_invite.html, its route) lists the organisation's members
 * who have not activated their account; "invite now" fetches the server's activation invitation
 * and offers the share box, whose SMS entry texts it (the SMS app being a host) to those members.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveInviteTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Each test gets a fresh driver, which tearDown stops.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Inactive members listed -> invite now -> SMS share with their numbers and the link
    @Test
    public void inactiveMembersAreTextedTheInvitation() {
        long admin = LwpServer.addUser("13800001221", "secret1", "Ada");
        long idle = LwpServer.addUser("13800001222", "secret2", "Ian");
        long org = ContactJoinServices.addOrg("Harbor Works");
        ContactJoinServices.join(org, admin);
        ContactJoinServices.join(org, idle);
        OrgServices.makeAdmin(org, admin);
        // Only this member is inactive, and the admin stays active, so exactly one row is
        // expected.
        OrgAdminServices.markInactive(org, idle);
        HomeActivity home = driver.logInToHome("13800001221", "secret1");
        assertNotNull("not logged in", home);

        // The page is opened by the ACTION_VIEW scheme URI, and the organisation comes from the
        // "org_id" extra.
        ActiveInviteActivity page = driver.open(ActiveInviteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConsts.ACTIVITY_SCHEME_ACTIVE_INVITE)).putExtra("org_id", org));
        ListView list = page.findViewById(R.id.active_list_view);
        // The failure message includes the headers the server recorded for the inactive-member
        // request, to show whether and how it was made.
        assertTrue("the inactive members were not listed: " + LwpServer.requestHeaders("/r/Adaptor/PartyContactI/getInactiveEmpsInDept"),
                driver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        // taps within the first moments of the clock are dropped by the page's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The clock has already advanced past the throttle window, so this tap is not dropped.
        page.findViewById(R.id.btn_active_invite_now).performClick();

        assertTrue("no share box", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        // The server must have handed out at least one activation invitation for this
        // organisation.
        assertTrue(OrgAdminServices.activationInvites(org) > 0);
        Dialog box = ShadowDialog.getLatestDialog();
        ArrayList<View> sms = new ArrayList<>();
        // The entry is found by the SMS label from resources rather than by id.
        box.getWindow().getDecorView().findViewsWithText(sms, page.getString(R.string.st_share_type_sms),
                View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no SMS entry", !sms.isEmpty());
        View entry = sms.get(0);
        // The label itself may not handle clicks, so the loop climbs to the nearest clickable
        // ancestor. If none is clickable, the cast fails at the top of the tree.
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();

        // A one-element array lets the polling lambda keep the intent it finds.
        Intent[] text = new Intent[1];
        assertTrue("no SMS composed", driver.idleUntil(() -> {
            Intent started;
            // Each poll drains the queue of started activities until an sms: URI appears. Other
            // intents are dropped, and any started after the match stay queued.
            while (text[0] == null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getData() != null && "sms".equals(started.getData().getScheme())) {
                    text[0] = started;
                }
            }
            return text[0] != null;
        }));
        // The recipients in the sms URI must include the inactive member's number.
        assertTrue(text[0].getData().toString(), text[0].getData().toString().contains("13800001222"));
        // The message body must contain the activation link that carries this organisation's id.
        assertTrue(text[0].getStringExtra("sms_body"), text[0].getStringExtra("sms_body").contains("https://qr.app.example/active?org=" + org));
    }
}
