package com.alibaba.android.dingtalk.live.ui.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;

/**
 * The live groups page (opened by class: nothing in the tree opens it) lists, from the
 * groups the app holds, those whose float windows carry a running live (the window the server
 * puts in a group's extension while a live runs there: Bob's live, started from his phone before
 * Ann signs in), with the live's title; other groups stay out.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSessionListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Groups with a running live
    @Test
    public void listsTheGroupsWithARunningLive() {
        long me = LwpServer.addUser("13900004331", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004332", "secret2", "Bob");
        String live = ImServices.createGroup("13900004332", "secret2", "Launch team", "hi", me);
        String other = ImServices.createGroup("13900004332", "secret2", "Lunch club", "hello", me);
        // Bob, on his phone, starts a live in the first group: the server gives the group its float window
        LiveRecordServices.startLive(live, bob, "Product launch");
        HomeActivity home = driver.logInToHome("13900004331", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the groups did not reach the app", local(live) && local(other));

        LiveSessionListActivity page = driver.open(LiveSessionListActivity.class, new Intent(home, LiveSessionListActivity.class));
        ListView list = page.findViewById(unnamed.R.id.session_list);
        assertTrue("the live group is not listed", driver.idleUntil(() -> list.getAdapter().getCount() == 1));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Launch team", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Product launch", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    private boolean local(String cid) {
        boolean[] found = new boolean[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c != null;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        return driver.idleUntil(() -> found[0]);
    }
}
