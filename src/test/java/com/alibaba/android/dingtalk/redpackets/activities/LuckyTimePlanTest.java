/*
 * Exercises a lucky-time plan through the red-packet service: first subscribing to it and leaving
 * it, then opening the plan's packet. Setup makes a group owned by the other user with the
 * logged-in user in it, and seeds a packet there. Each subscribePlan call is awaited through a
 * callback that sets a flag, then checked against what the test server stored. The steps must run
 * in order: subscribe, check, reset the flag, unsubscribe, check. The pick call then gets the
 * group's Conversation and a plan naming the packet, and the test inspects the pick page's Intent
 * extras rather than its views.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.LuckyTimeRedPacketsPlanDo;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.RedPacketSendServices;
import standin.server.RedPacketServices;
import unnamed.DataCallback;

/**
 * A lucky-time red packet plan in a group, through the red-packet service (its plan entries;
 * no screen of the app calls them): the user subscribes to the plan and leaves it again (the server
 * keeps the subscription), and opening the plan's packet asks the server for its state and shows
 * the pick page with the packet, under the lucky-time name.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyTimePlanTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Subscribe to a lucky-time plan and open its packet
    @Test
    public void subscribesAndOpensThePlanPacket() {
        long bob = LwpServer.addUser("13900004261", "secret1", "Bob");
        long me = LwpServer.addUser("13900004262", "secret2", "Ann");
        HomeActivity home = driver.logInToHome("13900004262", "secret2");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13900004261", "secret1", "Lucky team", "good time at noon", me);
        String cluster = RedPacketServices.addRedPacket(bob, 0, "8.00", 4, "Lucky noon");

        boolean[] done = new boolean[1];
        // true subscribes; the call names the sender, but the server keeps the subscription under
        // the logged-in user, as the check below shows.
        RedPacketInterface.getInstance().subscribePlan(bob, cluster, true, callback(done));
        assertTrue("the subscription was not answered", driver.idleUntil(() -> done[0]));
        assertTrue(RedPacketSendServices.subscribed(me, cluster));
        // The flag is cleared before the second call, so the next wait tracks that call's answer
        // and not the first one's.
        done[0] = false;
        RedPacketInterface.getInstance().subscribePlan(bob, cluster, false, callback(done));
        assertTrue("leaving the plan was not answered", driver.idleUntil(() -> done[0]));
        // After leaving, the server must no longer hold the subscription for this user and
        // cluster.
        assertFalse(RedPacketSendServices.subscribed(me, cluster));

        // The plan carries only the sender, the cluster id and a title; the pick page's state must
        // come from the server.
        LuckyTimeRedPacketsPlanDo plan = new LuckyTimeRedPacketsPlanDo();
        plan.senderId = bob;
        plan.clusterid = cluster;
        plan.title = "Lucky noon";
        RedPacketInterface.getInstance().pickLuckyTimeRedPackets(home, conversation(cid), plan);
        Intent pick = driver.waitForActivity(PickRedPacketsActivity.class);
        assertNotNull("the pick page did not open", pick);
        // The package name extra must equal the lucky-time string resource, which shows the page
        // was opened as a lucky-time packet.
        assertEquals(home.getString(unnamed.R.string.dt_redenvelop_goodtime), pick.getStringExtra("package_name"));
        // The status the app fetched must describe the seeded packet, with pickStatus 0 and the
        // same cluster id.
        RedPacketsClusterPickingStatus status = (RedPacketsClusterPickingStatus) pick.getSerializableExtra("pick_status");
        assertEquals(0, status.pickStatus);
        assertEquals(cluster, status.detail.redEnvelopCluster.clusterId);
    }

    /**
     * Builds a callback that sets done[0] only on success and drops exceptions, so a failed call
     * shows up as a wait that times out.
     */
    private static DataCallback<Void> callback(boolean[] done) {
        return new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {
                done[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
            }
        };
    }

    /**
     * Looks up the group by its id through the IM engine's callback and waits until the callback
     * fills the one-element slot; it fails the test if the callback never does.
     */
    private Conversation conversation(String cid) {
        Conversation[] found = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c;
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        assertTrue("the group did not reach the app", driver.idleUntil(() -> found[0] != null));
        return found[0];
    }
}
