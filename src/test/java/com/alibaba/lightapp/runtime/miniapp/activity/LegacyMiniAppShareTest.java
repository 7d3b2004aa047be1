package com.alibaba.lightapp.runtime.miniapp.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.PageCalls;
import com.mpaas.core.MP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.LwpServer;
import standin.server.MediaServices;

/**
 * A legacy mini-app page (see LegacyMiniAppPageTest) shares itself with shareToChannel and no
 * image of its own: the plug-in (MiniappSharePlugin) takes a strip of the screen below the bars
 * and uploads it as the share's picture. In landscape the strip is cut to what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LegacyMiniAppShareTest {

    private static final String PAGE = "https://timesheet.example.test/index.html";

    private AppDriver driver;

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mini_app_config", Context.MODE_PRIVATE)
                .edit().putBoolean("mriver", false).commit();
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // a share from a landscape screen uploads its screenshot
    @Test
    public void landscapeShareUploadsTheScreenshot() {
        long me = LwpServer.addUser("13800014085", "secret1", "Ines Okafor");
        assertNotNull("not logged in", driver.logInToHome("13800014085", "secret1"));
        assertTrue("the mini-app runtime did not start", driver.idleUntil(MP::hasInit));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniappActivity.class)
                .putExtra("appId", "2021014085").putExtra("url", PAGE).putExtra("ddCorpId", "corp4085");
        MiniappActivity page = driver.open(MiniappActivity.class, intent);
        WebView web = PageCalls.find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull("no web view on the page", web);

        JSONObject param = new JSONObject();
        param.put("title", "Hours");
        param.put("desc", "This week");
        JSONObject message = new JSONObject();
        message.put("func", "shareToChannel");
        message.put("param", param);
        message.put("clientId", "s1");
        shadowOf(web).getWebChromeClient().onJsPrompt(web, PAGE, message.toJSONString(), "h5container.message", null);
        assertTrue("the screenshot was not uploaded", driver.idleUntil(() -> !MediaServices.mediaOf(me).isEmpty()));
    }
}
