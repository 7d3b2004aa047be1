/*
 * Tests MarqueeView alone in a bare Activity. It starts with two notices and the main looper is
 * advanced 2.5 s, so flipping has begun. The view is then restarted with a single notice and
 * advanced 5 s more. After that it must have no in-animation, one child view, and no animation on
 * that child.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The marquee alone: a list of several notices flips, a single notice stands still.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the view alone: no app start
public class MarqueeViewTest {

    /**
     * Builds a notice with a 1000 ms interval.
     */
    private static MarqueeView.MarqueeContent notice(String text) {
        MarqueeView.MarqueeContent content = new MarqueeView.MarqueeContent();
        content.setText(text);
        content.setInterval(1000);
        return content;
    }

    // several notices, then a single one -> the single notice is shown still, in one view
    @Test
    public void singleNoticeAfterSeveralStopsFlipping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeView marquee = new MarqueeView(activity);
        activity.setContentView(marquee);

        marquee.startWithList(Arrays.asList(notice("first"), notice("second")));
        // 2500 ms covers more than two 1000 ms intervals, so flipping is under way before the list
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        marquee.startWithList(Collections.singletonList(notice("only")));
        // First runs the tasks already due; the following 5000 ms allow five intervals in which
        // any leftover flip would show.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertNull("the single notice keeps the old in-animation", marquee.getInAnimation());
        assertEquals(1, marquee.getChildCount());
        assertNull("the single notice keeps animating", marquee.getChildAt(0).getAnimation());
    }
}
