package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.LwpServer;
import standin.server.ProfileMoreServices;

/**
 * The feedback page (declared in the manifest; the settings page that links it is not in the
 * repo, so the test opens it by class name) sends the trimmed text to the server, says so and
 * empties the form.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Feedback text -> stored on the server, success toast, form emptied
    @Test
    public void feedbackReachesTheServer() {
        long uid = LwpServer.addUser("13800000099", "secret1", "Fay");
        HomeActivity home = driver.logInToHome("13800000099", "secret1");
        assertNotNull("not logged in", home);

        FeedbackActivity page = driver.open(FeedbackActivity.class, new Intent(home, FeedbackActivity.class));
        EditText text = page.findViewById(R.id.feedback_et);
        text.setText("  The calendar skips Sundays  ");
        page.findViewById(R.id.feedback_submit).performClick();

        assertTrue("the feedback did not reach the server", driver.idleUntil(() ->
                ProfileMoreServices.feedback(uid).size() == 1));
        assertEquals(List.of("The calendar skips Sundays"), ProfileMoreServices.feedback(uid));
        assertTrue("the form was not emptied", driver.idleUntil(() -> text.getText().length() == 0));
        assertEquals(page.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
