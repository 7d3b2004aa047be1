/*
 * Drives the SMS code request through the slider captcha in Robolectric. The test goes from the
 * sign-in screen through its SMS link to the sign-up page, where it enters a phone number and
 * ticks the checkbox. It listens for the local broadcast "action_sliding_verify" and then taps
 * next. On the captcha page it finds the handle and the target in the slider track and drags the
 * handle onto the target with a synthetic gesture. It then checks that the broadcast carried a
 * token and a status, that the page finished, and that the server got the code request. A fresh
 * AppDriver is made in setUp and stopped in tearDown.
 */
package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * Asking for an SMS code on the sign-up page (from the start screen's SMS log-in link)
 * first shows the slider captcha; sliding the handle onto the target passes it, the page hands
 * the captcha's token back to the sign-up page, and that asks the server for the code with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderCaptchaTest {

    /**
     * Starts and opens each activity and runs the main looper for the test; a new one is made for
     * every test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        // Wraps the Robolectric application.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Ends what setUp started, so the next test begins with a new driver.
        driver.stop();
    }

    // Slide onto the target -> token handed back -> code asked for with the captcha result
    @Test
    public void slidingOntoTargetPassesAndHandsBackToken() {
        SignUpWithPwdActivity start = driver.openSignIn();
        assertNotNull("the start screen did not open", start);
        start.smsLoginView.performClick();
        // waitForActivity returns the intent the SMS link started, and open launches
        // SignUpActivity with that intent.
        SignUpActivity signUp = driver.open(SignUpActivity.class, driver.waitForActivity(SignUpActivity.class));
        ((EditText) signUp.findViewById(R.id.et_phone)).setText("13800000061");
        // idleUntil keeps the looper running until the checkbox container has a width, so the
        // click below lands on a laid-out view.
        assertTrue("the page is not laid out", driver.idleUntil(() -> signUp.findViewById(R.id.checkbox_container).getWidth() > 0));
        signUp.findViewById(R.id.checkbox_container).performClick();
        List<Intent> results = new ArrayList<>();
        // The receiver is registered before next is tapped so the captcha's broadcast cannot
        // arrive unseen; every matching intent is added to results.
        LocalBroadcastManager.getInstance(signUp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("action_sliding_verify"));
        signUp.findViewById(R.id.btn_next).performClick();

        Intent captcha = driver.waitForActivity(SlidingVerificationActivity.class);
        assertNotNull("the slider captcha did not open", captcha);
        SlidingVerificationActivity page = driver.open(SlidingVerificationActivity.class, captcha);
        ViewGroup track = page.findViewById(R.id.verify_security_ln);
        // Waits for at least three children because the target and the handle are taken as the
        // last two.
        assertTrue("the slider was not laid out", driver.idleUntil(() -> track.getChildCount() >= 3));
        // placeSlideButtons adds the arrow, the target and then the handle
        View target = track.getChildAt(track.getChildCount() - 2);
        View handle = track.getChildAt(track.getChildCount() - 1);
        // Screen coordinates read before layout would be zero, so this waits for the handle to get
        // a width.
        driver.idleUntil(() -> handle.getWidth() > 0);
        int[] from = new int[2];
        int[] to = new int[2];
        handle.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        // Starts one pixel inside the handle's left edge, ends at the target's left x, and keeps y
        // five pixels below the handle's top. For example, handle x 100 and target x 300 give a
        // drag from 101 to 300.
        slide(handle, from[0] + 1, to[0], from[1] + 5);

        // The captcha answers through the broadcast registered above, so a non-empty list means it
        // passed.
        assertTrue("the captcha did not pass", driver.idleUntil(() -> !results.isEmpty()));
        assertTrue(page.isFinishing());
        assertNotNull("no token handed back", results.get(0).getStringExtra("NOCAPTCHA_TOKEN"));
        assertEquals("102", results.get(0).getStringExtra("NOCAPTCHA_STATUS"));
        // requestHeaders returns non-null once the server has seen a request on that path.
        assertTrue("the code was not asked for with the captcha result", driver.idleUntil(() ->
                LwpServer.requestHeaders("/r/Adaptor/LoginI/sendVerifyCodeWithNocaptcha") != null));
    }

    /**
     * Sends one DOWN at fromX, eleven MOVEs (i = 0 to 10) 40 ms apart, and an UP 20 ms after the
     * last move, all with the same downTime. For fromX 101 and toX 301, the moves go to 102, 121,
     * 141 and so on up to 301, and the UP lands at down+420 ms.
     */
    private static void slide(View handle, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten steps split the distance into tenths; the i = 0 move is only a one-pixel nudge.
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            // the finger starts moving a pixel at a time
            float x = i == 0 ? fromX + 1 : fromX + (toX - fromX) * i / steps;
            handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 40L * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        handle.dispatchTouchEvent(MotionEvent.obtain(down, down + 40L * steps + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
