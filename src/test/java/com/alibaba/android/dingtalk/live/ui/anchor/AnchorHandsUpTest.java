package com.alibaba.android.dingtalk.live.ui.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;

/**
 * The anchor comes back to a running live with link-mic on (the page opened by class with the
 * live's uuid: nothing in the app opens it so): the page asks the server who raised a hand, counts
 * them, and its hands-up list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorHandsUpTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Link-mic: the anchor opens the hands-up list with the server's applicants
    @Test
    public void handsUpListShowsTheServersApplicants() {
        long me = LwpServer.addUser("13900004321", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004322", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13900004321", "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13900004322", "secret2", "Live group", "hello", me);
        String uuid = LiveRecordServices.startLive(cid, me, "Q and A");
        LiveRecordServices.raiseHand(uuid, bob);

        LiveInfoObject info = new LiveInfoObject();
        info.title = "Q and A";
        info.liveUuid = uuid;
        info.anchorId = me;
        info.enableLinkMic = true;
        AnchorActivity anchor = driver.open(AnchorActivity.class, new Intent(home, AnchorActivity.class)
                .putExtra("cid", cid).putExtra("intent_key_live_info_object", info));

        TextView call = anchor.findViewById(unnamed.R.id.tv_link_mic_call);
        String oneHand = anchor.getString(unnamed.R.string.dt_lv_hands_up_counts, "1");
        assertTrue("the raised hand was not counted", driver.idleUntil(() -> oneHand.equals(call.getText().toString())));
        anchor.findViewById(unnamed.R.id.layout_linkmic_call).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(driver.idleUntil(list::isShowing));
        ListView rows = list.findViewById(unnamed.R.id.hands_up_list_view);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(bob, rows.getAdapter().getItem(0));
    }
}
