/*
 * Drives the common services that Flutter pages reach through ServiceHub, after a user has logged
 * in to the home screen. A cloud setting is written and read back, the signed-in identity is
 * compared with the new uid, and the diagnosis service is asked for app info and then for
 * navigation. Both helpers turn an asynchronous callback into a plain value: the callback fills a
 * one-element array, and driver.idleUntil lets the app run until that slot is set. Login must come
 * first, because the cloud setting is stored and checked per user id.
 */
package com.alibaba.android.rimet.stcommonservice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.settings.activity.OneKeyTurboActivity;
import com.calteno.open.base.service.IUserService;
import com.calteno.open.base.service.cloud.CloudParams;
import com.calteno.open.base.service.cloud.CloudRequestType;
import com.calteno.open.base.service.cloud.CloudResponse;
import com.calteno.open.base.service.cloud.ICloudCallback;
import com.calteno.open.base.service.cloud.ICloudService;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The app's common services that its Flutter pages use. A page saves a setting of the user
 * in the cloud (/common/cloud: the server holds it, and reading it back gives it), reads who is
 * signed in (/common/user), shows the app's name and version on its diagnosis page
 * (/internal/diagnosis_tools baseAppInfo) and opens the app's clean-cache screen from there ("nav").
 */
@RunWith(RobolectricTestRunner.class)
public class CommonServicesTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown, so no app state carries over
     * between tests.
     */
    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // cloud, user and diagnosis services for Flutter pages
    @Test
    public void flutterPagesUseTheCommonServices() throws Exception {
        // The uid the server assigns is kept to check the stored setting on the server and the
        // identity string the app reports.
        long me = LwpServer.addUser("13500000435", "secret1", "Nie");
        assertNotNull("not logged in", driver.logInToHome("13500000435", "secret1"));

        // cloud setting: saved to the server, then read back
        CloudResponse saved = cloud(CloudRequestType.Companion.getUPDATE(), "night_reading", "font_size", "18");
        assertEquals("18", saved.getContent());
        // Reads the value straight from the server under this user, module and key, so an answer
        // that only echoes the request without storing it would fail here.
        assertEquals("18", ImServices.cloudSetting(me, "night_reading", "font_size"));
        // A GET carries a null value; the answer must name the key and give back the content saved
        // just before.
        CloudResponse read = cloud(CloudRequestType.Companion.getGET(), "night_reading", "font_size", null);
        assertEquals("font_size", read.getKey());
        assertEquals("18", read.getContent());

        // The identity is the uid as text, so the long is turned into a string for the comparison.
        assertEquals(String.valueOf(me), ServiceHub.getService(IUserService.class).getUserIdentity());

        // On an error the helper returns a map holding only "error", so these lookups give null
        // and the equality checks fail.
        Map info = ask("internal.diagnosis_tools", "baseAppInfo", new HashMap<>());
        assertEquals(app.getString(com.torchmvvm.R.string.app_name), info.get("app_name"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, info.get("app_version"));
        // Only checks that something substantial came back: String.valueOf turns a missing icon
        // into "null", which is too short to pass.
        assertTrue("no app icon", String.valueOf(info.get("app_icon")).length() > 100);

        Map<String, Object> page = new HashMap<>();
        page.put("pageName", "clean_cache_page");
        // The answer to "nav" is ignored; success is judged only by the clean-cache activity being
        // started.
        ask("internal.diagnosis_tools", "nav", page);
        assertNotNull("the clean-cache screen did not open", driver.waitForActivity(OneKeyTurboActivity.class));
    }

    /**
     * Returns the CloudResponse of one request of the given type, or fails the test with the
     * service's error code and reason.
     */
    private CloudResponse cloud(String type, String module, String key, String value) {
        CloudParams params = new CloudParams();
        params.setModule(module);
        params.setKey(key);
        params.setValue(value);
        params.setRequestType(type);
        // A one-element array because the anonymous callback can only write to an effectively
        // final variable; its type later tells success from failure.
        Object[] answer = new Object[1];
        ServiceHub.getService(ICloudService.class).async(params, new ICloudCallback() {
            @Override
            public void onException(String code, String reason) {
                // An error becomes a string, so the slot is still filled, waiting ends at once,
                // and the instanceof check below fails with this text.
                answer[0] = code + " " + reason;
            }

            @Override
            public void onSuccess(CloudResponse response) {
                answer[0] = response;
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        assertTrue("no answer from the cloud service", driver.idleUntil(() -> answer[0] != null));
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof CloudResponse);
        return (CloudResponse) answer[0];
    }

    /**
     * Never returns null: a missing response or missing args gives an empty map, and an error
     * gives a map holding only "error".
     */
    private Map ask(String service, String method, Map<String, Object> params) {
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService(service)
                .setMethod(method).setParams(params).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = response == null || response.getArgs() == null ? new HashMap<>() : (Map) response.getArgs();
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
