package cn.alrebex.gatewaycenter.iterceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.server.LwpServer;
import standin.server.ProfileMoreServices;

/**
 * A call limited to one a minute goes out once; sent again at once, the gateway's chain
 * answers it "forbidden" without sending it, and the page says it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFrequencyLimitTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // addLimit(url, 60 s) -> first feedback sent, the second refused before the server
    @Test
    public void secondCallWithinTheIntervalIsRefused() {
        long uid = LwpServer.addUser("13800000174", "secret1", "Lim");
        HomeActivity home = driver.logInToHome("13800000174", "secret1");
        assertNotNull("not logged in", home);
        // a phone has been up longer than the interval; the host's clock starts near zero
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        LimitFrequencyRequestInterceptor.instance().addLimit("/r/Adaptor/FeedbackI/submitFeedback", 60_000L);

        FeedbackActivity page = driver.open(FeedbackActivity.class, new Intent(home, FeedbackActivity.class));
        EditText text = page.findViewById(R.id.feedback_et);
        text.setText("first");
        page.findViewById(R.id.feedback_submit).performClick();
        assertTrue("the first call did not reach the server", driver.idleUntil(() ->
                text.getText().length() == 0 && ProfileMoreServices.feedback(uid).size() == 1));

        text.setText("second");
        page.findViewById(R.id.feedback_submit).performClick();
        assertTrue("no failure shown", driver.idleUntil(() ->
                page.getString(R.string.feedback_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of("first"), ProfileMoreServices.feedback(uid));
        assertEquals("second", text.getText().toString());
    }
}
