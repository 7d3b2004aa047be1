/*
 * Builds a LiveNoticeView under a plain Application, with no app start-up. The test shows a titled
 * notice, closes the view, then shows a later notice with an empty title, and checks the view
 * stays GONE.
 */
package com.alibaba.android.uc.business.liveroom.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveNoticeViewTest {

    /**
     * Name and content are fixed, so only the title and the query timestamp differ between the
     * notices of a test.
     */
    private static LiveNoticeModel notice(String title, long time) {
        LiveNoticeModel model = new LiveNoticeModel();
        model.noticeName = "name";
        model.noticeTitle = title;
        model.noticeContent = "content";
        model.queryTimestamp = time;
        return model;
    }

    // a newer notice with an empty title keeps the card hidden instead of showing the old title
    @Test
    public void emptyTitleKeepsCardHidden() {
        LiveNoticeView view = new LiveNoticeView(RuntimeEnvironment.getApplication());
        view.show(notice("old title", 1), null);
        // The close sits between the two shows. The second notice's timestamp, 2, is later than
        // the first one's, 1.
        view.close();
        view.show(notice("", 2), null);
        // GONE and not INVISIBLE, so the card takes no layout space.
        assertEquals(View.GONE, view.getVisibility());
    }
}
