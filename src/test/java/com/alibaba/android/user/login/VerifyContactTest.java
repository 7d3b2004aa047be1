package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.ali.user.enterprise.base.data.SessionModel;
import com.ali.user.enterprise.base.session.SessionManager;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactServices;
import standin.server.LoginMoreServices;
import standin.server.LwpServer;

import unnamed.ContactObject;
import unnamed.R;

/**
 * A log-in from a new device is checked by naming contacts: the page lists the contacts
 * the server offers, the user picks his friend among them and confirms; the server answers a
 * log-in token and the device is logged in.
 * The enterprise login session an earlier log-in left on the device is cleared then.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyContactTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // qr:/login_verify_contact.html -> pick the friend -> confirm -> logged in
    @Test
    public void pickingTheFriendLogsIn() {
        long me = LwpServer.addUser("13500000631", "secret63", "Ada");
        long friend = LwpServer.addUser("13500000632", "secret63", "Ben");
        LwpServer.addUser("13500000633", "secret63", "Cy");
        ContactServices.makeFriends(me, friend);
        SignUpWithPwdActivity signIn = driver.openSignIn();
        // An enterprise login session from before, still valid
        SessionModel earlier = new SessionModel();
        earlier.sid = "sid-63";
        earlier.expireTime = System.currentTimeMillis() + 3600000L;
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setSession(earlier);

        VerifyContactActivity page = driver.open(VerifyContactActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/login_verify_contact.html"))
                        .putExtra("phone_number", "13500000631").putExtra("areaCode", "86")
                        .putExtra("tempCode", LoginMoreServices.contactCheckCode("13500000631")));
        ListView list = page.findViewById(R.id.gv_contact_list);
        assertTrue("no contacts offered", driver.idleUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals(1, page.contactCount);
        int row = "Ben".equals(((ContactObject) list.getAdapter().getItem(0)).name) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        shadowOf(page).clickMenuItem(2);
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(me)));
        assertNotNull("no result page", driver.waitForActivity(ActionResultActivity.class));
        assertTrue("the enterprise session was not cleared", driver.idleUntil(
                () -> !SessionManager.getInstance(RuntimeEnvironment.getApplication()).checkSessionValid()));
    }
}
