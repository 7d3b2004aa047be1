package com.alibaba.android.dingtalkbase.rpc.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.base.listener.IRequestOperationDataResult;
import com.calteno.open.base.service.IOperationCenterService;
import com.calteno.open.service.hub.ServiceHub;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.BaseServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A typed call made through the LWP wrapper (the operation center's ThemisResource.getConfig,
 * sent at start) reaches the server; its signed answer passes the signature check and is used, while
 * a server error or an answer signed with another key reaches the caller as a failure (the
 * typed call rides the long connection's request path).
 */
@RunWith(RobolectricTestRunner.class)
public class LwpSignedCallTest {

    private static final String SPRING = "{\"splash\":{\"id\":\"spring\",\"title\":\"Spring campaign\"}}";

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
    public void signedAnswerIsUsedAndFailuresReachTheCaller() {
        long me = LwpServer.addUser("13800000065", "secret1", "Kim");
        BaseServices.publishOperation("cold", SPRING);
        assertNotNull("not logged in", driver.logInToHome("13800000065", "secret1"));
        IOperationCenterService center = ServiceHub.getService(IOperationCenterService.class);
        assertTrue("the start's request was not answered", driver.idleUntil(() -> SPRING.equals(center.queryOperationData())));
        BaseServices.OperationRequest first = BaseServices.operationRequests().get(0);
        assertEquals(me, first.uid);
        assertEquals("cold", first.scene);

        BaseServices.operationOutage("5001");
        assertEquals("server error", Integer.valueOf(100), failureOf(center));
        BaseServices.operationOutage(null);

        BaseServices.publishOperation("cold", "{\"splash\":{\"id\":\"fake\"}}");
        BaseServices.forgeOperationAnswers(true);
        int asked = BaseServices.operationRequests().size();
        assertEquals("answer with a wrong signature", Integer.valueOf(100), failureOf(center));
        assertEquals("asked once more after the failure", asked + 2, BaseServices.operationRequests().size());
        assertEquals("the rejected answer was not kept", SPRING, center.queryOperationData());
    }

    /** The failure code the operation center reports to its caller for a "cold" request, or null. */
    private Integer failureOf(IOperationCenterService center) {
        Integer[] code = new Integer[1];
        String[] data = new String[1];
        center.requestOperationCenterData("cold", "", "", new IRequestOperationDataResult() {
            @Override
            public void onSuccess(String content, String message, String scene) {
                data[0] = content;
            }

            @Override
            public void onFail(String type, String message, int errorCode) {
                code[0] = errorCode;
            }
        });
        driver.idleUntil(() -> code[0] != null || data[0] != null);
        return code[0];
    }
}
