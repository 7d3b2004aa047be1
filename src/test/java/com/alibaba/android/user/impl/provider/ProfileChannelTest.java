/*
 * Checks that the internal.profile Flutter channel answers two methods. contactWithUids returns
 * the server's profiles for the given uids, and myContact returns the logged-in user. Each request
 * goes through call, which wraps the parameters under "param" and invokes a FlutterMethodHandler
 * directly with a capturing MethodChannel.Result. call then idles until an answer arrives, checks
 * for a zero status and returns the data. The route is checked on the ServiceHub after login,
 * before any call.
 */
package com.alibaba.android.user.impl.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.flutter.adapter.FlutterMethodHandler;
import com.calteno.open.service.hub.ServiceHub;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;

/**
 * The Flutter pages ask the "internal.profile" channel (the router's provider route
 * /internal/profile of the user group) for profiles: "contactWithUids" fetches the users the
 * server holds, "myContact" gives the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileChannelTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The profile channel answers other users' profiles from the server and my own
    @Test
    public void profileChannelAnswersProfiles() {
        long me = LwpServer.addUser("13800000851", "secret1", "Alice");
        long bob = LwpServer.addUser("13800000852", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13800000851", "secret1"));
        // A missing route registration fails here with its own message rather than as an
        // unanswered call.
        assertTrue("the hub lists no route for the channel",
                ServiceHub.getInstance().getServices().contains("internal.profile"));

        Map<String, Object> query = new HashMap<>();
        // Only Bob's uid is asked for, so exactly one profile is expected back.
        query.put("uids", new ArrayList<>(List.of(bob)));
        query.put("async", true);
        List<?> others = (List<?>) call("contactWithUids", query);
        assertEquals(1, others.size());
        // Each profile is a map whose uid and nick hold the id and the name given to addUser.
        assertEquals(bob, ((Map<?, ?>) others.get(0)).get("uid"));
        assertEquals("Bob", ((Map<?, ?>) others.get(0)).get("nick"));

        // myContact takes no parameters, so an empty param map is sent.
        Map<?, ?> mine = (Map<?, ?>) call("myContact", new HashMap<>());
        assertEquals(me, mine.get("uid"));
        assertEquals("Alice", mine.get("nick"));
    }

    private Object call(String method, Map<String, Object> param) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("param", param);
        // A one-element array lets the anonymous Result store the answer, since a local variable
        // used inside it must be effectively final.
        Map[] answer = new Map[1];
        new FlutterMethodHandler("internal.profile").onMethodCall(new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        // A successful result is expected to be a map with status and data keys,
                        // which call unpacks below.
                        answer[0] = (Map) result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // Errors and notImplemented become maps with a string status, so the
                        // zero-status assertion fails and shows the code and message.
                        answer[0] = new HashMap<>();
                        answer[0].put("status", code + " " + message);
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = new HashMap<>();
                        answer[0].put("status", "not implemented");
                    }
                });
        // The handler may answer later on the main looper, so the test idles until an answer has
        // been stored.
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        // Integer 0 marks success; any other value, including the strings set above, fails here.
        assertEquals(method + " failed", 0, answer[0].get("status"));
        // The payload under data is a list for contactWithUids and a map for myContact.
        return answer[0].get("data");
    }
}
