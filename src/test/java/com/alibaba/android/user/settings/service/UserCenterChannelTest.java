package com.alibaba.android.user.settings.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.flutter.adapter.FlutterMethodHandler;
import com.calteno.open.service.hub.ServiceHub;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.server.LwpServer;

/**
 * The Flutter user center (the page "我的" opens by default) asks the "internal.usercenter"
 * channel for the user; the service hub resolves it through the router's provider route
 * (/internal/usercenter of the user group) and the answer carries the logged-in user's uid and
 * nick.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterChannelTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The user center's channel answers the logged-in user
    @Test
    public void userCenterChannelAnswersTheUser() {
        long me = LwpServer.addUser("13800000101", "secret1", "Fay");
        assertNotNull("not logged in", driver.logInToHome("13800000101", "secret1"));
        assertTrue("the hub lists no route for the channel",
                ServiceHub.getInstance().getServices().contains("internal.usercenter"));

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("param", new HashMap<String, Object>());
        Map[] answer = new Map[1];
        new FlutterMethodHandler("internal.usercenter").onMethodCall(new MethodCall("getUserInfo", arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = (Map) result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = new HashMap<>();
                        answer[0].put("status", code + " " + message);
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = new HashMap<>();
                        answer[0].put("status", "not implemented");
                    }
                });
        assertTrue("no answer", driver.idleUntil(() -> answer[0] != null));
        assertEquals(0, answer[0].get("status"));
        // the page gets the user as JSON text
        JsonObject data = JsonParser.parseString((String) answer[0].get("data")).getAsJsonObject();
        assertEquals(String.valueOf(me), data.get("uid").getAsString());
        assertEquals("Fay", data.get("nick").getAsString());
    }
}
