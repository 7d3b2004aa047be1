/*
 * Opens the call-quality page by its class with a session string and a quality time. The test
 * first tries to submit with nothing chosen, then picks the third problem and submits. Results are
 * read back from CallServices.feedbacks(), whose entries take the form uid:session:rating.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.CallServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The call-quality page (opened by its class: nothing in this version opens it): the user picks
 * the problem the call had and submits; the rating reaches the server and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CallQualityFeedbackTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // call-quality feedback
    @Test
    public void theChosenProblemIsSentForTheCall() {
        long me = LwpServer.addUser("13600053101", "secret1", "Hana");
        assertNotNull("not logged in", driver.logInToHome("13600053101", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleConfFeedbackActivity.class);
        open.putExtra("message", "session-31");
        open.putExtra("conf_quality_time", 90L);
        TeleConfFeedbackActivity page = driver.open(TeleConfFeedbackActivity.class, open);
        assertNotNull("the feedback page did not open", page);
        ListView problems = page.findViewById(R.id.quality_problems_list);
        // The problem list must offer six entries.
        assertEquals(6, problems.getAdapter().getCount());

        // submitting with no problem chosen is refused on the page
        View submit = page.findViewById(R.id.conf_quality_confirm);
        // With no choice made, the click only shows the tip toast, and the server receives
        // nothing.
        submit.performClick();
        assertTrue(ShadowToast.showedToast(page.getString(R.string.conf_txt_quality_problem_toast_tip)));
        assertTrue(CallServices.feedbacks().isEmpty());

        String interrupted = page.getString(R.string.conf_txt_feedback_problem_300);
        // Position 2 is the third entry, whose text must be the interrupted-call problem string.
        problems.performItemClick(null, 2, 2);
        assertTrue(((TextView) problems.getAdapter().getView(2, null, problems)).getText().toString().equals(interrupted));
        submit.performClick();
        assertTrue("no rating on the server", driver.idleUntil(() -> !CallServices.feedbacks().isEmpty()));
        // Choosing position 2 is recorded as rating 3, together with the user id and the message
        // extra given when opening.
        assertEquals(Collections.singletonList(me + ":session-31:3"), CallServices.feedbacks());
        // The page is expected to finish after a successful submit; the wait allows that to happen
        // later than the click.
        assertTrue("the page stayed", driver.idleUntil(page::isFinishing));
    }
}
