/*
 * Walks an enterprise red packet from the service's enterprise pick entry to a picked share. The
 * packet is seeded on the test server before login. The test then calls the entry with the home
 * activity, the packet's sender and its cluster id, and opens the greeting card the app launched.
 * It checks that the card shows the packet's greeting and the enterprise pick label, clicks
 * through to the pick page and its button, and polls until the server holds one share.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.LwpServer;
import standin.server.RedPacketServices;
import unnamed.ResourceIds2;

/**
 * An enterprise red packet opened through the red-packet service (its pick entry for
 * enterprise packets; no screen of the app calls it) shows its greeting card by the card's URL;
 * the card's button leads to the pick page, whose open button takes a share on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingCardTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Enterprise packet -> greeting card -> pick
    @Test
    public void greetingCardLeadsToThePick() {
        long sender = LwpServer.addUser("13900004161", "secret1", "Acme HR");
        long me = LwpServer.addUser("13900004162", "secret2", "Ann");
        // Seeded before login, so the packet already exists when the entry asks the server for it.
        String cluster = RedPacketServices.addRedPacket(sender, 4, "10.00", 1, "Thanks for a great year");
        HomeActivity home = driver.logInToHome("13900004162", "secret2");
        assertNotNull("not logged in", home);

        // The call passes null for the two other arguments, so the card has to be reached from the
        // sender and cluster id alone.
        RedPacketInterface.getInstance().pickEnterpriseRedPackets(home, null, sender, cluster, null);
        Intent cardIntent = driver.waitForActivity(GreetingCardActivity.class);
        assertNotNull("the greeting card did not open", cardIntent);
        GreetingCardActivity card = driver.open(GreetingCardActivity.class, cardIntent);
        TextView greeting = card.findViewById(ResourceIds2.id.tv_greeting);
        TextView button = card.findViewById(ResourceIds2.id.tv_pick);
        // contains rather than equals lets the card wrap the greeting in other text; the failure
        // message prints what was actually shown.
        assertTrue("the greeting is not shown: " + greeting.getText(),
                greeting.getText().toString().contains("Thanks for a great year"));
        // The label is compared with the app's own string resource, so the check follows whatever
        // wording that resource holds.
        assertEquals(card.getString(ResourceIds2.string.dt_redenvelop_pick_enterprise_redpacket), button.getText().toString());

        button.performClick();
        Intent pickIntent = driver.waitForActivity(PickRedPacketsActivity.class);
        assertNotNull("the pick page did not open", pickIntent);
        PickRedPacketsActivity pick = driver.open(PickRedPacketsActivity.class, pickIntent);
        pick.findViewById(unnamed.R.id.btn_pick).performClick();
        // Passes only when this user alone holds a share of exactly 10.00 in the packet.
        assertTrue("no share was picked", driver.idleUntil(() ->
                Collections.singletonMap(me, "10.00").equals(RedPacketServices.picks(cluster))));
    }
}
