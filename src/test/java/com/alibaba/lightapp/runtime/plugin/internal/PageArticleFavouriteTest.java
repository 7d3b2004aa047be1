/*
 * Runs the favourite round trip of an article page through PageCalls: save, ask, drop. Each answer
 * is the raw text the page gets back and is checked by substring for a true result. The server
 * side is checked through FeedMoreServices.favoriteIds for the id addUser returned. setUp also
 * puts the signing key from ShellServices into SecurityGuardManager's extra data under
 * lwp_sign_online_key, before any login.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An article page talks to the native feed (internal.feeds): it saves the article to the
 * user's favourites, which the server keeps, the page then reads the article as a favourite, and
 * taking the favourite back removes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PageArticleFavouriteTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // This runs before the test logs in, so the key is already in place when the login and the
        // feed calls run.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The article page's favourite reaches the server and back
    @Test
    public void articlePageSavesAndDropsFavourite() throws Exception {
        // me is the server's id for the new user, used below to read its favourites.
        long me = LwpServer.addUser("13800004050", "secret1", "Fay");
        HomeActivity home = driver.logInToHome("13800004050", "secret1");
        assertNotNull("not logged in", home);
        String url = "https://news.example.test/article/a4050.html";
        PageCalls page = PageCalls.open(driver, home, url);

        // favType true asks to save the article.
        String saved = page.call("internal.feeds.saveArticleFavourite", new JSONObject()
                .put("itemId", "a4050").put("favType", true).put("url", url)
                .put("title", "灯塔守望者四〇五〇").put("itemType", "1"));
        // The whole answer is the assert message, so a failure shows what the page got back.
        assertTrue(saved, saved.contains("\"result\":true"));
        // Exactly one id, a4050, must be stored; an extra or duplicate entry makes the list
        // differ.
        assertEquals(Collections.singletonList("a4050"), FeedMoreServices.favoriteIds(me));

        String is = page.call("internal.feeds.isArticleFavourite", new JSONObject().put("itemId", "a4050"));
        assertTrue(is, is.contains("\"result\":true"));

        // Dropping sends only itemId and favType false; url, title and itemType are left out.
        String dropped = page.call("internal.feeds.saveArticleFavourite", new JSONObject()
                .put("itemId", "a4050").put("favType", false));
        assertTrue(dropped, dropped.contains("\"result\":true"));
        // The server list is polled until it is empty, so a removal that lands after the answer
        // still passes.
        assertTrue("still kept on the server", driver.idleUntil(() -> FeedMoreServices.favoriteIds(me).isEmpty()));
    }
}
