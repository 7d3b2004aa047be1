/*
 * Walks from a meeting's detail page to its minutes page. Ada organizes a meeting that starts in
 * one hour, with one task made under it and one unrelated ding. The detail page builds the
 * attendee view inside the comment list's header, so the test polls that header until the view is
 * visible. A navigator hook is then chained in front of the existing one to record opened URLs
 * before the recorder row is tapped. Tapping the attendees opens the minutes page, whose adapter
 * must hold the meeting as header and only the sub-task as items.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.doraemon.navigator.NavigatorHook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.DingServices;
import standin.server.LwpServer;
import unnamed.AppResources;

/**
 * The organizer of a meeting taps its attendees on the meeting's detail page; the minutes
 * page (its route) lists the meeting with the tasks made under it (from the server's ding list),
 * newest first. The recorder row opens the recorder page's URL (a URL alone, no class stands for
 * it).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMinutesTest {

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

    // The meeting's tasks are listed under it
    @Test
    public void meetingTasksAreListed() {
        long ada = LwpServer.addUser("13500001571", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001572", "secret2", "Cai");
        long now = System.currentTimeMillis();
        // 3_600_000 ms is one hour, so the meeting runs from one hour to two hours from now, with
        // Cai invited.
        long meeting = DingServices.addMeeting(ada, "Launch review", now + 3_600_000L, now + 7_200_000L, cai);
        DingServices.addSubTask(meeting, ada, "Draft the launch plan", cai);
        // A plain ding with no link to the meeting; if it showed up, the minutes item count would
        // become 3 instead of 2.
        DingServices.addDing(ada, "Unrelated ding", cai);
        HomeActivity home = driver.logInToHome("13500001571", "secret1");
        assertNotNull("not logged in", home);
        // The organizer has seen the meeting page's first-time tip before (its popup is left out).
        unnamed.Preferences.putBoolean("pref_key_ding_check_in_conference_more_first_tips", false);

        DingDetailActivity detail = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(meeting)));
        ListView comments = detail.findViewById(AppResources.id.ding_comment_list);
        // A one-element array lets the polling lambda hand the found view out, since a lambda
        // cannot assign a local variable.
        View[] attendees = new View[1];
        assertTrue("the meeting did not load", driver.idleUntil(() -> {
            // The header exists only once the adapter is set and a header view is registered;
            // until then the view is null and the poll goes on.
            View header = comments.getAdapter() == null || comments.getHeaderViewsCount() == 0 ? null
                    : comments.getAdapter().getView(0, null, comments);
            attendees[0] = header == null ? null : header.findViewById(AppResources.id.view_receiver);
            return attendees[0] != null && attendees[0].getVisibility() == View.VISIBLE;
        }));
        List<String> urls = new ArrayList<>();
        // The hook already stored under this key is kept and called after the recorder, so the
        // app's own navigation still runs; with no earlier hook, the new one returns true.
        NavigatorHook appHook = NavHookerMap.mPriorHookers.get(4);
        NavHookerMap.registerHooker((context, intent) -> {
            urls.add(String.valueOf(intent.getData()));
            return appHook == null || appHook.hook(context, intent);
        });
        ((View) attendees[0].getParent()).findViewById(AppResources.id.view_recorder).performClick();
        assertTrue("the recorder page's URL was not opened: " + urls,
                driver.idleUntil(() -> urls.contains("https://qr.dingtalk.com/ding/ding_meeting_recorder")));
        attendees[0].performClick();

        Intent opened = driver.waitForActivity(DingMeetingMinutesActivity.class);
        assertNotNull("the minutes page did not open", opened);
        DingMeetingMinutesActivity minutes = driver.open(DingMeetingMinutesActivity.class, opened);
        // Two items means the meeting header plus one task; the next lines pin down which is
        // which.
        assertTrue("the meeting's task is not listed", driver.idleUntil(() -> minutes.recyclerView.getAdapter() != null
                && minutes.recyclerView.getAdapter().getItemCount() == 2));
        unnamed.MeetingMinutesAdapter adapter = (unnamed.MeetingMinutesAdapter) minutes.recyclerView.getAdapter();
        assertEquals(meeting, adapter.headerDing.getDingId());
        assertEquals(1, adapter.items.size());
        // The task's content is cast to the text content type, so its text can be compared with
        // what addSubTask stored.
        assertEquals("Draft the launch plan", ((com.alibaba.android.ding.base.objects.ObjectDingContent.ContentText)
                adapter.items.get(0).getDingContent()).getTextContent());
    }
}
