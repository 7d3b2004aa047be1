/*
 * Inflates ImmersiveListenVideoInfoLayout with no observer bound and clicks the first child of the
 * comment item; the click must be handled and not throw.
 */
package com.alibaba.android.uc.business.bailing.widget.bottom;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.Foundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImmersiveListenVideoInfoLayoutTest {

    // tapping the comment item before any observer is bound does not crash
    @Test
    public void commentTapWithoutObserverDoesNotCrash() {
        // Foundation is set up first, before the layout is built.
        Foundation.initWithoutPrivacy(RuntimeEnvironment.getApplication());
        ImmersiveListenVideoInfoLayout layout = new ImmersiveListenVideoInfoLayout(RuntimeEnvironment.getApplication());
        ViewGroup comment = layout.findViewById(R.id.st_feeds_listen_video_bottom_comment);
        // performClick returns true only when a click listener ran, so this also checks that the
        // child has one.
        assertTrue(comment.getChildAt(0).performClick());
    }
}
