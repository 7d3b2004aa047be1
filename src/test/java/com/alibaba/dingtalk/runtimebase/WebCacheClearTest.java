package com.alibaba.dingtalk.runtimebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.settings.activity.OneKeyTurboActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.LwpServer;

/**
 * The web container contract as the settings' clean-cache screen uses it. The screen asks
 * the implementation the app binds (LightAppRuntimeReverseInterface, "$Classpath" meta-data) for the
 * mini-app package size and has it clear the web caches (light-app resource caches and mini-app
 * packages). OneKeyTurboActivity is opened by class
 * name: its settings opener (CommonSettingActivity) is not registered in this version.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCacheClearTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Clean cache clears the light-app caches through the bound web container
    @Test
    public void cleanCacheClearsTheWebCaches() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        LwpServer.addUser("13500001051", "secret1", "Wes");
        assertNotNull("not logged in", driver.logInToHome("13500001051", "secret1"));
        assertEquals("com.alibaba.lightapp.runtime.LightAppRuntimeReverseInterfaceImpl",
                LightAppRuntimeReverseInterface.getInterfaceImpl().getClass().getName());

        // what browsing left behind: a page in the light-app resource cache and 2 MB of app cache
        Cache pages = (Cache) Doraemon.getArtifact("LIGHTAPPCACHE");
        assertNotNull("no light-app cache", pages);
        // kept apart from the app cache, which the screen clears by itself
        pages.setCacheDir("lightapp");
        assertTrue(pages.write("https://h5.example/index.html", "<html>cached</html>".getBytes("UTF-8"), new byte[0]));
        assertTrue(pages.has("https://h5.example/index.html"));
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        assertTrue(cache.write("video", new byte[2 * 1024 * 1024], new byte[0]));

        OneKeyTurboActivity turbo = driver.open(OneKeyTurboActivity.class, new Intent(app, OneKeyTurboActivity.class));
        TextView action = turbo.findViewById(com.alibaba.android.user.R.id.action_button);
        assertTrue("the scan found nothing to clean", driver.idleUntil(action::isEnabled));
        action.performClick();

        String done = app.getString(com.alibaba.android.user.R.string.dt_one_key_turbo_clear_complete);
        assertTrue("the clean did not finish", driver.idleUntil(() -> done.contentEquals(action.getText())));
        assertFalse("the light-app page cache is still there", pages.has("https://h5.example/index.html"));
        assertFalse("the app cache is still there", cache.has("video"));
    }
}
