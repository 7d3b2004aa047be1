/*
 * Sets a call configuration for a user on the test server, logs that user in, and calls the config
 * method on the Flutter handler for internal.conference. The call helper wraps one method call
 * with an empty param map and turns success, error and not-implemented into a map holding the
 * answer. The configuration may land after log-in, so the test repeats the call until the data
 * map's memberLimitSize is the integer 16. It then checks status 0 and that onlyFriendPicked is
 * true.
 */
package com.alibaba.android.teleconf.impls.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.flutter.adapter.FlutterMethodHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import standin.server.CallServices;
import standin.server.LwpServer;

/**
 * A Flutter page asks the conference provider (/internal/conference) for the call settings: the
 * video conference limit is the one the server's call configuration gave at log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceProviderTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The conference provider for other modules
    @Test
    public void configAnswersTheServersVideoConferenceLimit() {
        long me = LwpServer.addUser("13600051901", "secret1", "Hana");
        // The answer is later expected to carry this last argument as the Integer 16 under
        // memberLimitSize.
        CallServices.setCallConfig(me, 12, "16");
        assertNotNull("not logged in", driver.logInToHome("13600051901", "secret1"));
        // The handler is addressed by the dotted channel name internal.conference.
        FlutterMethodHandler channel = new FlutterMethodHandler("internal.conference");

        Map<?, ?>[] answer = new Map[1];
        // Each round calls config again, so an answer given before the configuration arrived is
        // replaced by a fresh one.
        assertTrue("no answer", driver.idleUntil(() -> {
            answer[0] = call(channel, "config");
            // Integer.valueOf(16).equals matches on both value and type, so a Long or a String 16
            // would not count.
            return answer[0] != null && Integer.valueOf(16).equals(((Map<?, ?>) answer[0].get("data")).get("memberLimitSize"));
        }));
        assertEquals(0, answer[0].get("status"));
        // with no dictionary entry that widens it, members are picked among friends only
        assertEquals(Boolean.TRUE, ((Map<?, ?>) answer[0].get("data")).get("onlyFriendPicked"));
    }

    /**
     * Sends one method call to the handler and returns whatever the result callback produced, or
     * null if no callback ran before the wait ended.
     */
    private Map<?, ?> call(FlutterMethodHandler channel, String method) {
        Map<String, Object> arguments = new HashMap<>();
        // The arguments are a map with a single param entry that holds an empty map.
        arguments.put("param", new HashMap<String, Object>());
        Map<?, ?>[] answer = new Map[1];
        channel.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = (Map<?, ?>) result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // An error becomes a map holding only its code as status, so callers get a map
                // whose status is not 0.
                Map<String, Object> failed = new HashMap<>();
                failed.put("status", code);
                answer[0] = failed;
            }

            @Override
            public void notImplemented() {
                // A not-implemented method is reported the same way, with a fixed status text.
                Map<String, Object> failed = new HashMap<>();
                failed.put("status", "not implemented");
                answer[0] = failed;
            }
        });
        // The handler may answer later, so the helper idles until one of the three callbacks has
        // filled the slot.
        driver.idleUntil(() -> answer[0] != null);
        return answer[0];
    }
}
