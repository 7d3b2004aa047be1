package com.alibaba.android.uc.business.feeds.prefetch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.AguaServices;
import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Fast open of article pages (NSR), its prefetch side. The feeds module reads the server's
 * "web_nsr_config" once, at its start, so the config is the one an earlier start fetched and kept
 * (the config center's common preferences; the server holds the same). With it on for the article
 * pages of item type 0, a card the news tab shows has its page's data JS prefetched over HTTP from
 * the page host (loopback). The ready content is handed to the host web engine, which asks
 * UCFeedsInterface.obtainNsrHtmlContent; no code of the tree asks it.
 */
@RunWith(RobolectricTestRunner.class)
public class NsrPrefetchTest {

    private AppDriver driver;
    private HttpServer host;

    @After
    public void tearDown() {
        driver.stop();
        host.stop(0);
    }

    @Test
    public void shownCardPrefetchesItsDataJs() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            byte[] body = "window.nsr={}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        host.start();
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        Map<String, Object> nsr = Map.of("enable", true,
                "page_support_pattern", "^http://127\\.0\\.0\\.1:\\d+/articles/index\\.html",
                "path_with_item_type", Map.of(base + "/data/<agua_str_item_id>.js", List.of("0")));
        nsr.forEach((key, value) -> AguaServices.publish("web_nsr_config", key, value));
        // the module reads the config once, at its start: what an earlier start fetched and kept
        RuntimeEnvironment.getApplication().getSharedPreferences("5AA4D3EEDD638634FC73A8321603BE71"
                + Base64.encodeToString("agua_common".getBytes(), Base64.DEFAULT), Context.MODE_PRIVATE)
                .edit().putString("web_nsr_config", new Gson().toJson(nsr)).commit();
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        FeedServices.publishChannels(0, new long[]{70141}, new String[]{"要闻一四"});
        CardServices.publishArticle(70141, "a7141", 0, 1, "快开的文章一四");
        CardServices.addVoice(70141, "a7141", base + "/articles/index.html?item_id=a7141", "zh", "中文", base + "/v.mp3", 9);
        LwpServer.addUser("13500007014", "secret1", "Nsr");
        HomeActivity home = driver.logInToHome("13500007014", "secret1");
        assertNotNull("not logged in", home);

        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the shown card's data JS was not prefetched", driver.idleUntil(() -> asked.contains("/data/a7141.js")));
    }
}
