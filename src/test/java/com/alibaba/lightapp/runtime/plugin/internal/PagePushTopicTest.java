package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.server.LwpServer;
import standin.server.NetServices;

/**
 * A web page subscribes to a push topic (internal.highPerformancePush.subscribe): the app
 * subscribes on the server, and what the server then pushes on the topic reaches the page as its
 * h5HighPerformancePush.onData event.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePushTopicTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The page's topic subscription gets the server's pushes as page events
    @Test
    public void pageGetsTheTopicPushes() throws Exception {
        long me = LwpServer.addUser("13800004053", "secret1", "Pia");
        HomeActivity home = driver.logInToHome("13800004053", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://board.example.test/scores.html");

        String answer = page.call("internal.highPerformancePush.subscribe", new JSONObject().put("hpTopicId", "scores_4053"));
        assertTrue(answer, answer.contains("subscribe success"));
        assertTrue("not subscribed on the server", driver.idleUntil(() -> NetServices.subscribers("scores_4053").contains(me)));

        assertEquals(1, NetServices.publish("scores_4053", "score", "{\"data\":\"[3,1]\"}".getBytes(StandardCharsets.UTF_8)));
        // the page's bridge posts one flush per script it queues, and the later ones find the queue
        // empty: each main-thread task is run on its own to see the event's script go by
        String js = null;
        for (int i = 0; i < 1000 && js == null; i++) {
            org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
            while (js == null && !looper.isIdle()) {
                looper.runOneTask();
                String last = shadowOf(page.core).getLastEvaluatedJavascript();
                js = last != null && last.contains("h5HighPerformancePush.onData") ? last : null;
            }
            if (js == null) {
                // the push comes in on the connection's thread; wait for it to post its work
                Thread.sleep(20);
            }
        }
        assertNotNull("the page got no push", js);
        js = js.replace("\\\"", "\"");
        assertTrue(js, js.contains("scores_4053"));
        assertTrue(js, js.contains("[3,1]"));
    }
}
