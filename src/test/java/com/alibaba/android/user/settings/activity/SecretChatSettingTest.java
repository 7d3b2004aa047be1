/*
 * Logs a fresh user in, opens the secret-chat settings through the contact module from the home
 * activity, turns on the hide toggle and polls the server until the cloud setting holds "1". Each
 * test gets a new AppDriver over the Robolectric application in setUp, which tearDown stops, and
 * every page is awaited and opened through it.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The secret-chat settings (opened through the contact module's startBurnChatSetting, which
 * no page in the repo calls): "hide secret chats" becomes the user's "dt_secret_chat" cloud
 * setting on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretChatSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Hide secret chats -> the user's cloud setting on the server
    @Test
    public void hidingSecretChatsReachesTheServer() {
        // The returned uid is the key for reading the cloud setting back from the server at the
        // end.
        long uid = LwpServer.addUser("13800000095", "secret1", "Sid");
        HomeActivity home = driver.logInToHome("13800000095", "secret1");
        assertNotNull("not logged in", home);

        // The home activity is the context the page starts from; waitForActivity then returns the
        // Intent this call started, and driver.open builds the page from it.
        ContactInterface.getInterfaceImpl().startBurnChatSetting(home);
        Intent opened = driver.waitForActivity(SecretChatSettingActivity.class);
        assertNotNull("the secret-chat settings did not open", opened);
        SecretChatSettingActivity page = driver.open(SecretChatSettingActivity.class, opened);
        // The toggle is looked up inside the row view, because its id belongs to the row's form
        // item and not to the page.
        ToggleButton hide = page.findViewById(R.id.setting_hide_secret_chat).findViewById(R.id.uidic_forms_item_toggle);
        // The unchecked start matters: if the toggle began on, the click would turn hiding off and
        // the server value would never become "1".
        assertFalse("secret chats show until the user hides them", hide.isChecked());

        hide.performClick();
        assertTrue(hide.isChecked());
        // The server write happens after the click returns, so idleUntil polls for it instead of
        // reading once.
        assertTrue("the setting did not reach the server", driver.idleUntil(() ->
                "1".equals(ImServices.cloudSetting(uid, "dt_secret_chat", "hide_secret_chat"))));
    }
}
