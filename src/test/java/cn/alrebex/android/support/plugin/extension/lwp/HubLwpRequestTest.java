package cn.alrebex.android.support.plugin.extension.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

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
import standin.server.ShellServices;

/**
 * A Flutter page asks the app's request service (/internal/request "lwp", the call Flutter
 * and web pages make) for the user's study score; the request goes over the long connection to the
 * server, whose signed answer passes the app's signature check and comes back to the page. Before
 * that the page reads the app's version (/internal/environment), the device kind
 * (/internal/deviceExtension) and whether the connection is up ("isOnline").
 */
@RunWith(RobolectricTestRunner.class)
public class HubLwpRequestTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pageRequestReachesTheServerAndItsAnswerComesBack() {
        long me = LwpServer.addUser("13500000041", "secret1", "Ivy");
        assertNotNull("not logged in", driver.logInToHome("13500000041", "secret1"));
        HubServices.award(me, 35);
        HubServices.award(me, 7);

        // the page first reads the app's build and device, and whether the connection is up
        assertNotNull(versionName());
        assertEquals(versionName(), ask("internal.environment", "getBuildConfig", new HashMap<>()).get("version_name"));
        assertEquals(Boolean.FALSE, ask("internal.deviceExtension", "isFoldScreen", new HashMap<>()).get("isFoldScreen"));
        assertEquals(Boolean.TRUE, ask("internal.request", "isOnline", new HashMap<>()).get("is_online"));

        Map<String, Object> params = new HashMap<>();
        params.put("uri", "/r/Adaptor/ScoreOuterLwp/getCurrentScore");
        params.put("body", new HashMap<>());
        params.put("method_version", 1);
        params.put("data_version", 0);
        Map answer = ask("internal.request", "lwp", params);
        assertEquals("the server's signature was not accepted", Boolean.TRUE, answer.get("sign_verify"));
        JSONObject score = JSON.parseObject((String) answer.get("data"));
        assertEquals(me, score.getLongValue("userId"));
        assertEquals("42", score.getString("scoreV2"));

        // the same request with its headers given as JSON text
        params.put("headers", "{\"biz-tag\":\"study\"}");
        Map withHeaders = ask("internal.request", "lwp", params);
        assertEquals(String.valueOf(withHeaders), Boolean.TRUE, withHeaders.get("sign_verify"));
        assertEquals("42", JSON.parseObject((String) withHeaders.get("data")).getString("scoreV2"));
    }

    private static String versionName() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Map ask(String service, String method, Map<String, Object> params) {
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService(service)
                .setMethod(method).setParams(params).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = response == null ? new HashMap<>() : (Map) response.getArgs();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = new HashMap<>();
                answer[0].put("error", message);
            }
        });
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        return answer[0];
    }
}
