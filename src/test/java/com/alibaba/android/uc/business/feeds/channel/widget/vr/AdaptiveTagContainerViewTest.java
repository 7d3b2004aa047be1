/*
 * Checks that an adaptive tag row hides a tag that does not fit the offered width and shows it
 * again when a later pass offers more. Three fixed-width children are measured under a 100 px
 * AT_MOST limit and then a 200 px one, with a layout after each measure.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.vr;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptiveTagContainerViewTest {

    // a wrap-content row offered 100px hides the third of 40, 50 and 30px tags, and shows it again when offered 200px
    @Test
    public void hiddenTagShowsAgainWhenMoreWidthIsOffered() {
        Application app = RuntimeEnvironment.getApplication();
        AdaptiveTagContainerView row = new AdaptiveTagContainerView(app);
        // The tags are 40, 50 and 30 px wide. The first two sum to 90 and fit in 100, but adding
        // the third gives 120, which does not.
        for (int width : new int[]{40, 50, 30}) {
            row.addView(new View(app), new LinearLayout.LayoutParams(width, 10));
        }
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        row.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST), height);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertEquals(View.GONE, row.getChildAt(2).getVisibility());

        row.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), height);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertEquals(View.VISIBLE, row.getChildAt(2).getVisibility());
        // With all three tags visible, the wrap-content width is 40 + 50 + 30 = 120, which is
        // below the 200 offered.
        assertEquals(120, row.getMeasuredWidth());
    }
}
