/*
 * Logs a new user in, puts a 2 MB entry in the app's shared cache and a 4010-byte file under the
 * web engine's cache folder, then walks the settings screens to the cleanup page and presses its
 * action button. The test passes once that planted file no longer exists. Each screen is reached
 * through AppDriver: waitForActivity catches the intent the previous step started and open brings
 * that activity up, so every step relies on the one before it having run.
 */
package com.alibaba.lightapp.runtime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.activity.CommonSettingActivity;
import com.alibaba.android.user.settings.activity.OneKeyTurboActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.LwpServer;

/**
 * The runtime service's cache clearing, as the settings' cleanup asks for it, empties the web
 * engine's cache folder too (the light-app caches it clears are WebCacheClearTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeCacheClearTest {

    /**
     * A new driver for each test, made in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Cleanup -> LightAppRuntimeReverseInterfaceImpl.clearCache empties the engine's folder
    @Test
    public void cleanupClearsTheWebCaches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user has to be registered with LwpServer before logInToHome can log it in.
        LwpServer.addUser("13800004010", "secret1", "Cle");
        HomeActivity home = driver.logInToHome("13800004010", "secret1");
        assertNotNull("not logged in", home);
        // enough for the cleanup to offer clearing, and what the web engine cached
        assertTrue(((Cache) Doraemon.getArtifact("CACHE")).write("runtime-clear-blob", new byte[2 * 1024 * 1024], null));
        // The file sits in the app's private "cache" directory (Android's getDir prefixes it with
        // app_) under Cache/. Only its existence is checked, so its content is just zeros.
        File engineFile = new File(app.getDir("cache", Context.MODE_PRIVATE), "Cache/data_4010");
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps that
        // case from failing the assertion.
        assertTrue(engineFile.getParentFile().mkdirs() || engineFile.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(engineFile)) {
            out.write(new byte[4010]);
        }

        // The common settings screen is reached through its route URL and the navigator, not by
        // class.
        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/common_settings.html");
        Intent common = driver.waitForActivity(CommonSettingActivity.class);
        assertNotNull("the common settings did not open", common);
        CommonSettingActivity settings = driver.open(CommonSettingActivity.class, common);
        // The turbo row is clicked only once it has a width, that is after the screen has been
        // laid out.
        assertTrue("the page is not laid out", driver.idleUntil(() -> settings.findViewById(R.id.rl_setting_one_key_turbo).getWidth() > 0));
        settings.findViewById(R.id.rl_setting_one_key_turbo).performClick();
        Intent opened = driver.waitForActivity(OneKeyTurboActivity.class);
        assertNotNull("the cleanup page did not open", opened);
        OneKeyTurboActivity cleanup = driver.open(OneKeyTurboActivity.class, opened);
        TextView action = cleanup.findViewById(R.id.action_button);
        // The action is pressed only after its button turns enabled, which the failure message
        // ties to the end of the scan.
        assertTrue("the scan did not end", driver.idleUntil(action::isEnabled));
        action.performClick();

        // A false result from idleUntil means the file was still there when the wait ended, and
        // the test fails with this message.
        assertTrue("the web engine's cache was not emptied", driver.idleUntil(() -> !engineFile.exists()));
    }
}
