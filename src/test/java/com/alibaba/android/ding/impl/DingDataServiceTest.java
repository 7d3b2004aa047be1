/*
 * Checks DingInterface's data calls against data seeded through LwpServer and DingServices. Ada
 * sends two dings to Cai, Cai logs in, and the test reads the unread count, fetches one ding by
 * id, confirms it, and reads the count again. Both asynchronous calls are turned into plain values
 * by storing the callback's result in an AtomicReference and polling it through the driver's idle
 * loop. The order matters: the count of 2 is read before anything is confirmed, and the count of 1
 * is read only after the server records the confirmation.
 */
package com.alibaba.android.ding.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.DingServices;
import standin.server.LwpServer;
import unnamed.DataCallback;
import unnamed.UiCallbacks;

/**
 * The ding data service as other parts use it through DingInterface: the unread count of
 * the user's received dings comes from the server, a ding is fetched by its id, and confirming it
 * through the interface confirms it on the server and lowers the unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class DingDataServiceTest {

    /**
     * A new driver is built in setUp and stopped in tearDown, so each test starts from a newly
     * started app.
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

    // Fetch by id, unread count, confirm through the interface
    @Test
    public void dingIsFetchedCountedAndConfirmed() {
        long ada = LwpServer.addUser("13500001631", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001632", "secret2", "Cai");
        // Only the first ding's id is kept. The second ding is there so the unread count starts at
        // 2, which tells a real count apart from a mere "has unread" flag.
        long first = DingServices.addDing(ada, "Send the invoice", cai);
        DingServices.addDing(ada, "Book the room", cai);
        HomeActivity home = driver.logInToHome("13500001632", "secret2");
        assertNotNull("not logged in", home);
        DingInterface dings = DingInterface.getInstance();

        assertEquals("unread count", Integer.valueOf(2), unreadCount(dings));

        AtomicReference<ObjectDing> fetched = new AtomicReference<>();
        dings.getDingById(String.valueOf(first), new DataCallback<ObjectDing>() {
            @Override
            public void onDataReceived(ObjectDing ding) {
                fetched.set(ding);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
        // onException does nothing here, so a failed fetch leaves fetched null; this assertion is
        // what turns that into a failure.
        assertTrue("the ding was not fetched", driver.idleUntil(() -> fetched.get() != null));
        assertEquals(first, fetched.get().getDingId());
        assertEquals(ada, fetched.get().getSenderId());

        // confirmDing takes the fetched object, not the id, and reports nothing back, so the wait
        // below polls the server's record for this ding and receiver.
        dings.confirmDing(fetched.get());
        assertTrue("the ding was not confirmed on the server", driver.idleUntil(() -> DingServices.confirmed(first, cai)));
        // Worked case: 2 unread, minus the one just confirmed, gives 1; the second ding is still
        // unread.
        assertEquals("unread count after confirming", Integer.valueOf(1), unreadCount(dings));
    }

    /**
     * Returns the count from onSuccess once it arrives. If the call fails or never answers, the
     * idle wait's result is ignored and null is returned, so the caller's assertEquals reports
     * null rather than this helper failing.
     */
    private Integer unreadCount(DingInterface dings) {
        AtomicReference<Integer> count = new AtomicReference<>();
        dings.loadUnreadCount(new UiCallbacks.ResultListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                count.set(result);
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
        driver.idleUntil(() -> count.get() != null);
        return count.get();
    }
}
