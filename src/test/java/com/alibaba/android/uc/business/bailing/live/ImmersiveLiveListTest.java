/*
 * Publishes two live rooms that started ten minutes ago and a card for the second one in channel
 * 72601, then logs a user in. It opens the portrait live-room page with an intent whose url extra
 * names the first room and that channel. It checks that the immersive live window opens in
 * live-room mode and that its adapter lists the linked room first and the served live second.
 */
package com.alibaba.android.uc.business.bailing.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.STImmersiveLiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CardServices;
import standin.server.LiveRoomServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A live room link opens the immersive live list (the config's default): the room first, then the
 * lives the server lists after it, one full-screen card at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveLiveListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver per test; tearDown stops it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Live room link -> immersive live window: the linked room, then the next live the server lists
    @Test
    public void roomLinkOpensTheLiveList() {
        // 600,000 ms is ten minutes, so both rooms have already started when the page opens.
        long start = System.currentTimeMillis() - 600_000L;
        LwpServer.addUser("13500000726", "secret1", "Viewer");
        LiveRoomServices.publishRoom("room726", "沉浸直播二六", 1, start, "节目二六");
        LiveRoomServices.publishRoom("room727", "下一场直播二七", 1, start, "节目二七");
        // Only room727 is a card in channel 72601; the link names that channel, so it is the
        // candidate to follow the linked room.
        CardServices.publishLive(72601, "room727", "下一场直播二七", "room727", start);
        HomeActivity home = driver.logInToHome("13500000726", "secret1");
        assertNotNull("not logged in", home);

        // The room and channel ids travel only in this intent's url extra; the parsed link below
        // names just the page.
        Intent card = new Intent().putExtra("url", "dtxuexi://appclient/page/portrait_live_room?room_id=room726&cid=72601");
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/portrait_live_room"), card);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the live list did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("not the immersive live window: " + page.getAbsWindow(),
                page.getAbsWindow() instanceof STImmersiveLiveWindow);
        STImmersiveLiveWindow window = (STImmersiveLiveWindow) page.getAbsWindow();
        assertTrue("no live room mode", window.isImmersivePortraitLiveLiveRoom());
        // The adapter can be null until the list is set up, so the poll checks it before counting;
        // at least two items means the served live was added after the room.
        boolean listed = driver.idleUntil(() -> window.getAdapter() != null && window.getAdapter().getItemCount() >= 2);
        assertTrue("the next live was not listed", listed);
        ImmersiveRecyclerAdapter adapter = window.getAdapter();
        // Position 0 is the linked room, checked by id; position 1 is the served live, checked by
        // its title.
        assertEquals("room726", adapter.getItemByPosition(0).getId());
        assertEquals("下一场直播二七", adapter.getItemByPosition(1).getTitle());
    }
}
