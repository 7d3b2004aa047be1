package cn.alrebex.android.flutter.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * The web pages' JS-API plugins are callable from Flutter: the engine the app starts has a
 * channel for each plugin service; a Flutter page stores a value with the local storage plugin and
 * reads it back with the same plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterJsPluginTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A JS-API plugin called from a Flutter page
    @Test
    public void flutterPageUsesTheLocalStoragePlugin() {
        LwpServer.addUser("13600000098", "secret1", "Jun");
        assertNotNull("not logged in", driver.logInToHome("13600000098", "secret1"));
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("the app started no Flutter engine", engine);

        Map<String, Object> item = new HashMap<>();
        item.put("name", "reading_font");
        item.put("value", "large");
        Map stored = call(engine, "util.localStorage", "setItem", item);
        assertEquals(String.valueOf(stored), 0, stored.get("status"));

        Map<String, Object> key = new HashMap<>();
        key.put("name", "reading_font");
        Map read = call(engine, "util.localStorage", "getItem", key);
        assertEquals(String.valueOf(read), 0, read.get("status"));
        assertEquals("large", ((Map) read.get("data")).get("value"));
    }

    /** The Dart side's call on a plugin's channel, as the engine hands it over; the answer. */
    private Map call(FlutterEngine engine, String plugin, String method, Map<String, Object> param) {
        Map<String, Object> args = new HashMap<>();
        args.put("param", param);
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args));
        message.flip();
        Object[] answer = new Object[1];
        engine.getDartExecutor().dispatchMessageFromDart(plugin, message, reply -> {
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
