/*
 * Publishes a "cold" scene payload, logs a user in, then looks up the operation center through
 * ServiceHub and checks both of its read paths: the result fetchNow hands to its callback and the
 * stored copy queryOperationData returns. The fetch is issued again on each idleUntil round until
 * a success callback fills the one-slot array. After that, the server's request log for this user
 * must hold just the "cold" scene, and both paths must give back the published splash fields.
 */
package com.alibaba.android.rimet.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.base.model.fetcher.IOperationDataFetcher;
import com.calteno.open.base.model.fetcher.OperationDataFetchResult;
import com.calteno.open.base.service.IOperationCenterService;
import com.calteno.open.service.hub.ServiceHub;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.ConfigServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * When the first screen after login opens, the app asks the server for the operation
 * content of the "cold" scene; the operation center service (/internal/operation_center, the one
 * the splash and pop-up modules look up) hands that content to its callers and keeps it in the
 * user's own cache file.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationCenterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before any login, so it is there when the app checks the
        // server's signed answers.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void coldSceneContentReachesTheCallers() throws Exception {
        Map<String, Object> splash = new LinkedHashMap<>();
        splash.put("id", "spring-42");
        splash.put("title", "Spring campaign");
        // Published before the user exists, so the content is ready when the first screen after
        // login asks for it.
        ConfigServices.publishOperation("cold", Collections.singletonMap("splash", splash));
        long uid = LwpServer.addUser("13600000058", "secret1", "Ola");
        assertNotNull("not logged in", driver.logInToHome("13600000058", "secret1"));

        IOperationCenterService service = ServiceHub.getService(IOperationCenterService.class);
        assertNotNull("no operation center service", service);
        // A one-element array lets the anonymous callback hand its result out, since captured
        // locals must be effectively final.
        final OperationDataFetchResult[] got = new OperationDataFetchResult[1];
        // Each round calls fetchNow again; onError does nothing, so a failed fetch just leads to
        // another try on the next round.
        assertTrue("the content was not fetched", driver.idleUntil(() -> {
            service.fetchNow(new IOperationDataFetcher.FetchCallback() {
                @Override
                public void onSuccess(OperationDataFetchResult result) {
                    got[0] = result;
                }

                @Override
                public void onError(String message) {
                }
            });
            return got[0] != null;
        }));
        // The server must have logged exactly one request for this uid, and it must name the
        // "cold" scene.
        assertEquals(Collections.singletonList("cold"), ConfigServices.operationRequests(uid));
        // getOperationData is the JSON text keyed by slot, as published:
        // {"splash":{"id":"spring-42","title":"Spring campaign"}}.
        JSONObject data = new JSONObject(got[0].getOperationData());
        assertEquals("Spring campaign", data.getJSONObject("splash").getString("title"));
        // The cache may be written after the callback has run, so the test waits until
        // queryOperationData is non-null.
        assertTrue("not cached for the user", driver.idleUntil(() -> service.queryOperationData() != null));
        assertEquals("spring-42", new JSONObject(service.queryOperationData()).getJSONObject("splash").getString("id"));
    }
}
