package com.alibaba.android.dingtalk.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.live.ui.anchor.CreateLiveActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The live guide of a group (nothing in the app opens it, so the test opens it by class
 * for the group) shows its three steps; its button opens the live creation page for that group,
 * which, with the camera and microphone allowed, gets its preview ready and lets the user start.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveIntroTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Live guide -> live creation page
    @Test
    public void guideLeadsToTheLiveCreation() {
        LwpServer.addUser("13900004251", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004251", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        LiveIntroActivity intro = driver.open(LiveIntroActivity.class,
                new Intent(home, LiveIntroActivity.class).putExtra("cid", "group-cid-42"));
        ListView steps = intro.findViewById(unnamed.R.id.list_view);
        assertEquals(3, steps.getAdapter().getCount());
        TextView first = steps.getAdapter().getView(0, null, steps).findViewById(unnamed.R.id.tv_title);
        assertEquals(intro.getString(unnamed.R.string.dt_lv_start_guide_title_1), first.getText().toString());

        intro.findViewById(unnamed.R.id.btn_action).performClick();
        Intent create = driver.waitForActivity(CreateLiveActivity.class);
        assertNotNull("the live creation page did not open", create);
        assertEquals("group-cid-42", create.getStringExtra("cid"));
        assertTrue("the guide stayed open", driver.idleUntil(intro::isFinishing));
        CreateLiveActivity page = driver.open(CreateLiveActivity.class, create);
        assertTrue("the preview is not ready", driver.idleUntil(() -> page.findViewById(unnamed.R.id.btn_start).isEnabled()));
    }
}
