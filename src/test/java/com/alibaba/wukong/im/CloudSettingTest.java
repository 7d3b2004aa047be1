/*
 * Checks cloud settings in both directions after a real login through AppDriver. First ImServices
 * changes a setting on the server and returns its new version, and the test polls the SDK's
 * CloudSettingService until it holds the value and a version at least that high. Then the SDK
 * updates another key, and the test reads that key back from the server. Result turns each
 * asynchronous callback into fields the polling loop can read.
 */
package com.alibaba.wukong.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The user's cloud settings live on the server with versions; a change made elsewhere
 * reaches the app's IM SDK by push, and the app stores its own changes there.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void settingsSyncBothWays() {
        long me = LwpServer.addUser("13800000011", "secret1", "Alice");
        assertNotNull("not logged in", driver.logInToHome("13800000011", "secret1"));
        CloudSettingService settings = IMEngine.getIMService(CloudSettingService.class);

        // Only the server is changed here and the app makes no call, so the value can reach the
        // SDK only through what the server sends.
        long version = ImServices.setCloudSetting(me, "im_notify", "sound", "mute");
        assertTrue("the pushed change was not applied", appHas(settings, "im_notify", "sound", "mute"));
        // >= rather than == lets the app be at a later version as well; it only must not be older
        // than the version this change produced.
        assertTrue("the version did not follow", settings.getVersion() >= version);

        Result<CloudSetting> updated = new Result<>();
        settings.updateString("im_notify", "vibrate", "off", CloudSetting.EffectScopeType.ALL, updated);
        driver.idleUntil(() -> updated.done);
        assertNotNull("not stored: " + updated.error, updated.value);
        // Checked on the server, not in the SDK, so the value must have been stored remotely by
        // the time onSuccess ran.
        assertEquals("off", ImServices.cloudSetting(me, "im_notify", "vibrate"));
    }

    /** Whether the app's IM SDK comes to hold the value within 20 s. */
    private boolean appHas(CloudSettingService settings, String module, String key, String value) {
        return driver.idleUntil(() -> {
            CloudSetting setting = settings.getSetting(module, key);
            // getSetting can give null until the setting arrives, and null counts as not yet.
            return setting != null && value.equals(setting.getValue());
        });
    }

    private static final class Result<T> implements Callback<T> {
        volatile boolean done;
        volatile T value;
        volatile String error;

        @Override
        public void onSuccess(T data) {
            value = data;
            // done is set after value, so a poller that sees done also sees the result.
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(T data, int progress) {
        }
    }
}
