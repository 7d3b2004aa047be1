/*
 * Sets a theme on one group id on the server. It then asks GroupThemeIService for the current
 * theme of that id and of a second id that has none, one after the other. Results are collected in
 * request order in got, so index 0 belongs to g:7501 and index 1 to g:7502. The first theme is
 * converted with GroupThemeObject and parsed into colours by GroupThemeVO. The second must convert
 * to null.
 */
package com.alibaba.android.dingtalkim.chat.theme.idl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.alibaba.android.dingtalkim.chat.grouptheme.GroupThemeObject;
import com.alibaba.android.dingtalkim.chat.grouptheme.GroupThemeVO;
import com.alibaba.android.rimet.start.AppDriver;
import com.selrovel.idl.client.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.GroupThemeServices;
import standin.server.LwpServer;
import unnamed.CurrentThemeModel;
import unnamed.LoadCallback;

/**
 * The theme set on a group chat comes from the server through the app's IDL proxy
 * (GroupThemeI/getCurrentTheme; nothing in the tree calls it yet, so the test does) and reads as
 * the chat's theme colours; a chat with no theme gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCurrentThemeTest {

    /**
     * Created inside the test rather than in a setUp method; tearDown stops it.
     */
    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void currentThemeColoursComeFromTheServer() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        LwpServer.addUser("13700000751", "secret1", "Ann");
        assertNotNull("not logged in", driver.logInToHome("13700000751", "secret1"));
        // The colours are written three ways: with a #, as bare hex, and with a 0x prefix. All
        // three are expected to parse. The 3 is the theme version.
        GroupThemeServices.setTheme("g:7501", "spring", "{\"chat_title_background_color\":\"#3296FA\","
                + "\"chat_title_text_color\":\"FFFFFF\",\"chat_toolbar_background_color\":\"0xF2F2F6\"}", 3);

        List<CurrentThemeModel> got = new ArrayList<>();
        GroupThemeIService service = ServiceFactory.get(GroupThemeIService.class);
        for (String cid : new String[]{"g:7501", "g:7502"}) {
            // onException turns any error from the service into a test failure.
            service.getCurrentTheme(cid, 0, new LoadCallback<CurrentThemeModel>() {
                @Override
                public void onLoadSuccess(CurrentThemeModel result) {
                    got.add(result);
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                    throw new AssertionError(code + " " + reason, throwable);
                }
            });
            // Waits for one more answer than has already arrived. count is 1 for the first id and
            // 2 for the second, so each request is answered before the next one is sent.
            int count = got.size() + 1;
            assertTrue("no answer for " + cid, driver.idleUntil(() -> got.size() == count));
        }

        assertEquals("g:7501", got.get(0).sessionId);
        GroupThemeObject theme = GroupThemeObject.fromGroupThemeModel(got.get(0).theme);
        assertEquals(3, theme.version);
        GroupThemeVO colours = GroupThemeVO.parseFromObject(theme);
        assertEquals("spring", colours.themeId);
        assertEquals(Integer.valueOf(Color.parseColor("#3296FA")), colours.titleBackgroundColor);
        // FFFFFF without a # still parses to white, and 0xF2F2F6 parses to the same colour as
        // #F2F2F6.
        assertEquals(Integer.valueOf(Color.WHITE), colours.titleTextColor);
        assertEquals(Integer.valueOf(Color.parseColor("#F2F2F6")), colours.toolbarBackgroundColor);
        // The theme sets no icon colour, so that field stays null.
        assertNull(colours.titleIconColor);
        assertNull("a chat without a theme has one", GroupThemeObject.fromGroupThemeModel(got.get(1).theme));
    }
}
