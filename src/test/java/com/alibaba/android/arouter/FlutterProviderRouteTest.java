/*
 * Checks that a Flutter page can save and read back a cloud setting through the
 * "internal.cloudsetting" channel. After login, the test checks that the service hub lists the
 * channel and builds a method handler for it. An "update" call with module, key and value must
 * report status 0 and result "1", and the server must hold the value. A "getString" call with the
 * same module and key must then return that value. The call helper wraps the arguments, captures
 * whichever answer comes back and waits for it.
 */
package com.alibaba.android.arouter;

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

import java.util.HashMap;
import java.util.Map;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * A Flutter page calls the "internal.cloudsetting" channel; the service hub resolves it
 * through the router's PROVIDER route (/internal/cloudsetting of the pluginExtension group) and the
 * provider writes the user's setting to the server, then reads it back for the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterProviderRouteTest {

    /**
     * Created per test and stopped in tearDown.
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

    // A provider route resolved and called as a Flutter page calls it
    @Test
    public void flutterChannelReachesTheCloudSettingProvider() {
        // The user id is kept so the test can read the setting straight from the server.
        long me = LwpServer.addUser("13800000032", "secret1", "Rui");
        assertNotNull("not logged in", driver.logInToHome("13800000032", "secret1"));
        assertTrue("the hub lists no route for the channel",
                ServiceHub.getInstance().getServices().contains("internal.cloudsetting"));
        FlutterMethodHandler channel = new FlutterMethodHandler("internal.cloudsetting");

        Map<String, Object> param = new HashMap<>();
        param.put("module", "flutter_test");
        param.put("key", "font");
        param.put("settingValue", "large");
        Map update = call(channel, "update", param);
        assertEquals(0, update.get("status"));
        assertEquals("1", ((Map) update.get("data")).get("result"));
        assertEquals("large", ImServices.cloudSetting(me, "flutter_test", "font"));

        // The same map is reused for the read, so after this removal only module and key are sent.
        param.remove("settingValue");
        Map read = call(channel, "getString", param);
        assertEquals("large", ((Map) read.get("data")).get("settingValue"));
    }

    /**
     * Wraps param under "param" and sends one method call. It waits for success, error or
     * notImplemented and returns the answer as a map.
     */
    private Map call(FlutterMethodHandler channel, String method, Map<String, Object> param) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("param", param);
        // A one-element array holds the answer because the anonymous Result can only write to
        // effectively final locals.
        Map[] answer = new Map[1];
        channel.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = (Map) result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = new HashMap<>();
                // The error code is stored as the status, so a failed call shows its code in the
                // status assertion.
                answer[0].put("status", code);
            }

            @Override
            public void notImplemented() {
                answer[0] = new HashMap<>();
                answer[0].put("status", "not implemented");
            }
        });
        // Fails the test with the method's name if none of the three callbacks ever ran.
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        return answer[0];
    }
}
