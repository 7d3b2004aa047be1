/*
 * Checks that the cloud config's uid black list keeps a sender's chat off the message list. Both
 * config entries are published before login: single chats are shown, and the Spammer's uid is
 * black-listed. After the config is fetched, the test opens the message tab. The Spammer and Carol
 * each send a text. Carol's text must appear, while the Spammer's must still be absent after the
 * same kind of wait. It reuses the find and rows helpers of ChatListTest.
 */
package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The chats the app receives pass the conversation filter the start installs: with the
 * cloud config "st_im_conv_control" naming a sender in its uid black list, that sender's chat
 * never reaches the message list, while another user's chat does.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFilterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Uid black list from the cloud config -> that chat is dropped, others are listed
    @Test
    public void blackListedSenderIsFilteredOut() {
        long me = LwpServer.addUser("13700000051", "secret1", "Alice");
        long spam = LwpServer.addUser("13700000052", "secret2", "Spammer");
        long carol = LwpServer.addUser("13700000053", "secret3", "Carol");
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        // The black list holds uids as strings, so the long uid is turned into its decimal text.
        AguaServices.publish("st_im_conv_control", "uid_black_list", List.of(String.valueOf(spam)));
        HomeActivity home = driver.logInToHome("13700000051", "secret1");
        assertNotNull("not logged in", home);
        // Waits for hidden_single to read 0 rather than the default of 1, as a sign that the
        // published config has reached the app before any chats arrive.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        HomeTabAdapter tabs = home.getTabAdapter();
        tabs.getButton(tabs.resolveIndex(HomeTabAdapter.TAB_SESSION)).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + HomeTabAdapter.TAB_SESSION);
        ListView list = ChatListTest.find(page.getView(), ListView.class);
        assertNotNull("the message page has no list", list);

        ImServices.sendText("13700000052", "secret2", Math.min(me, spam) + ":" + Math.max(me, spam), "cheap watches");
        ImServices.sendText("13700000053", "secret3", Math.min(me, carol) + ":" + Math.max(me, carol), "tea at four?");
        // Carol's chat showing up proves that messages reach the list at all, so the absence
        // checked below means something.
        assertTrue("Carol's chat is not listed", driver.idleUntil(() -> ChatListTest.rows(list).contains("tea at four?")));
        // The result is ignored on purpose. The wait gives the black-listed chat the same chance
        // to appear before the absence is asserted.
        driver.idleUntil(() -> ChatListTest.rows(list).contains("cheap watches"));
        assertFalse("the black-listed chat is listed", ChatListTest.rows(list).contains("cheap watches"));
    }
}
