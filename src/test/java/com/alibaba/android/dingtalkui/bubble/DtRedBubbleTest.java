/*
 * Builds the dot with a bubble_size of 40px, measures it, and records the circle it draws through
 * a Canvas subclass. It checks that the width and the drawn circle both follow from that size.
 */
package com.alibaba.android.dingtalkui.bubble;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alibaba.android.dingtalkui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The red dot without text, sized by its bubble_size attribute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DtRedBubbleTest {

    // a 40px dot: measured 40x40, and the dot drawn fills it (center 20,20, radius 20)
    @Test
    public void dotFillsTheGivenSize() {
        DtRedBubble bubble = new DtRedBubble(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.bubble_size, "40px").build());
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(40, bubble.getMeasuredWidth());
        float[] circle = new float[3];
        // Only drawCircle is overridden, to record its last call. Other draw calls go to the plain
        // Canvas.
        bubble.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circle[0] = cx;
                circle[1] = cy;
                circle[2] = radius;
            }
        });
        // With a 40px size, the center is 40 / 2 = 20 on each axis and the radius is 40 / 2 = 20,
        // so the dot fills its box. Each value is checked to within 0.01.
        assertEquals(20f, circle[0], 0.01f);
        assertEquals(20f, circle[1], 0.01f);
        assertEquals(20f, circle[2], 0.01f);
    }
}
