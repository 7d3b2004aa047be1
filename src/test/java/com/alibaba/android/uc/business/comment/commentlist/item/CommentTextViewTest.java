/*
 * A Robolectric unit test that sends a CommentTextView a down event and advances the shadow clock
 * by 600 ms. It then sends a move one pixel along x and checks that the position-aware long click
 * listener received the view itself.
 */
package com.alibaba.android.uc.business.comment.commentlist.item;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentTextViewTest {

    // holding past 500 ms and then moving slightly calls the long click listener
    @Test
    public void holdAndMoveCallsLongClickListener() {
        CommentTextView view = new CommentTextView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener record the view it was called with.
        View[] pressed = new View[1];
        view.setOnLongClickListener(new CommentTextView.IPosOnLongLickListener() {
            @Override
            public void onLongClick(PointF pt, View v) {
                pressed[0] = v;
            }
        });
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, and only the move carries the later event time, so
        // 600 ms separate them.
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The clock is advanced instead of slept, so uptimeMillis moves on without any real
        // waiting.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, 11, 10, 0));

        assertSame(view, pressed[0]);
    }
}
