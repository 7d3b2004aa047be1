/*
 * Runs the app end to end under Robolectric. It publishes an album and a config switch on the test
 * servers, logs a user in, opens the album page from a link and confirms that no read event exists
 * yet. It then pauses the page and polls the client-event service until a read event for that
 * album arrives. Each test gets a fresh driver that is stopped afterwards. The two static helpers
 * search the page for visible text and search the recorded events for a matching read action.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.server.AguaServices;
import standin.server.ClientEventServices;
import standin.server.FeedsJobServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A page of the feeds (the audio album page) that starts and stops hands its read event
 * (action 1, the page's item, the time read) to the client-event uploader, which sends it to the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEventUploadTest {

    private AppDriver driver;

    /**
     * Runs before each test, so every test starts with its own driver.
     */
    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Puts the server's signing key into the security manager's extra data before the test
        // body makes any server call.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so one test's running app does not
        // carry into the next.
        driver.stop();
    }

    // Album page shown, then left -> the server holds its read event
    @Test
    public void pageStopSendsItsReadEvent() throws Exception {
        FeedsJobServices.publishAlbum("al773", "宋词朗读七三", new String[]{"t7731"}, new String[]{"水调歌头七三"});
        AguaServices.publish("lark_opt_config", "enable_audio_new_scheme", false);
        long me = LwpServer.addUser("13500000773", "secret1", "Reader");
        HomeActivity home = driver.logInToHome("13500000773", "secret1");
        assertNotNull("not logged in", home);
        // The default passed here is true and the served value is false, so the wait passes only
        // once the client holds the published switch.
        assertTrue(driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("lark_opt_config", "enable_audio_new_scheme", true)));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/audio_album?itemId=al773"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the album page did not open", opened);
        // Set on the shared launch params before setup() takes the page through create, start and
        // resume.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        // A controller is used instead of driver.open because the test later needs page.pause() to
        // move the page out of the resumed state.
        ActivityController<Window2Activity> page = AppDriver.controller(Window2Activity.class, opened).setup();
        assertTrue("the album did not show", driver.idleUntil(() -> shown(page.get(), "宋词朗读七三")));
        // Checking that no event exists yet shows that the event comes from the pause below, not
        // from opening the page.
        assertTrue("an event before the page stopped", read("al773") == null);

        page.pause();
        // The pause is the only trigger; the upload arrives later, so the check polls until the
        // server lists the event.
        assertTrue("the read event did not reach the server", driver.idleUntil(() -> read("al773") != null));
        JSONObject event = read("al773");
        assertEquals(me, event.getLong("uid"));
        // The content field holds JSON as a string, so it is parsed a second time before looking
        // for duration.
        assertTrue(new JSONObject(event.getString("content")).has("duration"));
    }

    /**
     * Collects the views whose text contains the string and returns true only if at least one is
     * actually shown, meaning it and all its ancestors are visible and attached.
     */
    private static boolean shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every event the client-event service has received and returns the first one with the
     * read-article action and this item id, or null. optInt and optString let events missing those
     * fields be skipped instead of throwing.
     */
    private static JSONObject read(String item) {
        for (JSONObject e : ClientEventServices.events()) {
            if (e.optInt("action") == ClientEventConst.ACTION_1_READ_ARTICLE && item.equals(e.optString("item_id"))) {
                return e;
            }
        }
        return null;
    }
}
