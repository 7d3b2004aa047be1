/*
 * Builds a LiveRoomVideoWidget.VideoCoverWidget under a plain Application and binds it twice. The
 * first bind gives a room with status 2, the second a room with status 0 that starts one hour
 * later. The test then reads the cover's first direct TextView child and expects its text to be
 * empty.
 */
package com.alibaba.android.uc.business.liveroom.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomVideoWidgetTest {

    /**
     * Wraps a LiveRoom with the given start time and status in an Article, the type bind takes.
     */
    private static Article room(int liveStatus, long startTime) {
        Article article = new Article();
        article.getBean().liveRoom = new LiveRoom();
        article.getBean().liveRoom.setLiveStatusInfo(startTime, liveStatus);
        return article;
    }

    /**
     * Looks only at direct children and matches only the framework TextView type imported here,
     * not android.widget.TextView. If none is found it returns null, and the test's getText call
     * then throws.
     */
    private static TextView statusText(ViewGroup cover) {
        for (int i = 0; i < cover.getChildCount(); i++) {
            View child = cover.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
        }
        return null;
    }

    // a cover rebound from a finished room to a room not yet started shows no status text
    @Test
    public void rebindToNotStartedRoomClearsStatusText() {
        LiveRoomVideoWidget.VideoCoverWidget cover =
                new LiveRoomVideoWidget.VideoCoverWidget(RuntimeEnvironment.getApplication());
        // The first bind sets up the status text of a finished room, so the second bind must clear
        // text that is actually present.
        cover.bind(room(2, 0));
        // A start 3_600_000 ms (one hour) after now, so the room has not started.
        cover.bind(room(0, System.currentTimeMillis() + 3_600_000L));
        assertEquals("", statusText(cover).getText().toString());
    }
}
