/*
 * Checks that RobotAlarmUtils.robotAlarm posts a text message to a webhook URL. A JDK HttpServer
 * on the loopback address and a free port plays the webhook: it queues each request body and
 * answers 200 with no body. After login, the alarm is sent with one data entry. The test waits up
 * to 20 seconds for a body and parses it as JSON. The content must hold a "[uid] <uid>" line and
 * end with the data as compact JSON.
 */
package com.alibaba.android.rimet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An alarm of the app goes to a group robot's webhook as a text message (the IM facade's
 * robot message sender): user agent, the signed-in uid and the alarm's data as one JSON object.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotAlarmTest {

    private AppDriver driver;
    /**
     * Created inside the test, so tearDown stops it only if the test got far enough to make it.
     */
    private HttpServer webhook;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        if (webhook != null) {
            // A delay of zero stops the server at once, without waiting for open exchanges to
            // finish.
            webhook.stop(0);
        }
        driver.stop();
    }

    // robotAlarm(webhook, data) -> POST {"msgtype":"text","text":{"content":...}} to the webhook
    @Test
    public void alarmIsPostedToTheRobotWebhook() throws Exception {
        // Capacity 4; add throws IllegalStateException if more bodies arrive than that before the
        // test reads them.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        // Port 0 makes the system pick a free port, and a backlog of 0 uses the system default.
        webhook = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        webhook.createContext("/robot/send", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        webhook.start();
        long uid = LwpServer.addUser("13900000082", "secret1", "Ops");
        assertNotNull("not logged in", driver.logInToHome("13900000082", "secret1"));

        // The port is read back from the running server; the access_token query is passed along
        // unchanged as part of the URL.
        RobotAlarmUtils.robotAlarm("http://127.0.0.1:" + webhook.getAddress().getPort() + "/robot/send?access_token=t1",
                Collections.singletonMap("event", "db_corrupt"));
        // poll returns null if nothing arrives within 20 seconds, which the next assertion
        // reports.
        String body = bodies.poll(20, TimeUnit.SECONDS);
        assertNotNull("nothing reached the webhook", body);
        JSONObject message = new JSONObject(body);
        assertEquals("text", message.getString("msgtype"));
        String content = message.getJSONObject("text").getString("content");
        // The newline after the uid makes sure the whole uid matches, not just its first digits.
        assertTrue(content, content.contains("[uid] " + uid + "\n"));
        assertTrue(content, content.endsWith("[data] {\"event\":\"db_corrupt\"}"));
    }
}
