/*
 * Asks biz.util.datepicker for a date in the format "Do MMM YYYY", going through PageCalls, which
 * opens the page and sends and answers bridge calls for it. Each test gets a fresh AppDriver from
 * setUp, and tearDown stops it. The test waits for a native DatePickerDialog and picks a day. It
 * then checks that the answer carries that day in the text DateUtil.toDateString makes, not in the
 * page's format.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;

/**
 * A page written for a script date library asks for a date (biz.util.datepicker) in a format the
 * native picker cannot read: the picker still opens and the page gets the day in the app's own
 * date text.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDateFormatFallbackTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pageWithUnreadableFormatStillPicksDate() throws Exception {
        LwpServer.addUser("13800004039", "secret1", "Dora");
        HomeActivity home = driver.logInToHome("13800004039", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://leave.example.test/form.html");

        // No "value" is sent, so only the format is under test.
        String callbackId = page.send("biz.util.datepicker", new JSONObject().put("format", "Do MMM YYYY"));
        // The dialog may show after queued work, so the test idles until the latest dialog is a
        // showing DatePickerDialog.
        assertTrue("no date picker", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is December: the day picked is 21 December 2026.
        dialog.updateDate(2026, 11, 21);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String answer = page.answer(callbackId);
        assertNotNull("the page got no date", answer);
        // Calendar.getInstance keeps today's time of day and only the date is set, so the expected
        // text is whatever DateUtil.toDateString gives for that moment.
        Calendar picked = Calendar.getInstance();
        picked.set(2026, 11, 21);
        assertTrue(answer, answer.contains("\"value\":\"" + DateUtil.toDateString(picked.getTimeInMillis()) + "\""));
    }
}
