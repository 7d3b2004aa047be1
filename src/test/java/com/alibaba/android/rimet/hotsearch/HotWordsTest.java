/*
 * Publishes a two-word hot-word config on the server, logs a user in through the sign-in page,
 * then builds HomeActivity again with a controller so the test can drive its lifecycle by hand.
 * Each call to comeBack pauses and stops the home, lets the main looper idle, restarts it and
 * returns the word the search bar then shows. Two rounds must give two different words from the
 * published list. A click on the marquee must then open GlobalSearchActivity with the second word.
 */
package com.alibaba.android.rimet.hotsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.alrebex.android.R;
import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The home search bar shows the hot words of the server's "search_hotword" config, a
 * different one each time the user comes back to the home; tapping the word opens the search page
 * with that word.
 */
@RunWith(RobolectricTestRunner.class)
public class HotWordsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Runs before the test body, so the key is already stored when the login below runs.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void hotWordsRotateAndOpenSearch() {
        List<String> words = Arrays.asList("乡村振兴", "科技创新");
        // The config value is a list of single-entry maps, one "content" entry per word, in the
        // order of words.
        AguaServices.publish("search_hotword", "words", Arrays.asList(
                Collections.singletonMap("content", words.get(0)), Collections.singletonMap("content", words.get(1))));
        LwpServer.addUser("13600000019", "secret1", "Sol");
        SignUpWithPwdActivity page = driver.openSignIn();
        assertNotNull("no sign-in page", page);
        driver.logIn(page, "13600000019", "secret1");
        Intent intent = driver.waitForActivity(HomeActivity.class);
        assertNotNull("not logged in", intent);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        // The home that the login opened is not reused; a fresh HomeActivity is built from the
        // same intent so that pause, stop, restart and resume are under the test's control.
        ActivityController<HomeActivity> home = AppDriver.controller(HomeActivity.class, intent).setup();
        // Waiting for the config value makes sure the bar has words to rotate before the first
        // round.
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("search_hotword") != null));

        SearchTipView bar = home.get().findViewById(R.id.comm_search_view);
        String first = comeBack(home, bar);
        assertTrue("not a hot word: " + first, words.contains(first));
        String second = comeBack(home, bar);
        assertTrue("not a hot word: " + second, words.contains(second));
        // Both words are checked to be members of the list, so with two words this means the bar
        // moved from one to the other.
        assertNotEquals("the hot word did not change", first, second);

        bar.findViewById(R.id.tv_search_marquee).performClick();
        Intent search = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page did not open", search);
        assertEquals(second, search.getStringExtra("search_intent_value_search_word"));
    }

    /** The user leaves the home for a while and comes back; the word the bar then shows. */
    private String comeBack(ActivityController<HomeActivity> home, SearchTipView bar) {
        home.pause().stop();
        // Six seconds of idle time on the main looper stand for the user being away; the word is
        // read before the restart so the wait below can tell old from new.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        HotWordBean before = bar.getShowWord();
        home.restart().resume();
        // Compares bean references, so a newly created HotWordBean counts as new even if it
        // carries the same keyword; the keywords are compared by the caller's assertNotEquals.
        assertTrue("no new hot word shown", driver.idleUntil(
                () -> bar.getShowWord() != null && bar.getShowWord() != before));
        return bar.getShowWord().keyWord;
    }
}
