package com.alibaba.alimei.mail.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.R;

/** The full-screen mail guide opens over a screen with its start and skip buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailGuideFullScreenDialogTest {

    // The guide is shown on a screen and its buttons take clicks
    @Test
    public void guideShowsWithItsButtons() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MailGuideFullScreenDialog guide = new MailGuideFullScreenDialog(screen);
        guide.show();
        assertTrue(guide.isShowing());
        assertNotNull(guide.findViewById(R.id.tv_start));
        guide.findViewById(R.id.tv_start).performClick();
        guide.findViewById(R.id.tv_skip).performClick();
        guide.dismiss();
    }
}
