/*
 * Draws a horizontal bar split into consecutive segments, left to right, whose widths are
 * proportional to per-item weights read from a ChartAdapter. The adapter supplies a total weight
 * under KEY_WEIGHT_SUM, which maps onto the full bounds width. It also supplies a count, each
 * item's weight under KEY_WEIGHT, and a Drawable that is drawn into that item's slice. setAdapter
 * must be called before draw or getDrawableWidth. getDrawableWidth repeats the same layout
 * arithmetic without drawing, to report how far the segments reach.
 */
package cn.alrebex.android.videorecorder.ui.view.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HSegmentedBarChartDrawable extends Drawable {
    private static transient IpChange $ipChange;

    public static final int KEY_WEIGHT_SUM = 0;
    public static final int KEY_WEIGHT = 2;

    private ChartAdapter adapter;

    private final Rect segmentBounds = new Rect();

    @Override
    public void draw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        // When the static hook reports support for this key, the call is handed to ipc$dispatch
        // and the body below is skipped; every method in these classes starts with this check.
        if (AndroidInstantRuntime.support(ipChange, "14022")) {
            ipChange.ipc$dispatch("14022", new Object[]{this, canvas});
            return;
        }
        final Rect bounds = getBounds();
        final float weightSum = adapter.getFloat(KEY_WEIGHT_SUM);
        // Pixels per unit of weight. For example, bounds 300 px wide with a weight sum of 15000
        // give 0.02, so items weighing 3000 and 4500 cover 0..60 and 60..150.
        final float barWidth = bounds.width() / weightSum;

        float from = bounds.left;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final float to = from + adapter.getFloat(i, KEY_WEIGHT) * barWidth;

            segmentBounds.set((int) from, bounds.top, (int) to, bounds.bottom);
            // A zero-weight item gives an empty slice and is skipped without asking for its
            // drawable. Otherwise the next segment starts where this one ends, and the int casts
            // above truncate fractional edges.
            if (to == from) {
                continue;
            } else {
                from = to;
            }
            final Drawable drawable = adapter.getDrawable(i);
            drawable.setBounds(segmentBounds);
            drawable.draw(canvas);
        }
    }

    public float getDrawableWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14045")) {
            return (float) ipChange.ipc$dispatch("14045", new Object[]{this});
        }
        final Rect bounds = getBounds();
        final float weightSum = adapter.getFloat(KEY_WEIGHT_SUM);
        final float barWidth = bounds.width() / weightSum;

        float from = bounds.left;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final float to = from + adapter.getFloat(i, KEY_WEIGHT) * barWidth;

            if (to == from) {
                continue;
            } else {
                from = to;
            }
        }
        from -= bounds.left;
        // Clamps the reach to 0..width. With the numbers above, weights summing to 18000 would
        // reach 360 px and return 300.
        if (from <= 0) {
            return 0;
        } else if (from >= bounds.width()) {
            return bounds.width();
        } else {
            return from;
        }
    }

    public void setAdapter(ChartAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14089")) {
            ipChange.ipc$dispatch("14089", new Object[]{this, adapter});
            return;
        }
        this.adapter = adapter;
    }

    @Override
    public int getOpacity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14059")) {
            return (int) ipChange.ipc$dispatch("14059", new Object[]{this});
        }
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14139")) {
            ipChange.ipc$dispatch("14139", new Object[]{this, alpha});
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14174")) {
            ipChange.ipc$dispatch("14174", new Object[]{this, cf});
        }
    }
}
