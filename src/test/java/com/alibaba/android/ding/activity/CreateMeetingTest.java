package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
import java.util.List;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.AppResources;

/**
 * The user fills in a meeting (subject, place, the colleague invited) on the create-event
 * page and sends it; the server holds the meeting with its time, place and attendee and the page
 * closes. The page is opened by class name with the create info DingNavigator hands it (its
 * openers, the ding tab's create menu and the calendar, are not in this version).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMeetingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A meeting filled in on the create-event page is saved on the server
    @Test
    public void meetingIsCreatedWithItsAttendee() {
        long me = LwpServer.addUser("13500001611", "secret1", "Ada");
        long colleague = LwpServer.addUser("13500001612", "secret2", "Cai");
        HomeActivity home = driver.logInToHome("13500001611", "secret1");
        assertNotNull("not logged in", home);

        DingCreateInfo info = new DingCreateInfo.Builder().setBizType(2)
                .setSelectedUsers(Collections.singletonList(colleague)).createInfo;
        CreateEventActivity page = driver.open(CreateEventActivity.class,
                new Intent(home, CreateEventActivity.class).putExtra("intent_key_create_ding_info", info));
        View send = page.findViewById(AppResources.id.tv_send);
        assertTrue("the send button is not laid out", driver.idleUntil(() -> send.isShown() && send.isLaidOut() && !send.isLayoutRequested()));
        page.subjectEdit.setText("Design review");
        page.addressEdit.setText("Room 5");
        send.performClick();

        assertTrue("the meeting did not reach the server", driver.idleUntil(() -> !DingServices.sentBy(me).isEmpty()));
        List<DingServices.Sent> sent = DingServices.sentBy(me);
        assertEquals(1, sent.size());
        DingServices.Sent meeting = sent.get(0);
        assertEquals(DingServices.BIZ_MEETING, meeting.bizType);
        assertEquals("Design review", meeting.content);
        assertEquals("Room 5", meeting.location);
        assertEquals(Collections.singletonList(colleague), meeting.receivers);
        assertTrue("the meeting has no time", meeting.endTime > meeting.startTime && meeting.startTime > 0);
        assertTrue("the create page stays open", driver.idleUntil(page::isFinishing));
    }
}
