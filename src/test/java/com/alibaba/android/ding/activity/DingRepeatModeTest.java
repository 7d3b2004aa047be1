/*
 * Checks that a repeat choice made on a separate page comes back to the ding create page. The
 * create page opens with one preselected receiver, and timed sending is switched on, which makes
 * the repeat row visible. Tapping the row starts the repeat page; the test captures that intent
 * and opens it. It then finds the row whose text matches the EVERY_DAY label, taps it and presses
 * back. Finally it polls the create page's repeat text for that same label. Each step needs the
 * one before it, since the repeat row only exists once timing is on.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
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

/**
 * On the ding create page (opened by class name as in DingCreateTest) the user turns on
 * timed sending, taps the repeat row, picks "every day" on the repeat page and goes back; the
 * create page shows the chosen repeat.
 */
@RunWith(RobolectricTestRunner.class)
public class DingRepeatModeTest {

    /**
     * One app session per test, created in setUp and stopped in tearDown.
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

    // The repeat picked on the repeat page comes back to the create page
    @Test
    public void pickedRepeatIsShownOnTheCreatePage() {
        LwpServer.addUser("13500001531", "secret1", "Ada");
        // Only the colleague's id is kept; it becomes the single selected receiver in the create
        // info.
        long colleague = LwpServer.addUser("13500001532", "secret2", "Cai");
        HomeActivity home = driver.logInToHome("13500001531", "secret1");
        assertNotNull("not logged in", home);

        DingCreateInfo info = new DingCreateInfo.Builder().setSelectedUsers(Collections.singletonList(colleague)).createInfo;
        DingCreateActivityV2 page = driver.open(DingCreateActivityV2.class,
                new Intent(home, DingCreateActivityV2.class).putExtra("intent_key_create_ding_info", info));
        assertTrue("the timing switch is not laid out", driver.idleUntil(() -> page.toggleTiming.isShown() && page.toggleTiming.isLaidOut() && !page.toggleTiming.isLayoutRequested()));
        // The visibility check right after this click is not polled, so it expects the toggle to
        // reveal the repeat row at once.
        page.toggleTiming.performClick();
        assertEquals("no repeat row for a timed ding", View.VISIBLE, page.layoutSendRepeatFrequency.getVisibility());
        assertTrue("the repeat row is not laid out", driver.idleUntil(() -> page.layoutSendRepeatFrequency.isShown() && page.layoutSendRepeatFrequency.isLaidOut() && !page.layoutSendRepeatFrequency.isLayoutRequested()));
        page.layoutSendRepeatFrequency.performClick();

        // The row tap starts the repeat page through an intent; the test catches that intent
        // instead of launching the page itself.
        Intent opened = driver.waitForActivity(DingSelectRepeatModeActivity.class);
        assertNotNull("the repeat page did not open", opened);
        DingSelectRepeatModeActivity repeat = driver.open(DingSelectRepeatModeActivity.class, opened);
        // The label comes from the RepeatFrequency resource, so the match follows the app's own
        // text in any locale.
        String everyDay = repeat.getString(RepeatFrequency.EVERY_DAY.getTextResId());
        ListView list = repeat.findViewById(unnamed.IconResources.id.list_view);
        View row = null;
        // Each row is built fresh through getView with no convert view. The loop stops at the
        // first TextView whose text equals the label, and other row types are skipped. For
        // example, if the label is at position 1, the loop checks i=0, finds it at i=1, and the
        // non-null row ends the loop.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof TextView && everyDay.contentEquals(((TextView) v).getText())) {
                row = v;
            }
        }
        assertNotNull("no \"" + everyDay + "\" on the repeat page", row);
        row.performClick();
        // Back is pressed after the pick, and the create page's text is then polled rather than
        // read at once, since the choice arrives there only after the repeat page is left.
        repeat.onBackPressed();

        assertTrue("the create page does not show the picked repeat: " + page.tvSendRepeatFrequency.getText(),
                driver.idleUntil(() -> everyDay.contentEquals(page.tvSendRepeatFrequency.getText())));
    }
}
