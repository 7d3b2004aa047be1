package com.alibaba.android.uc.business.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.LiveRoomServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The portrait live room route opens the portrait room window for the room the server
 * holds with the room's title, and the window asks the server for the room's core info.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitLiveRoomTest {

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

    // Portrait room link -> the portrait live room window opens with the room's title and asks the room's core info
    @Test
    public void portraitRoomLinkOpensTheRoom() throws Exception {
        LwpServer.addUser("13500000737", "secret1", "Viewer");
        LiveRoomServices.publishRoom("room737", "竖屏直播三七", 0, System.currentTimeMillis() - 600_000L,
                "开场节目三七");
        // the immersive live window is the config's default; this room config opens the portrait room
        AguaServices.publish("broadcast_room_config", "enable_immersive_live_window", false);
        HomeActivity home = driver.logInToHome("13500000737", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("broadcast_room_config") != null));

        Intent card = new Intent().putExtra("url", "dtxuexi://appclient/page/portrait_live_room?room_id=room737&cid=737");
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/portrait_live_room"), card);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the room did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the portrait room window did not show", driver.idleUntil(() ->
                page.findViewById(R.id.portrait_live_room_window) != null));
        // the link's cid reaches the room when the card's extras carry none
        assertEquals("737", ((PortraitLiveRoomWindow) page.findViewById(R.id.portrait_live_room_window)).getCid());
        assertTrue("the room's core info was not asked", driver.idleUntil(() ->
                LwpServer.requestHeaders("/r/Adaptor/LiveRoomCore/getCoreInfo") != null));
        // the room's template params show the title component with the room's title
        assertTrue("the room's title did not show", driver.idleUntil(() -> {
            TextView title = page.findViewById(R.id.live_room_title_view);
            return title != null && title.isShown() && "竖屏直播三七".equals(title.getText().toString());
        }));
        // the room's loading overlay shows its spinner
        ((PortraitLiveRoomWindow) page.findViewById(R.id.portrait_live_room_window)).showLoading();
        ViewGroup overlay = page.findViewById(R.id.alert_proxy_view);
        assertTrue("the loading spinner did not show", overlay.getChildAt(0).isShown());
        // the room's shopping card finds its order marks by the ids its layout gives them
        ViewGroup shopping = page.findViewById(R.id.live_room_shopping_view);
        assertNotNull("the shopping card's order mark lost its id", shopping.findViewById(R.id.live_room_order_icon));
    }
}
