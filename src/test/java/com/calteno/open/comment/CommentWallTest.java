package com.calteno.open.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.ICommentConfig;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.LiveRoomCommentView;
import com.calteno.open.comment.module.widget.CommentWall;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;
import standin.server.MediaCoreServices;

/**
 * A live room's comment tab (its view builds the comment wall engine with the room's LWP
 * requester) lists the room's comments on opening, shows a new one at once when the server
 * pushes, and one the server did not push on the wall's next poll.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentWallTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void wallShowsCommentsByPushAndPoll() throws Exception {
        long author = LwpServer.addUser("13900000890", "secret1", "Ann");
        LwpServer.addUser("13900000889", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13900000889", "secret1");
        assertNotNull("not logged in", home);
        MediaCoreServices.postLiveComment("room7", author, "hello all", true);

        // the comment tab of live room "room7", as the room's content factory makes it
        ArticleItem item = new ArticleItem();
        item.commentEnabled = true;
        LiveRoomCommentView tab = new LiveRoomCommentView(home, new Article(item), "room7", new RoomCommentConfig(), null);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(tab);
        tab.setUserVisibleHint(true);
        assertTrue("nothing on opening", driver.idleUntil(() -> shown(tab).size() > 0));
        assertEquals(Arrays.asList("Ann: hello all"), shown(tab));

        // pushed: fetched at once, long before the next poll (due some pollMillis after opening)
        int pollMillis = new LiveRoomConfigMgr().getCommentConfig().getRequestConfig().getTimerInterval();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long pushedAt = SystemClock.uptimeMillis();
        MediaCoreServices.postLiveComment("room7", author, "pushed one", true);
        assertTrue("push not shown", driver.idleUntil(() -> shown(tab).contains("Ann: pushed one")));
        assertTrue(pollMillis > 5000);
        assertTrue(SystemClock.uptimeMillis() - pushedAt < 2000);

        // not pushed: the wall's poll picks it up
        MediaCoreServices.postLiveComment("room7", author, "polled one", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pollMillis));
        assertTrue("poll not shown", driver.idleUntil(() -> shown(tab).contains("Ann: polled one")));
        assertEquals(Arrays.asList("Ann: hello all", "Ann: pushed one", "Ann: polled one"), shown(tab));
        tab.setUserVisibleHint(false);
    }

    /** The comments in the tab's wall list, as "name: text". */
    private static List<String> shown(LiveRoomCommentView tab) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof CommentWall) {
                ListAdapter adapter = ((ListView) ((CommentWall) tab.getChildAt(i)).getListView()).getAdapter();
                for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
                    CommentEntity c = (CommentEntity) adapter.getItem(j);
                    if (c != null) {
                        rows.add(c.name + ": " + c.msg);
                    }
                }
            }
        }
        return rows;
    }

    /** What the live room window hands its comment tab: no scatter, no interception. */
    private static final class RoomCommentConfig implements ICommentConfig {
        @Override
        public void setAddCommentDelegate(AddCommentDelegate delegate) {
        }

        @Override
        public String getCommentDefaultUserAvatarPath() {
            return "";
        }

        @Override
        public void registerHiPushMsg() {
        }

        @Override
        public boolean enableCommentScatter() {
            return false;
        }

        @Override
        public boolean interceptListLiveCommentRequest() {
            return false;
        }

        @Override
        public void onCommentClick(@NonNull CommentEntity data) {
        }
    }
}
