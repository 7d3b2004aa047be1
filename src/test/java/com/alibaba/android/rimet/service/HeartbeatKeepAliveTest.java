package com.alibaba.android.rimet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.dingtalkbase.push.HighPerformancePushCenter;
import com.alibaba.android.dingtalkbase.push.HighPerformancePushDataHandler;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.LwpServer;
import standin.server.NetServices;

/**
 * While a module (a live room, a micro-app) holds a high-performance push topic, the app
 * keeps it alive with a heartbeat to the server every cycle the server asked for, and stops once
 * the topic is given up.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatKeepAliveTest {

    private static final String TOPIC = "live_room_49";

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Topic heartbeats each server cycle until unsubscribed
    @Test
    public void subscribedTopicIsKeptAliveByHeartbeats() throws InterruptedException {
        long me = LwpServer.addUser("13800000049", "secret1", "Hugo");
        assertNotNull("not logged in", driver.logInToHome("13800000049", "secret1"));

        HighPerformancePushDataHandler<String> handler = new HighPerformancePushDataHandler<String>() {
            @Override
            public Class getCastType() {
                return String.class;
            }

            @Override
            public void handle(String topicId, String bizId, String data) {
            }

            @Override
            public void onException(String topicId, String errorCode, String errorMessage) {
            }
        };
        HighPerformancePushCenter.subscribe(TOPIC, handler);
        assertTrue("not subscribed", driver.idleUntil(() -> NetServices.subscribers(TOPIC).contains(me)));
        assertEquals("a heartbeat before the cycle", 0, NetServices.heartbeats(me, TOPIC));

        passCycle();
        assertTrue("no heartbeat after one cycle", heartbeatsReach(me, 1));
        passCycle();
        assertTrue("no heartbeat after the second cycle", heartbeatsReach(me, 2));

        HighPerformancePushCenter.unsubscribe(TOPIC, handler);
        assertTrue("still subscribed", driver.idleUntil(() -> NetServices.subscribers(TOPIC).isEmpty()));
        passCycle();
        passCycle();
        settle();
        assertEquals("heartbeats went on after unsubscribing", 2, NetServices.heartbeats(me, TOPIC));
    }

    /**
     * Lets the clock run on, up to 50 s, until the server has had n heartbeats: the next one is
     * due a cycle after the app handled the last answer, which may come after a cycle was passed.
     */
    private static boolean heartbeatsReach(long me, int n) throws InterruptedException {
        for (int i = 0; i < 1000 && NetServices.heartbeats(me, TOPIC) < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return NetServices.heartbeats(me, TOPIC) == n;
    }

    /** Gives the app a second to send what it would send. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** One heartbeat cycle of the server goes by. */
    private static void passCycle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetServices.HEARTBEAT_CYCLE + 1000));
    }
}
