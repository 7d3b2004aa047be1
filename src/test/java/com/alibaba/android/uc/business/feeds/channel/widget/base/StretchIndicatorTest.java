package com.alibaba.android.uc.business.feeds.channel.widget.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StretchIndicatorTest {

    // draws the dots and returns "o" for a plain dot and "=" for the stretched one, left to right
    private static String drawn(StretchIndicator indicator) {
        StringBuilder out = new StringBuilder();
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                out.append('o');
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                out.append('=');
            }
        });
        return out.toString();
    }

    // after the count shrinks below the current index, a new index still moves the stretch
    @Test
    public void indexMovesAfterCountShrinks() {
        StretchIndicator indicator = new StretchIndicator(RuntimeEnvironment.getApplication());
        indicator.setDiameter(6);
        indicator.setStretchWidth(12);
        indicator.setCount(5);
        indicator.setCurrentIndex(3);
        indicator.setCount(2);
        indicator.setCurrentIndex(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("o=", drawn(indicator));
    }

    // an index past the last segment is ignored instead of throwing
    @Test
    public void indexPastTheSegmentsIsIgnored() {
        StretchIndicator indicator = new StretchIndicator(RuntimeEnvironment.getApplication());
        indicator.setDiameter(6);
        indicator.setStretchWidth(12);
        indicator.setCount(3);
        indicator.setCurrentIndex(3);
        assertEquals("=oo", drawn(indicator));
    }
}
