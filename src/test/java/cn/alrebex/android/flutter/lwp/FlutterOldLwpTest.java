package cn.alrebex.android.flutter.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.HubServices;
import standin.server.LwpServer;
import standin.server.RelationServices;
import standin.server.ShellServices;

/**
 * A Flutter page of the older kind sends its server request on the channel
 * "internal.request_oldver" (method "lwp": uri and body) of the engine the app starts with its
 * first screen. The request goes over the long connection: following a user reaches the server
 * and the page gets the server's answer; a request the server refuses comes back with its status
 * and reason; a signed answer (the study score) passes the app's signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterOldLwpTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Flutter "internal.request_oldver" lwp request over the long connection
    @Test
    public void flutterRequestReachesTheServer() {
        long me = LwpServer.addUser("13500000433", "secret1", "Lu");
        long other = LwpServer.addUser("13500000434", "secret1", "Ma");
        assertNotNull("not logged in", driver.logInToHome("13500000433", "secret1"));
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FlutterBoost.ENGINE_ID);
        assertNotNull("the app started no Flutter engine", engine);

        Map answer = lwp(engine, "/r/FollowI/follow", new ArrayList<>(Arrays.asList(other, 0L)));
        assertTrue("the server did not get the follow", RelationServices.follows(me, other));
        assertEquals(other, ((Number) answer.get("openId")).longValue());
        assertEquals(0, ((Number) answer.get("status")).intValue());

        Map refused = lwp(engine, "/r/FollowI/follow", new ArrayList<>(Arrays.asList(me + other + 1000, 0L)));
        assertEquals("400", refused.get("statusCode"));
        assertTrue(String.valueOf(refused.get("responseText")), String.valueOf(refused.get("responseText")).contains("no such user"));
        assertFalse(RelationServices.follows(me, me + other + 1000));

        // a signed answer: its signature is checked and the page gets the data inside
        HubServices.award(me, 12);
        Map score = lwp(engine, "/r/Adaptor/ScoreOuterLwp/getCurrentScore", new HashMap<>());
        assertEquals(me, ((Number) score.get("userId")).longValue());
        assertEquals("12", score.get("scoreV2"));
    }

    /** The Dart side's call, as the engine hands it to the channel's handler; the page's answer. */
    private Map lwp(FlutterEngine engine, String uri, Object body) {
        Map<String, Object> param = new HashMap<>();
        param.put("uri", uri);
        param.put("body", body);
        Map<String, Object> args = new HashMap<>();
        args.put("param", param);
        Object[] answer = new Object[1];
        // the engine hands over the written bytes (and takes the reply's written bytes back)
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("lwp", args));
        message.flip();
        engine.getDartExecutor().dispatchMessageFromDart("internal.request_oldver", message, reply -> {
            if (reply == null) {
                answer[0] = "not implemented";
            } else {
                reply.flip();
                answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
            }
        });
        assertTrue("no answer to " + uri, driver.idleUntil(() -> answer[0] != null));
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof Map);
        return (Map) answer[0];
    }
}
