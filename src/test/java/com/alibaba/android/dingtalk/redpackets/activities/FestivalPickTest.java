/*
 * Drives a festival red packet from a group chat to a picked share, using the app's own red-packet
 * entry under Robolectric. The test registers two users on the test server and logs one in. The
 * other user creates a group with the logged-in user and seeds a packet, and the test fetches the
 * group's Conversation through the IM engine's async callback. It then builds the message body by
 * hand, calls the festival pick entry, and opens the activity the app launched. Finally it clicks
 * open, accepts the confirmation and polls until the server records the share and the page shows
 * it.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.RedPacketServices;
import unnamed.ResourceIds2;

/**
 * A festival red packet in a group, opened through the red-packet service's festival pick
 * (what the chat's festival packet does), asks the server for its state and shows the festival
 * pick page; opening it (and confirming) takes a share on the server and the page shows the
 * amount got.
 */
@RunWith(RobolectricTestRunner.class)
public class FestivalPickTest {

    /**
     * Built fresh in setUp and stopped in tearDown for every test, so no app state carries from
     * one test to the next.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs even when the test's assertions failed, since JUnit always calls @After methods.
        driver.stop();
    }

    // Festival packet -> festival pick page -> open -> amount
    @Test
    public void festivalPacketIsPicked() {
        long sender = LwpServer.addUser("13900004171", "secret1", "Bob");
        long me = LwpServer.addUser("13900004172", "secret2", "Ann");
        HomeActivity home = driver.logInToHome("13900004172", "secret2");
        assertNotNull("not logged in", home);
        // The sender's account makes the group with the logged-in user as a member, so the
        // conversation has to reach this app over the IM link rather than being created locally.
        String cid = ImServices.createGroup("13900004171", "secret1", "Spring party", "happy festival", me);
        // The returned cluster id names the seeded packet on the server; the message body and the
        // pick call below both carry this same id.
        String cluster = RedPacketServices.addRedPacket(sender, 1, "6.00", 2, "Happy spring festival");
        // A one-element array lets the anonymous callback hand back its result, because a local
        // captured by an inner class must be effectively final.
        Conversation[] conversation = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                conversation[0] = c;
            }

            // Errors are dropped here; a failed lookup leaves the slot null, and the wait below
            // then fails with its message.
            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        assertTrue("the group did not reach the app", driver.idleUntil(() -> conversation[0] != null));

        // The body's fields mirror the seeded packet: the same sender, cluster id, greeting, size
        // 2 and amount 6.00.
        RedPacketsMessageBodyDo body = new RedPacketsMessageBodyDo();
        body.sid = sender;
        body.clusterid = cluster;
        body.congrats = "Happy spring festival";
        body.size = 2;
        body.amount = "6.00";
        body.packageMediaId = "@festival-package";
        body.themeId = "spring";
        // The home activity is the launching context, and waitForActivity then picks up the Intent
        // this launch produced.
        RedPacketInterface.getInstance().pickFestivalRedPackets(home, conversation[0], body, sender, cluster);
        Intent opened = driver.waitForActivity(FestivalRedPacketsPickActivity.class);
        assertNotNull("the festival pick page did not open", opened);
        // The page is built from the captured Intent, so the extras set by the pick call are
        // present when it starts.
        FestivalRedPacketsPickActivity page = driver.open(FestivalRedPacketsPickActivity.class, opened);

        page.findViewById(ResourceIds2.id.iv_pick).performClick();
        // getLatestAlertDialog returns the most recently shown dialog, so it must be the one the
        // click above showed; null means no confirmation appeared.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation before opening", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // singletonMap equality holds only when exactly one user picked and got exactly 3.00, so a
        // second pick or any other amount keeps the wait failing.
        assertTrue("no share was picked", driver.idleUntil(() ->
                Collections.singletonMap(me, "3.00").equals(RedPacketServices.picks(cluster))));
        TextView amount = page.findViewById(ResourceIds2.id.tv_result_amount);
        // Both conditions are checked in one poll: a visible view with other text, or the right
        // text while hidden, keeps waiting.
        assertTrue("the amount is not shown", driver.idleUntil(() ->
                amount.getVisibility() == View.VISIBLE && "3.00".contentEquals(amount.getText())));
        // No wait is needed here because the amount is already shown; the detail link must be
        // visible alongside it.
        assertEquals(View.VISIBLE, page.findViewById(ResourceIds2.id.tv_view_detail).getVisibility());
    }
}
