/*
 * Creates two users who both join one organisation, logs in as the first, waits until the contact
 * interface reports a main organisation, then opens DummyWukongTesting directly and taps its
 * contact button. The test polls the page's log text until it holds both the employee line for the
 * logged-in user and the department line that counts two nodes, one for each user who joined.
 */
package com.alibaba.android.rimet.biz.home.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;

/**
 * The contact check of the debug page (opened by class: nothing in the app opens it): its contact
 * button reads the user's main organisation from the server and logs the department and the
 * user's own employee node.
 */
@RunWith(RobolectricTestRunner.class)
public class DummyWukongTestingTest {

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
    public void contactButtonLogsTheOrgAndTheUser() {
        long me = LwpServer.addUser("13800000261", "secret1", "Jia");
        long other = LwpServer.addUser("13800000262", "secret1", "Wen");
        long org = ContactJoinServices.addOrg("Lakeside Office");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, other);
        assertNotNull("not logged in", driver.logInToHome("13800000261", "secret1"));
        // The button reads the main organisation, so the test waits for the organisation to be
        // available before tapping.
        assertTrue("no main org", driver.idleUntil(() -> ContactInterface.getInterfaceImpl().getCurrentUserMainOrg() != null));

        DummyWukongTesting page = driver.open(DummyWukongTesting.class,
                new Intent(RuntimeEnvironment.getApplication(), DummyWukongTesting.class));
        page.findViewById(R.id.contact_button).performClick();
        TextView log = page.findViewById(R.id.contact_log_view);
        // Both lines must be in the same log text; "2 nodes" matches the two users joined above.
        assertTrue("log: " + log.getText(), driver.idleUntil(() -> log.getText().toString().contains("成功【通讯录】: employee Jia")
                && log.getText().toString().contains("成功【通讯录】: dept Lakeside Office: 2 nodes")));
    }
}
