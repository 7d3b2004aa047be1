/*
 * Checks that reporting a loss freezes the account. The page is opened from its scheme with the
 * phone and password filled in. The slider captcha is dragged from the handle to the target with
 * synthetic touch events, and the first menu action submits once it is enabled. The server is then
 * checked for the frozen account, and the result page for the success hint. The start screen and
 * the package check settle before the page is created, and the clock moves on before the tap.
 */
package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LoginMoreServices;
import standin.server.LwpServer;

/**
 * The report-loss page (its route, SchemeConsts.ACTIVITY_SCHEME_REPORT_LOSS): phone,
 * password and the slider passed, Next freezes the account on the server and the result page
 * (login_action_result.html) says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportLossTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Phone + password + slider -> Next -> account frozen, result page
    @Test
    public void reportingLossFreezesAccount() {
        long me = LwpServer.addUser("13800000065", "secret65", "Lou");
        assertNotNull("the start screen did not open", driver.openSignIn());
        // the app's package check (see AppDriver.open) closes the screens created after it runs
        driver.idleUntil(() -> StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID);
        // The page is opened by its route URI through ACTION_VIEW.
        ReportLossActivity page = driver.open(ReportLossActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeConsts.ACTIVITY_SCHEME_REPORT_LOSS)));
        ((EditText) page.findViewById(R.id.et_phone_input)).setText("13800000065");
        ((EditText) page.findViewById(R.id.et_pwd_login)).setText("secret65");

        ViewGroup track = page.findViewById(R.id.verify_security_ln);
        // The slider needs at least three children, because the last two are used as the target
        // and the handle.
        assertTrue("the slider was not laid out", driver.idleUntil(() -> track.getChildCount() >= 3));
        // The second-to-last child is the drop target and the last child is the draggable handle.
        View target = track.getChildAt(track.getChildCount() - 2);
        View handle = track.getChildAt(track.getChildCount() - 1);
        // While the handle's width is zero it is not laid out, and its screen position is not yet
        // meaningful.
        driver.idleUntil(() -> handle.getWidth() > 0);
        int[] from = new int[2];
        handle.getLocationOnScreen(from);
        // The drag starts one pixel right of the handle's left edge and five pixels below its top,
        // and ends two pixels past the target's left.
        slide(handle, from[0] + 1, target.getLeft() + 2, from[1] + 5);

        Menu menu = shadowOf(page).getOptionsMenu();
        // Next is the action view of the first options-menu item; the test waits for it to become
        // enabled once the slider passes.
        View next = menu.getItem(0).getActionView();
        assertTrue("the slider did not pass", driver.idleUntil(next::isEnabled));
        // taps within the first moments of the clock are dropped by the page's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next.performClick();

        // The result page's intent is caught first; the server state is checked before that page
        // is created.
        Intent result = driver.waitForActivity(ActionResultActivity.class);
        assertNotNull("no result page", result);
        assertTrue("the account was not frozen", LoginMoreServices.isFrozen(me));
        ActionResultActivity shown = driver.open(ActionResultActivity.class, result);
        // The hint must equal the success content string from resources.
        assertEquals(shown.getString(R.string.login_report_loss_success_content3),
                ((TextView) shown.findViewById(R.id.action_result_hint)).getText().toString());
    }

    /**
     * Simulates a drag: one DOWN at fromX, eleven MOVE events, then UP at toX, all sharing the
     * same down time.
     */
    private static void slide(View handle, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            // Step 0 moves only one pixel past the DOWN point, and steps 1 to 10 move linearly.
            // For example, from 100 to 200, step 5 is at 150.
            float x = i == 0 ? fromX + 1 : fromX + (toX - fromX) * i / steps;
            // Event times advance 40 ms per step, so the moves span 400 ms and the UP comes at 420
            // ms.
            handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 40L * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 40L * steps + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
