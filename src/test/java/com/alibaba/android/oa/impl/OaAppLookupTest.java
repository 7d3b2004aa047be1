package com.alibaba.android.oa.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.ContractServices;
import standin.server.LwpServer;

/**
 * The micro-app service as other parts use it through OAInterface: after a refresh the
 * org's apps come from the server; an app's link is built with the org's corp id, an app is found
 * by a link to its page, and (off the main thread, as the service demands) by corp and app id; an
 * app id of another org is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class OaAppLookupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Link building and lookups by link and by corp and app id
    @Test
    public void appsAreFoundByLinkAndCorp() throws Exception {
        long me = LwpServer.addUser("13500001841", "secret1", "Ada");
        long orgId = ContractServices.addOrg("ding_corp_acme", "Acme Ltd", "0:1", me);
        ContractServices.addApp(orgId, 2001, "Expenses", "https://expense.example/index.html?corpid=$CORPID$");
        long otherOrg = ContractServices.addOrg("ding_corp_other", "Other Ltd", "0:2", me);
        ContractServices.addApp(otherOrg, 2002, "Leave", "https://leave.example/home.html");
        HomeActivity home = driver.logInToHome("13500001841", "secret1");
        assertNotNull("not logged in", home);

        OAInterface oa = OAInterface.getInstance();
        oa.refresh();
        assertTrue("the org apps did not arrive", driver.idleUntil(() -> oa.listOrgApps().size() == 2));

        String link = oa.buildDdUrl(orgId, 2001, null, null, null, null);
        assertNotNull("no link built", link);
        assertTrue("the link lacks the corp id: " + link, link.contains("ding_corp_acme"));
        MicroAPPObject byLink = oa.getAppByUrl("https://leave.example/home.html?dd_from=chat");
        assertNotNull("the app is not found by its link", byLink);
        assertEquals("Leave", byLink.name);

        AtomicReference<Object[]> found = new AtomicReference<>();
        Thread worker = new Thread(() -> found.set(new Object[] {
                oa.getAppByCorpAndId("ding_corp_acme", "2001"), oa.getAppByCorpAndId("ding_corp_acme", "2002")}));
        worker.start();
        worker.join();
        assertEquals("Expenses", ((MicroAPPObject) found.get()[0]).name);
        assertNull("another org's app was found", found.get()[1]);
    }
}
