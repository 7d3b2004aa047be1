package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.redpackets.fragments.SendLuckyTimeRedPacketsFragment;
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

import java.util.Calendar;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.RedPacketSendServices;
import unnamed.ResourceIds2;

/**
 * The lucky-time page of the group's send page (the pager of the first commit counts two
 * pages, so its lucky-time tab never shows: the test asks the screen's own pager for the page it
 * builds at that tab's place, with the group, and shows it in the send screen). The good-time button asks the server for a plan time; the packet is sent with
 * it, paid through the pay choice (the test says the channel paid), and the send page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyTimeSendTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // lucky-time packet: good time picked -> plan made with it
    @Test
    public void sendsAPacketPlannedAtTheGoodTime() {
        long me = LwpServer.addUser("13900004231", "secret1", "Ann");
        LwpServer.addUser("13900004232", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13900004231", "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13900004232", "secret2", "Team", "hello team", me);
        Conversation group = conversation(cid);
        RedPacketSendServices.channelPaysOrdersOf(me);

        RedPacketInterface.getInstance().sendRedPackets(home, group);
        Intent sendIntent = driver.waitForActivity(SendActivity.class);
        assertNotNull("the send page did not open", sendIntent);
        SendActivity send = driver.open(SendActivity.class, sendIntent);
        // the screen's pager builds the lucky-time page for any position before the random page's (a
        // three-page pager's first); it counts two pages, so no tab shows it and the test places it
        ViewPager pager = send.findViewById(ResourceIds2.id.view_pager);
        Fragment lucky = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getAdapter().getCount() - 3);
        assertTrue(lucky instanceof SendLuckyTimeRedPacketsFragment);
        send.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lucky).commitNow();
        View page = lucky.getView();

        ((EditText) page.findViewById(ResourceIds2.id.edt_redpackets_money)).setText("8.88");
        ((EditText) page.findViewById(ResourceIds2.id.tv_random_count)).setText("3");
        page.findViewById(ResourceIds2.id.tv_random).performClick();
        Calendar good = Calendar.getInstance();
        good.add(Calendar.HOUR_OF_DAY, 2);
        String explain = "On the hour, " + good.get(Calendar.HOUR_OF_DAY) + ":00";
        TextView tip = page.findViewById(ResourceIds2.id.tv_lucky_tip);
        assertTrue("no good time from the server", driver.idleUntil(() -> explain.equals(tip.getText().toString())));

        page.findViewById(ResourceIds2.id.send).performClick();
        Intent choice = driver.waitForActivity(PaySelectDialogActivity.class);
        assertNotNull("no pay choice", choice);
        PaySelectDialogActivity pay = driver.open(PaySelectDialogActivity.class, choice);
        pay.findViewById(ResourceIds2.id.dlg_ali_pay_rl).performClick();
        shadowOf(send).receiveResult(choice, shadowOf(pay).getResultCode(), null);

        assertTrue("no pay order was made", driver.idleUntil(() -> RedPacketSendServices.orders(me).size() == 1));
        RedPacketSendServices.Order order = RedPacketSendServices.orders(me).get(0);
        assertEquals("8.88", order.amount);
        assertEquals(3, order.size);
        assertEquals(cid, order.cid);
        good.set(Calendar.MINUTE, 0);
        good.set(Calendar.SECOND, 0);
        good.set(Calendar.MILLISECOND, 0);
        assertEquals(good.getTimeInMillis(), order.planTime);
        assertTrue("the planned packet was not paid", driver.idleUntil(() -> order.paid && send.isFinishing()));
    }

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
