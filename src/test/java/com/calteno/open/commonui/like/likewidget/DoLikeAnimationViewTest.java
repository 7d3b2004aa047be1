/*
 * Sets up a plain Robolectric Activity, creates a DoLikeAnimationView from only a context, as
 * inflation does, and checks that the view attaches to the window once it is the content view. The
 * host instrumentation is restored afterwards.
 */
package com.calteno.open.commonui.like.likewidget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The like animation view made by a plain constructor, as layout inflation makes it. */
@RunWith(RobolectricTestRunner.class)
public class DoLikeAnimationViewTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void viewWithoutBuilderAttachesToWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoLikeAnimationView view = new DoLikeAnimationView(activity);
        activity.setContentView(view);
        assertTrue(view.isAttachedToWindow());
    }
}
