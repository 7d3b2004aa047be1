package cn.alrebex.android.flutter_lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alibaba.android.rimet.start.AppDriver;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The Flutter lab plugin is on the engine the app starts: a Dart call of
 * getPlatformVersion on its channel is answered with the Android release; any other method is
 * not implemented.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterLabPluginTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The lab channel answers the platform version
    @Test
    public void labChannelAnswersThePlatformVersion() {
        LwpServer.addUser("13600000104", "secret1", "Lab");
        assertNotNull("not logged in", driver.logInToHome("13600000104", "secret1"));
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("the app started no Flutter engine", engine);

        assertEquals("Android " + Build.VERSION.RELEASE, call(engine, "getPlatformVersion"));
        assertEquals("not implemented", call(engine, "getBatteryLevel"));
    }

    /** The Dart side's call on the lab channel, as the engine hands it over; the answer. */
    private Object call(FlutterEngine engine, String method) {
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null));
        message.flip();
        Object[] answer = new Object[1];
        engine.getDartExecutor().dispatchMessageFromDart("flutter_lab", message, reply -> {
            if (reply == null) {
                answer[0] = "not implemented";
            } else {
                reply.flip();
                answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
            }
        });
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        return answer[0];
    }
}
