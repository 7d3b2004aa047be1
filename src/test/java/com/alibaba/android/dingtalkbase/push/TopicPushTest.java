/*
 * Subscribes a handler to the push topic "live_room_7" and waits until the server lists the
 * logged-in user as a subscriber. One publish must then reach exactly one subscriber and arrive at
 * the handler as "topic/biz: data". After unsubscribing and waiting until the server has no
 * subscribers left, a second publish must reach none.
 */
package com.alibaba.android.dingtalkbase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;
import standin.server.NetServices;

/**
 * A module subscribes a high-performance push topic; the server registers the subscription
 * and the messages it pushes for that topic reach the module's handler, until it unsubscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPushTest {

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
    public void subscribedTopicPushesReachTheHandler() throws Exception {
        long me = LwpServer.addUser("13800000047", "secret1", "Max");
        assertNotNull("not logged in", driver.logInToHome("13800000047", "secret1"));

        // A thread-safe list, so entries the handler adds can be read safely by the test thread
        // while it polls.
        List<String> got = new CopyOnWriteArrayList<>();
        HighPerformancePushDataHandler<String> handler = new HighPerformancePushDataHandler<String>() {
            @Override
            public Class getCastType() {
                // String matches the UTF-8 text bytes published below.
                return String.class;
            }

            @Override
            public void handle(String topicId, String bizId, String data) {
                got.add(topicId + "/" + bizId + ": " + data);
            }

            @Override
            public void onException(String topicId, String errorCode, String errorMessage) {
                // Errors go into the same list, so any failure also breaks the exact list
                // comparison further down.
                got.add("error " + errorCode);
            }
        };
        HighPerformancePushCenter.subscribe("live_room_7", handler);
        // Subscribing is asynchronous; the wait ends only when the server has recorded the user
        // under the topic.
        assertTrue("not subscribed on the server", driver.idleUntil(() -> NetServices.subscribers("live_room_7").contains(me)));

        // publish returns how many subscribers it reached: one here, the logged-in user.
        assertEquals(1, NetServices.publish("live_room_7", "like", "42 likes".getBytes(StandardCharsets.UTF_8)));
        assertTrue("push not delivered", driver.idleUntil(() -> !got.isEmpty()));
        // Exact equality proves one delivery, formatted as topic/bizId: data, with no error entry.
        assertEquals(List.of("live_room_7/like: 42 likes"), got);

        HighPerformancePushCenter.unsubscribe("live_room_7", handler);
        assertTrue("still subscribed on the server", driver.idleUntil(() -> NetServices.subscribers("live_room_7").isEmpty()));
        // Zero receivers confirms the unsubscribe took effect on the server.
        assertEquals(0, NetServices.publish("live_room_7", "like", "43 likes".getBytes(StandardCharsets.UTF_8)));
    }
}
