/*
 * Drives Robolectric's main looper clock forward in fixed steps, so the tip's delayed hide runs at
 * known virtual times while the tip sits as the content view of a plain activity.
 */
package com.calteno.open.video.controller.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The play-rate tip stays two seconds after each speed change, also when the speed is changed
 * again while the first tip still shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRateTipsViewTest {

    @After
    public void handBackInstrumentation() {
        // Runs after each test, also a failing one, so the next test starts with the
        // instrumentation restored.
        HostInstrumentation.restore();
    }

    @Test
    public void secondTipStaysItsFullTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayRateTipsView tips = new PlayRateTipsView(activity);
        activity.setContentView(tips);
        tips.show("1.5X");
        idle(1000);
        tips.show("2.0X");
        // Second tip shown at 1000 ms, now 2500 ms: the first tip's timer was due at 3000 ms at
        // most, and the second tip's runs until 3000 ms.
        idle(1500);
        assertEquals("the second tip was hidden by the first one's timer", View.VISIBLE, tips.getVisibility());
        // At 3100 ms the second tip's two seconds are over.
        idle(600);
        assertEquals(View.GONE, tips.getVisibility());
    }

    private static void idle(long millis) {
        // Runs every task due within the given virtual time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
