/*
 * Checks following an org's channel from the channel page. The test seeds a user with one channel
 * request from org 8 and logs in through ChatScreens.logIn. It opens the page with the Doraemon
 * navigator by its scheme and reads the rows through the list adapter. A click on the row's button
 * must make ChatScreenServices report the follow, and must change the button text of a freshly
 * built row to the followed string.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ChatScreenServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The channel page (router /page/channelsession) lists the orgs that ask the user to
 * follow their channel; Follow follows the channel on the server and the row shows it followed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Registers the ShellServices signing key under lwp_sign_online_key before the test logs
        // in.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Channel page -> Acme's request -> Follow -> server follows, the row says so
    @Test
    public void followAnOrgsChannel() {
        long me = LwpServer.addUser("13700000441", "secret1", "Alice");
        // Org id 8 is the key that both this request and the later followsChannel check use.
        ChatScreenServices.addChannelRequest(me, 8L, "Acme", "Follow Acme for service news");
        HomeActivity home = ChatScreens.logIn(driver, "13700000441", "secret1");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to(IMConstant.ACTIVITY_SCHEME_CHANNEL_SESSION);
        Intent opened = driver.waitForActivity(ChannelListActivity.class);
        assertNotNull("the channel page did not open", opened);
        ChannelListActivity page = driver.open(ChannelListActivity.class, opened);
        ListView list = page.findViewById(R.id.list_view);
        // The list must hold exactly one row. That row must yield one text that joins the org name
        // and the request message with a newline.
        assertTrue("the request is not listed", driver.idleUntil(() -> list.getAdapter().getCount() == 1
                && texts(list.getAdapter().getView(0, null, list)).contains("Acme\nFollow Acme for service news")));

        View row = list.getAdapter().getView(0, null, list);
        Button follow = button(row);
        // The button's current text is the assertion message, so a failure shows what the button
        // said instead of the follow string.
        assertTrue(follow.getText().toString(), page.getString(R.string.dt_channel_follow).equals(follow.getText().toString()));
        follow.performClick();
        // The server state and the row's text are waited on separately. The row is rebuilt from
        // the adapter on each poll, so it reflects the data after the click.
        assertTrue("the server does not have it followed", driver.idleUntil(() -> ChatScreenServices.followsChannel(me, 8L)));
        assertTrue("the row does not show it followed", driver.idleUntil(() ->
                page.getString(R.string.dt_channel_followed).equals(button(list.getAdapter().getView(0, null, list)).getText().toString())));
    }

    /**
     * Returns the first Button in depth-first child order, the root included, or null.
     */
    private static Button button(View root) {
        if (root instanceof Button) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the row's texts through ChatScreens.collect into a new list.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        ChatScreens.collect(root, out);
        return out;
    }
}
