/*
 * Saves a chat-message notification setting through the settings manager and checks it in two
 * places. The first is the cloud setting the server stores for the user; the second is what the
 * manager answers afterwards. The save is asynchronous, so the test waits for a flag set in the
 * callback's success before either check.
 */
package com.alibaba.android.dingtalk.userbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.model.NotificationsSettingModel;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The per-scene notification settings other parts read (ContactInterface's settings
 * manager): the user's chat-message setting (no sound, no vibration) is saved as the user's cloud
 * setting on the server, and the manager then answers it for the chat scene.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // chat-message notification setting saved and read back
    @Test
    public void savesTheChatSetting() throws Exception {
        long me = LwpServer.addUser("13900004301", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004301", "secret1");
        assertNotNull("not logged in", home);
        // The manager is taken after login, and the server lookup below uses that same user's id.
        NotificationsSettingManagerInterface settings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager();

        boolean[] saved = new boolean[1];
        // Only success sets the flag. An exception leaves it false, so a failed save shows up as
        // the wait below returning false.
        settings.setImNotificationsSetting(new NotificationsSettingModel(Sound.Sound_NONE.getValue(), false), new Callback<CloudSetting>() {
            @Override
            public void onSuccess(CloudSetting setting) {
                saved[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(CloudSetting setting, int progress) {
            }
        });
        assertTrue("the setting was not saved", driver.idleUntil(() -> saved[0]));
        // The server holds the setting as JSON text under notification_settings and im_settings.
        // Its sound field must equal Sound_NONE's value.
        String stored = ImServices.cloudSetting(me, "notification_settings", "im_settings");
        assertNotNull("the server holds no chat setting", stored);
        assertEquals(Sound.Sound_NONE.getValue(), new JSONObject(stored).getInt("sound"));
        // When the manager is read back after the save, neither sound nor vibration may be on.
        NotificationsSettingModel chat = settings.getImNotificationsSetting();
        assertFalse(chat.hasSound());
        assertFalse(chat.hasVibrate());
    }
}
