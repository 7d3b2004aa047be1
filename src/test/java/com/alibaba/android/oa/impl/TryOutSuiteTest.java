/*
 * Seeds one user and two orgs with corp records, adds two suites to the first org and makes the
 * user its manager, then logs in and waits until the refresh yields two entries. Each asynchronous
 * OAInterface call goes through await, which hands the call a callback, idles the driver until an
 * answer arrives, and returns the data or throws the reported error. Suites are listed for the
 * managed org, one is loaded by product code, and the try-out permission is asked for the same
 * suite under each corp id.
 */
package com.alibaba.android.oa.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ContractServices;
import standin.server.LwpServer;
import standin.server.OaServices;
import unnamed.VideoEncodeCallback;

/**
 * App suites to try out, through OAInterface: the org's suites and one suite by its product
 * code come from the server, and the try-out permission follows whether the user manages the org's
 * apps there (allowed in the org he manages, refused in the other).
 */
@RunWith(RobolectricTestRunner.class)
public class TryOutSuiteTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Suites listed and looked up; permission by the user's role in the org
    @Test
    public void suitesAndTryOutPermission() {
        long me = LwpServer.addUser("13500001851", "secret1", "Ada");
        long managed = ContractServices.addOrg("ding_corp_acme", "Acme Ltd", "0:1", me);
        long member = ContractServices.addOrg("ding_corp_other", "Other Ltd", "0:2", me);
        OaServices.addSuite(managed, "crm_basic", "CRM Basic", "Acme Soft");
        OaServices.addSuite(managed, "hr_plus", "HR Plus", "People Co");
        // Only the first org gets the user as manager; the permission checks below expect true
        // there and false for the other corp id.
        OaServices.addManager(managed, me);
        HomeActivity home = driver.logInToHome("13500001851", "secret1");
        assertNotNull("not logged in", home);
        OAInterface oa = OAInterface.getInstance();
        oa.refresh();
        // Two entries are expected, one for each org added above.
        assertTrue("the orgs did not arrive", driver.idleUntil(() -> oa.listOrgApps().size() == 2));

        List<TryOutSuiteModel> suites = await(cb -> oa.loadTryOutSuites(managed, 1, 20, cb));
        assertEquals(2, suites.size());
        // The first suite added, crm_basic, is expected first in the list.
        assertEquals("crm_basic", suites.get(0).productCode);
        TryOutSuiteModel suite = await(cb -> oa.loadTryOutSuite("hr_plus", managed, cb));
        assertEquals("HR Plus", suite.name);

        // The explicit type argument makes the callback a VideoEncodeCallback<Boolean>. Inside
        // assertEquals, an implicitly typed lambda gives nothing to infer T from.
        assertEquals(Boolean.TRUE, this.<Boolean>await(cb -> oa.checkTryOutPermission("hr_plus", "ding_corp_acme", false, cb)));
        assertEquals(Boolean.FALSE, this.<Boolean>await(cb -> oa.checkTryOutPermission("hr_plus", "ding_corp_other", false, cb)));
    }

    /**
     * Adapts a call that takes a callback, so any OAInterface method can be passed to await as a
     * lambda.
     */
    private interface Call<T> {
        void run(VideoEncodeCallback<T> callback);
    }

    /**
     * Blocks by idling the driver until the callback answers; if no answer comes, the test fails
     * with "no answer". An error answer is rethrown here as an AssertionError carrying the code
     * and reason.
     */
    private <T> T await(Call<T> call) {
        // Each answer is wrapped in a one-element array, so a null payload still counts as an
        // answer and is told apart from no answer at all.
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.run(new VideoEncodeCallback<T>() {
            @Override
            public void onDataReceived(T data) {
                result.set(new Object[] {data});
            }

            @Override
            public void onException(String code, String reason) {
                result.set(new Object[] {new AssertionError(code + " " + reason)});
            }
        });
        assertTrue("no answer", driver.idleUntil(() -> result.get() != null));
        if (result.get()[0] instanceof AssertionError) {
            throw (AssertionError) result.get()[0];
        }
        // At this point the array holds only what onDataReceived got for this T, because the error
        // case was already thrown above.
        @SuppressWarnings("unchecked")
        T value = (T) result.get()[0];
        return value;
    }
}
