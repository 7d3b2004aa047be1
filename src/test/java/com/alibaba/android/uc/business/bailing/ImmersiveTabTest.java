/*
 * Sets up four home tabs, each with one channel. Only tab 2's channel is styled and given two
 * videos. The test logs in, switches to the tab and checks what the immersive list shows. It also
 * checks the last item request, the adapter's order and what is visible. Last, it binds an AI mark
 * whose border colour lacks '#'. The recursive find and the text helper both count only views that
 * are shown.
 */
package com.alibaba.android.uc.business.bailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveAiInfoWidget;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRecyclerView;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The immersive ("bailing") tab's immersive-style channel lists the videos the server holds for
 * it, one full-screen video at a time, the newest first with the older one next in line.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveTabTest {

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

    // Immersive tab (UCFeedsInterface.getBailingFragment) -> the immersive channel's served videos, the newest one on screen, the older one next
    @Test
    public void immersiveTabShowsServedVideos() {
        // Each of the four tabs gets one channel: tab 2 gets 72201 and the others 72200. A request
        // naming 72201 can therefore come only from tab 2.
        for (int tab = 0; tab < 4; tab++) {
            FeedServices.publishChannels(tab, new long[]{tab == 2 ? 72201 : 72200}, new String[]{"百聆二二"});
        }
        // Only the tab-2 channel is given this style.
        FeedServices.styleChannel(2, 72201, "40005");
        CardServices.publishVideo(72201, "v72201", "第一段视频二二", "https://v.example.test/722/one.mp4", 30);
        // Published after the first video, yet expected at position 0 below, so the list puts the
        // later one first.
        CardServices.publishVideo(72201, "v72202", "第二段视频二二", "https://v.example.test/722/two.mp4", 40);
        LwpServer.addUser("13500000722", "secret1", "Immer");
        HomeActivity home = driver.logInToHome("13500000722", "secret1");
        assertNotNull("not logged in", home);

        // Clicking the tab button and running the pending transactions attaches the tab's fragment
        // before polling starts.
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_DING).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the newest video did not show", driver.idleUntil(() -> shown(home, "第二段视频二二")));
        // The last recorded item request is the one the tab just made; it must name the tab-2
        // channel and the tab index 2.
        Map<String, String> asked = CardServices.itemRequests().get(CardServices.itemRequests().size() - 1);
        assertEquals("72201", asked.get("channelId"));
        assertEquals("2", asked.get("tab"));

        // one video a page: the older one is next in the list, not yet on screen
        ImmersiveRecyclerView list = find(home.getWindow().getDecorView(), ImmersiveRecyclerView.class);
        assertNotNull("no video list", list);
        ImmersiveRecyclerAdapter adapter = (ImmersiveRecyclerAdapter) list.getAdapter();
        // Exactly the two published videos, with the newer one at position 0.
        assertEquals(2, adapter.getItemCount());
        assertEquals("v72202", adapter.getItemByPosition(0).getId());
        assertEquals("第一段视频二二", adapter.getItemByPosition(1).getTitle());
        // The older video is in the adapter but not visible, which shows one card per page.
        assertTrue(!shown(home, "第一段视频二二"));

        // an AI mark whose border colour comes without its '#' still binds, with the default border
        OpMark aiMark = new OpMark();
        // Six hex digits with no leading '#'; binding must still set a background.
        aiMark.setBorderColorHex("FFFFFF");
        ImmersiveAiInfoWidget aiInfo = new ImmersiveAiInfoWidget(home);
        aiInfo.bind(aiMark);
        assertNotNull(aiInfo.getBackground());
    }

    /**
     * Depth-first search for the first view of the given type that is shown. A matching view that
     * is hidden is not returned, but its children are still searched. Returns null if nothing
     * matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True only if some view whose text contains the string is shown.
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
}
