package com.alibaba.android.rimet.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.LwpServer;
import standin.server.NotifyServices;

/**
 * A notice-board alert the server pushes reaches the receiver the app registers at log-in,
 * is decoded and answered with a success ack.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardPushTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Push on /s/biz/notice_board_v2 -> NotificationAlertPushReceiver decodes it -> ack 200 to the server
    @Test
    public void noticeBoardPushIsAcked() {
        long me = LwpServer.addUser("13800000461", "secret1", "Nora");
        assertNotNull("not logged in", driver.logInToHome("13800000461", "secret1"));

        assertEquals(1, NotifyServices.pushNoticeBoard(me, "nb-1", "Holiday", "Office closed on Friday", true));
        assertTrue("the notice was not acked",
                driver.idleUntil(() -> !LwpServer.pushAcks(NotifyServices.NOTICE_BOARD_TOPIC).isEmpty()));
        assertEquals(Collections.singletonList(200), LwpServer.pushAcks(NotifyServices.NOTICE_BOARD_TOPIC));
    }
}
