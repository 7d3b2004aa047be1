/*
 * Signs a user in, writes a 2 MiB entry into the shared cache, opens a web page and has it listen
 * on the broadcast service. It then walks through the common settings to the one-key cleanup page,
 * runs the cleanup, and waits for the page's web view to evaluate script that names the event. The
 * listen call has to happen before the cleanup, or there is nothing on the page side to forward
 * the notification to.
 */
package com.alibaba.lightapp.runtime.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.settings.activity.CommonSettingActivity;
import com.alibaba.android.user.settings.activity.OneKeyTurboActivity;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page that uses internal.broadcast gets the app's hub notifications as page events: the
 * user clears the cache in the settings' cleanup, and the open page gets the "onCacheClean" event.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHubEventTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // internal.broadcast forwards the cleanup's hub notification to the page
    @Test
    public void pageGetsTheCacheCleanEvent() throws Exception {
        LwpServer.addUser("13800004154", "secret1", "Hugo");
        HomeActivity home = driver.logInToHome("13800004154", "secret1");
        assertNotNull("not logged in", home);
        // something for the cleanup to clear
        assertTrue(((Cache) Doraemon.getArtifact("CACHE")).write("hub-event-blob", new byte[2 * 1024 * 1024], null));
        // The page object is kept until the end, because its core web view is where the forwarded
        // event shows up as evaluated script.
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/drafts/list.html");
        // the page's first use of the service starts its listener (the service has no actions)
        page.answer(page.send("internal.broadcast.listen", new JSONObject()));

        // The settings screen is reached by its route through the app's navigator, and the intent
        // this produces is caught and opened like the other screens.
        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/common_settings.html");
        Intent common = driver.waitForActivity(CommonSettingActivity.class);
        assertNotNull("the common settings did not open", common);
        CommonSettingActivity settings = driver.open(CommonSettingActivity.class, common);
        // The row is clicked only once it has a width above zero, that is, once layout has run.
        assertTrue("the page is not laid out", driver.idleUntil(() -> settings.findViewById(R.id.rl_setting_one_key_turbo).getWidth() > 0));
        settings.findViewById(R.id.rl_setting_one_key_turbo).performClick();
        Intent opened = driver.waitForActivity(OneKeyTurboActivity.class);
        assertNotNull("the cleanup page did not open", opened);
        OneKeyTurboActivity cleanup = driver.open(OneKeyTurboActivity.class, opened);
        TextView action = cleanup.findViewById(R.id.action_button);
        // The action button is enabled only when the scan has ended, so waiting for it marks that
        // point, and the click below starts the clean itself.
        assertTrue("the scan did not end", driver.idleUntil(action::isEnabled));
        action.performClick();

        // Each poll reads only the most recent evaluated script, and the test passes once that
        // script mentions onCacheClean.
        assertTrue("the page got no onCacheClean event", driver.idleUntil(() -> {
            String js = shadowOf(page.core).getLastEvaluatedJavascript();
            return js != null && js.contains("onCacheClean");
        }));
    }
}
