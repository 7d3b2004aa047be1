package cn.alrebex.trafficsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.webkit.CookieManager;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;

/**
 * The start's "st_security_guard" task sets up the traffic guard, which puts its interceptor
 * into the LWP gateway: the guarded calls (sign-in among them) carry the security headers, with the
 * guard's cookies (those the security check page left for the guard domain) in "x5-cookies". The
 * security SDK is a host: its stand-in signs nothing, so the signature headers (empty) are left off.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficGuardTest {

    private static final String LOGIN_URL = "/r/Adaptor/LoginI/login";
    private static final String UPLOAD_URL = "/r/Adaptor/DataPlatform/processLogData";

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Guarded calls go out with the traffic guard's headers and its cookies
    @Test
    public void guardedCallsCarryTheSecurityHeaders() {
        LwpServer.addUser("13600000073", "secret73", "Tara");
        assertNotNull("not logged in", driver.logInToHome("13600000073", "secret73"));
        Map<String, List<String>> login = LwpServer.requestHeaders(LOGIN_URL);
        assertNotNull("the sign-in call did not reach the server", login);
        assertTrue("the sign-in call went out unguarded", login.containsKey("cl-bx-retry-refer"));

        // the security check page leaves its pass for the guard domain (the app clears the web
        // cookies at sign-in, so after it); the next guarded call, the statistics upload, sends it
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(Constant.getUrlByDevEnv(), "x5sec=pass73");
        cookies.setCookie(Constant.getUrlByDevEnv(), "theme=dark");
        boolean sent = false;
        for (int i = 0; i < 3 && !sent; i++) {
            sent = driver.idleUntil(() -> {
                Map<String, List<String>> h = LwpServer.requestHeaders(UPLOAD_URL);
                return h != null && h.containsKey("x5-cookies");
            });
        }
        assertTrue("the guard's cookies were not sent", sent);
        Map<String, List<String>> upload = LwpServer.requestHeaders(UPLOAD_URL);
        assertTrue(upload.containsKey("cl-bx-retry-refer"));
        String encoded = Base64.encodeToString("pass73".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals("x5sec=" + encoded + ";", upload.get("x5-cookies").get(0));
    }
}
