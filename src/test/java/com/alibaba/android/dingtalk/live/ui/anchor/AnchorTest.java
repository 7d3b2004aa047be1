package com.alibaba.android.dingtalk.live.ui.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.live.ui.LiveIntroActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;

/**
 * The anchor's live in a group: from the group's live guide (opened by class: nothing in the app
 * opens it) through the creation page to the anchor page, which counts down and starts the live on
 * the server; the push engine is a host whose stand-in sends nothing, so the page shows the
 * paused state with its retry question.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs in a group member and starts a live titled {@code title} from the group's live guide. */
    static AnchorActivity startLive(AppDriver driver, String title, String phone, String otherPhone) {
        long me = LwpServer.addUser(phone, "secret1", "Ann");
        LwpServer.addUser(otherPhone, "secret2", "Bob");
        HomeActivity home = driver.logInToHome(phone, "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup(otherPhone, "secret2", "Live group", "hello", me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        LiveIntroActivity intro = driver.open(LiveIntroActivity.class, new Intent(home, LiveIntroActivity.class).putExtra("cid", cid));
        intro.findViewById(unnamed.R.id.btn_action).performClick();
        CreateLiveActivity create = driver.open(CreateLiveActivity.class, driver.waitForActivity(CreateLiveActivity.class));
        assertTrue("the preview is not ready", driver.idleUntil(() -> create.findViewById(unnamed.R.id.btn_start).isEnabled()));
        ((EditText) create.findViewById(unnamed.R.id.edit_title)).setText(title);
        create.findViewById(unnamed.R.id.btn_start).performClick();
        AlertDialog noWifi = ShadowAlertDialog.getLatestAlertDialog();
        if (noWifi != null && noWifi.isShowing()) {
            noWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent anchorIntent = driver.waitForActivity(AnchorActivity.class);
        assertNotNull("the anchor page did not open", anchorIntent);
        return driver.open(AnchorActivity.class, anchorIntent);
    }

    // Start a group live
    @Test
    public void countsDownAndStartsTheLive() {
        AnchorActivity anchor = startLive(driver, "Weekly kick-off", "13900004311", "13900004312");
        String cid = anchor.cid;
        assertEquals("Weekly kick-off", ((TextView) anchor.findViewById(unnamed.R.id.tv_title)).getText().toString());

        assertTrue("no live started on the server", driver.idleUntil(() -> LiveRecordServices.runningLive(cid) != null));
        String uuid = LiveRecordServices.runningLive(cid);
        assertEquals("Weekly kick-off", LiveRecordServices.title(uuid));
        assertTrue("the page did not take the live", driver.idleUntil(() -> uuid.equals(anchor.liveInfo.liveUuid)));
        assertEquals("the countdown is still shown", android.view.View.GONE, anchor.findViewById(unnamed.R.id.tv_anim_start).getVisibility());
        // the push stand-in sends nothing: the page shows the live paused and offers a retry
        TextView status = anchor.findViewById(unnamed.R.id.tv_status);
        assertTrue(driver.idleUntil(() -> anchor.getString(unnamed.R.string.dt_lv_live_pause).equals(status.getText().toString())));
        assertEquals(anchor.getString(unnamed.R.string.dt_lv_live_interrupted_error_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
