package com.calteno.open.flutter.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The engine the app starts with its first screen carries a channel for each service of
 * the service hub; a Flutter page calls a native service's method on it (the app's build, and a
 * request to the server over the long connection) and gets the service's answer packed for Flutter
 * (status 0 and the data): a user's profile, read from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterServiceBridgeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Flutter calls native hub services over the engine's channels
    @Test
    public void flutterCallsNativeServices() throws Exception {
        LwpServer.addUser("13500000084", "secret1", "Qi");
        long other = LwpServer.addUser("13500000085", "secret1", "Bo");
        assertNotNull("not logged in", driver.logInToHome("13500000084", "secret1"));
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("the app started no Flutter engine", engine);

        Application app = RuntimeEnvironment.getApplication();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        Map build = call(engine, "internal.environment", "getBuildConfig", new HashMap<>());
        assertEquals(0, build.get("status"));
        assertEquals(version, ((Map) build.get("data")).get("version_name"));

        Map<String, Object> request = new HashMap<>();
        request.put("uri", "/r/Adaptor/UserMixI/getUserProfileByUid");
        request.put("body", other);
        Map profile = call(engine, "internal.request", "lwp", request);
        assertEquals(String.valueOf(profile), 0, profile.get("status"));
        Map data = (Map) profile.get("data");
        assertEquals(String.valueOf(profile), "Bo", data.get("nick"));
        assertEquals(other, ((Number) data.get("uid")).longValue());

        // a page that gives its own timeout (a small number, which the codec decodes as an int)
        // is answered as well
        Map<String, Object> timed = new HashMap<>();
        timed.put("param", new HashMap<>());
        timed.put("fs_timeout", 5000);
        assertEquals(0, send(engine, "internal.environment", "getBuildConfig", timed).get("status"));
    }

    /** The Dart side's call on a service's channel, as the engine hands it over; the answer. */
    private Map call(FlutterEngine engine, String service, String method, Map<String, Object> param) {
        Map<String, Object> args = new HashMap<>();
        args.put("param", param);
        return send(engine, service, method, args);
    }

    private Map send(FlutterEngine engine, String service, String method, Map<String, Object> args) {
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args));
        message.flip();
        Object[] answer = new Object[1];
        engine.getDartExecutor().dispatchMessageFromDart(service, message, reply -> {
            if (reply == null) {
                answer[0] = "not implemented";
            } else {
                reply.flip();
                answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
            }
        });
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof Map);
        return (Map) answer[0];
    }
}
