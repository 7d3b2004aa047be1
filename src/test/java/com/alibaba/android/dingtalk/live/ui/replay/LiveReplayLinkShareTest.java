/*
 * Seeds Ann and a group Bob creates with her, adds one live by Ann, and drives the replay list's
 * action sheet to the link page. It reuses the list lookup helpers of LiveReplayListTest. The
 * server's public type for the live is read before and after the toggle, so the change from 0 to 1
 * can only come from that click. The page's liveInfo is then polled until it carries the public
 * link, which the copy button must put on the clipboard.
 */
package com.alibaba.android.dingtalk.live.ui.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;

/**
 * From a replay's action sheet the anchor opens the replay-link page (by its URL), makes
 * the replay public there (the server records it) and copies the public link the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayLinkShareTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Make a replay public and copy its link
    @Test
    public void makesReplayPublicAndCopiesLink() {
        long me = LwpServer.addUser("13900004111", "secret1", "Ann");
        LwpServer.addUser("13900004112", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13900004111", "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13900004112", "secret2", "Live group", "hello", me);
        String uuid = LiveRecordServices.addLive(cid, me, "Kick-off", 60_000, 3, 5);

        LiveReplayListActivity list = driver.open(LiveReplayListActivity.class,
                new Intent(home, LiveReplayListActivity.class).putExtra("cid", cid));
        // The list view is taken once; its rows are re-read by each poll below.
        ListView rows = LiveReplayListTest.lists(list.getWindow().getDecorView()).get(0);
        assertTrue("the replay is not listed", driver.idleUntil(() -> LiveReplayListTest.titles(rows).equals(List.of("Kick-off"))));
        // rowOf returns null for a missing title, which the preceding wait rules out.
        LiveReplayListTest.rowOf(rows, "Kick-off").findViewById(unnamed.R.id.btn_more).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no action sheet", sheet);
        // The first item of the sheet is expected to open the link page.
        shadowOf(sheet).clickOnItem(0);

        Intent opened = driver.waitForActivity(LiveReplayLinkShareActivity.class);
        assertNotNull("the replay-link page did not open", opened);
        LiveReplayLinkShareActivity page = driver.open(LiveReplayLinkShareActivity.class, opened);
        // liveInfo stays null until the page has loaded the replay, and the toggle is only used
        // after that.
        assertTrue("the page did not load the replay", driver.idleUntil(() -> page.liveInfo != null));
        assertEquals(0, LiveRecordServices.publicType(uuid));

        page.shareToggle.findViewById(unnamed.R.id.cell_toggle).performClick();
        assertTrue("the replay was not made public", driver.idleUntil(() -> LiveRecordServices.publicType(uuid) == 1));
        // The copy step needs the public link, so the test waits for the page to receive it first.
        assertTrue("the page has no public link", driver.idleUntil(() -> page.liveInfo.publicLandingUrl != null));
        page.findViewById(unnamed.R.id.layout_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must be the public address the server derives from this live's
        // uuid.
        assertEquals("https://live.example/replay/" + uuid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
