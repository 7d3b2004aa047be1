/*
 * Sends a page's request while the app cannot reach the server and checks that it waits, then goes
 * out after reconnecting. After login, the long-connection address is pointed at a closed loopback
 * port and the connection dropped, so the server sees the user go offline. A task is queued by
 * hand and the executor started. For about three seconds nothing may reach the server and the task
 * stays RUNNING. Once the address is restored, the stored value, the answer kept for the page and
 * the SUCCESS status are checked. setUp saves the "lwp.server" property and tearDown restores it,
 * so later tests are not left pointing at the closed port.
 */
package com.alibaba.android.dingtalkbase.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.android.rimet.start.AppDriver;
import com.selrovel.protocol.android.LWP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import standin.server.LwpServer;
import standin.server.NetServices;

/**
 * A page's request made while the app is cut off from the server is kept in the offline
 * queue (its database) and sent once the connection is back; the answer is stored for the page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineRequestQueueTest {

    private AppDriver driver;
    /**
     * Address in force before the test, used by tearDown even if the test fails midway.
     */
    private String serverAddress;

    @Before
    public void setUp() {
        serverAddress = System.getProperty("lwp.server", "127.0.0.1:40000");
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.setProperty("lwp.server", serverAddress);
        driver.stop();
    }

    @Test
    public void requestQueuedWhileOfflineIsSentAfterReconnect() throws Exception {
        long me = LwpServer.addUser("13800000066", "secret1", "Ann");
        assertNotNull("not logged in", driver.logInToHome("13800000066", "secret1"));

        // Reconnection attempts now go to a port nobody listens on; the disconnect that follows
        // makes the client reconnect with that address.
        System.setProperty("lwp.server", "127.0.0.1:" + closedPort());
        LWP.disConnect();
        assertTrue("still online", driver.idleUntil(() -> !LwpServer.isOnline(me)));

        // what the page's "lwp" call (internal.host) queues
        OfflineTaskInfo info = new OfflineTaskInfo();
        // Key under which the task's status is queried and its running state checked below.
        info.mKey = "Xcheckin-1X";
        info.mDomain = "oa.example";
        info.mTime = System.currentTimeMillis();
        info.mUrl = "/r/Adaptor/HostStorageI/put";
        // Joined with mDomain, this gives the key the answer is saved under: "oa.example" +
        // "checkin" = "oa.examplecheckin".
        info.mResultStorageId = "checkin";
        // A JSON array whose second element, "09:01 office", is the value the server is later
        // expected to hold under "checkin".
        info.mExtras = "[\"checkin\",\"09:01 office\"]";
        assertTrue("not queued", OfflineTaskExecutor.getInstance().enqueueTask(new OfflineTask(info)));
        OfflineTaskExecutor.getInstance().start();
        long offlineUntil = System.currentTimeMillis() + 3000;
        // The result of this wait is not asserted; it only gives the executor three seconds in
        // which a send while offline would show.
        driver.idleUntil(() -> System.currentTimeMillis() > offlineUntil);
        assertNull("sent while offline", NetServices.stored(me, "checkin"));
        // While offline the task stays queued as RUNNING; it is not marked failed.
        assertEquals(OfflineTaskInfo.TaskStatus.RUNNING,
                OfflineTaskEngine.queryTaskStatus(Collections.singletonList(info.mKey)).get(info.mKey));

        System.setProperty("lwp.server", serverAddress);
        boolean sent = false;
        // Up to three waiting windows; the loop stops at the first one that sees the value on the
        // server.
        for (int window = 0; window < 3 && !sent; window++) {
            sent = driver.idleUntil(() -> NetServices.stored(me, "checkin") != null);
        }
        assertTrue("not sent after reconnecting", sent);
        assertEquals("09:01 office", NetServices.stored(me, "checkin"));
        // A one-element array lets the lambda hand the read string back out, since captured locals
        // must be effectively final.
        String[] saved = new String[1];
        assertTrue("the answer was not stored for the page", driver.idleUntil(() ->
                (saved[0] = ContactInterface.getInterfaceImpl().getJsonContentByKey("oa.examplecheckin")) != null));
        JSONObject answer = new JSONObject(saved[0]);
        assertEquals("200", answer.getString("statusCode"));
        // responseText is itself a JSON string, so it is parsed a second time.
        assertEquals(1, new JSONObject(answer.getString("responseText")).getInt("version"));
        assertEquals(OfflineTaskInfo.TaskStatus.SUCCESS,
                OfflineTaskEngine.queryTaskStatus(Collections.singletonList(info.mKey)).get(info.mKey));
        assertFalse(OfflineTask.isTaskRunning(info.mKey));
    }

    /** A loopback port nothing listens on. */
    private static int closedPort() throws Exception {
        // Port 0 makes the system pick a free port; try-with-resources closes the socket on
        // return, leaving the port with no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }
}
