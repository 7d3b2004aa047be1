package com.alibaba.android.uc.business.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.base.view.BaseFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LiveRoomServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A live room's link opens the room window: the room the server holds (its article) shows
 * with its comment and program tabs, and the window asks the server for the room's core info.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Room link -> the live room window with the room's title and tabs; its core info asked
    @Test
    public void roomLinkOpensTheRoom() throws Exception {
        LwpServer.addUser("13500000737", "secret1", "Viewer");
        LiveRoomServices.publishRoom("room736", "晚间直播三六", 0, System.currentTimeMillis() - 600_000L,
                "开场节目三六", "访谈节目三六");
        HomeActivity home = driver.logInToHome("13500000737", "secret1");
        assertNotNull("not logged in", home);

        // a live card's link: a page URL whose jump model is the room's app link, as the feed's
        // card click hands it on (STSchemaJumpModelHandler puts it under "url")
        String link = "https://live.mainportal.example/room736.html?qg_jm="
                + Uri.encode("dtxuexi://appclient/page/broadcast_room?room_id=room736&cf=1");
        Intent card = new Intent().putExtra("url", link);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/broadcast_room"), card);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the room did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the room's title did not show", driver.idleUntil(() ->
                texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("晚间直播三六")));
        assertTrue("the room's core info was not asked", driver.idleUntil(() ->
                LwpServer.requestHeaders("/r/Adaptor/LiveRoomCore/getCoreInfo") != null));
        // the room's menus make the comment and program tabs
        assertTrue("the room's tabs did not show", driver.idleUntil(() -> {
            List<String> shown = texts(page.getWindow().getDecorView(), new ArrayList<>());
            return shown.contains("评论") && shown.contains("节目单");
        }));
        // a tab page that shows its content is not covered by its empty view (a loading spinner)
        List<View> views = new ArrayList<>();
        views.add(page.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof BaseFrameLayout && v.isShown()) {
                assertFalse("the tab page stays covered", ((ViewGroup) v).getChildAt(1).isShown());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        // the room's link again while it shows: the new bundle's video takes the old one's place
        ViewGroup video = page.findViewById(R.id.lay_video);
        View room = video;
        while (!(room instanceof LiveRoomWindow)) {
            room = (View) room.getParent();
        }
        ((LiveRoomWindow) room).onNewBundle(opened.getExtras());
        assertEquals("the old room's video stayed", 1, video.getChildCount());
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
