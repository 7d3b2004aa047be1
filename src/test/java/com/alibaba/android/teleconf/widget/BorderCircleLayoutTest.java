/*
 * Checks that a BorderCircleLayout with no background, laid out at 200 by 200 inside a FrameLayout
 * and drawn through its parent, draws its ring exactly once. The canvas is a subclass over a real
 * bitmap whose drawArc only counts calls, so the count equals the number of arcs drawn.
 */
package com.alibaba.android.teleconf.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ring drawn by the layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BorderCircleLayoutTest {

    // a layout with no background, drawn by its parent, still draws its ring once
    @Test
    public void ringIsDrawnWithoutBackground() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(new BorderCircleLayout(RuntimeEnvironment.getApplication()));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        int[] arcs = new int[1];
        parent.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcs[0]++;
            }
        });
        // Zero would mean no ring was drawn; more than one would mean the ring was drawn again.
        assertEquals(1, arcs[0]);
    }
}
