/*
 * Draws rings that spread out from a centre and fade away. startAnim seeds one ring and posts a
 * SafeRunnable that invalidates the view every 50 ms. Each onDraw paints the rings, then grows and
 * fades them, adds a new ring once the newest passes spawnRadius, and drops the oldest. cancelAnim
 * stops the frames and posts a task that clears the list. Detaching removes the runnable, so the
 * next startAnim builds a new one.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    private static transient IpChange $ipChange;
    private static final String TAG = WaveView.class.getSimpleName();

    private List<WaveCircle> circles = null;
    private float centerX = 0;
    /**
     * These defaults are replaced by the wvCircleColor and wvCircleInnerRadius XML attributes when
     * they are set.
     */
    private int circleColor = getResources().getColor(R.color.wave_color);
    private float innerRadius = AndTools.dp2pxFloat(getContext(), 30.0f);
    private float spawnRadius;
    private float radiusStep;
    private int alphaStep;
    private boolean running;
    private Runnable frameRunnable;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circles = new ArrayList<>();
        running = false;
        frameRunnable = new SafeRunnable(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WaveView);
        if (null != a) {
            circleColor = a.getColor(R.styleable.WaveView_wvCircleColor, circleColor);
            innerRadius = a.getDimension(R.styleable.WaveView_wvCircleInnerRadius, innerRadius);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(AndroidInstantRuntime.support($ipChange, "74068")){
            $ipChange.ipc$dispatch("74068", new Object[]{this,canvas});
            return;
        }
        super.onDraw(canvas);
        // The geometry needs the width, so it is worked out on the first draw. A centerX of 0
        // means it is not known yet. For width 300 and innerRadius 90: centerX 150, gap 60,
        // radiusStep 2, alphaStep 20, spawnRadius 110.
        if (0 == centerX) {
            centerX = getWidth() / 2;
            radiusStep = (float) (((centerX - innerRadius) * 0.1) / 3);
            alphaStep = (int) ((centerX - innerRadius) / 3);
            spawnRadius = innerRadius + (centerX - innerRadius) / 3;
        }
        drawCircles(canvas);
    }

    private void drawCircles(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "74059")) {
            $ipChange.ipc$dispatch("74059", new Object[]{this, canvas});
            return;
        }
        for (WaveCircle circle : circles) {
            // centerX is used for both coordinates, so the rings are centred at (width/2,
            // width/2).
            canvas.drawCircle(centerX, centerX, circle.radius, circle.paint);
            // Each ring is drawn in its current state and only then advanced, so the next frame
            // shows the change.
            circle.addRadius(radiusStep);
            circle.desAlpha(alphaStep);
        }
        int num = circles.size();
        // With no rings, as before startAnim or after cancelAnim, nothing spawns and the view
        // stays blank.
        if (num < 1) {
            return;
        }
        // In the example a ring starts at 90 and grows by about 2 per frame, so a new ring appears
        // roughly every 10 frames.
        if (circles.get(num - 1).radius > spawnRadius) {
            WaveCircle waveCircle = new WaveCircle(circleColor, innerRadius, 255);
            circles.add(waveCircle);
        }
        // num is the size before any spawn, so num > 3 means at least four rings. At most one ring
        // leaves per frame. With alphaStep 20, a ring starting at 255 reaches the floor of 10
        // after 13 steps.
        if (num > 3 || circles.get(0).alpha == 10 || circles.get(0).radius > centerX) {
            circles.remove(0);
        }
    }

    /**
     * Calls while running are ignored. The runnable is rebuilt if onDetachedFromWindow set it to
     * null.
     */
    public synchronized void startAnim() {
        if (AndroidInstantRuntime.support($ipChange, "74072")) {
            $ipChange.ipc$dispatch("74072", new Object[]{this});
            return;
        }
        if (running) {
            return;
        }
        circles.clear();
        if (null == frameRunnable) {
            frameRunnable = new SafeRunnable(this);
        }
        WaveCircle waveCircle = new WaveCircle(circleColor, innerRadius, 255);
        circles.add(waveCircle);
        MainLooperHandler.instance().post(frameRunnable);
        running = true;
    }

    public synchronized void cancelAnim() {
        if (AndroidInstantRuntime.support($ipChange, "74053")) {
            $ipChange.ipc$dispatch("74053", new Object[]{this});
            return;
        }
        if (!running) {
            return;
        }
        // The pending frame is removed first so no more redraws are queued. The clearing is then
        // posted through the same handler, and invalidate redraws the view with no rings.
        MainLooperHandler.instance().removeCallbacks(frameRunnable);
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "74038")) {
                    $ipChange.ipc$dispatch("74038", new Object[]{this});
                    return;
                }
                circles.clear();
                invalidate();
            }
        });
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "74064")) {
            $ipChange.ipc$dispatch("74064", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Resetting running lets a later startAnim start over with a fresh runnable.
        if (null != frameRunnable) {
            MainLooperHandler.instance().removeCallbacks(frameRunnable);
            frameRunnable = null;
        }
        running = false;
    }

    /**
     * Holds the view weakly so the handler queue does not keep a detached view alive. It reposts
     * itself every 50 ms, about 20 frames per second, until its callbacks are removed or the view
     * is collected.
     */
    public static class SafeRunnable implements Runnable {
        private static transient IpChange $ipChange;
        /**
         * If the view has been collected, get returns null and the runnable stops reposting
         * itself.
         */
        private WeakReference<WaveView> viewRef;

        public SafeRunnable(WaveView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "74043")) {
                $ipChange.ipc$dispatch("74043", new Object[]{this});
                return;
            }
            if (null != viewRef) {
                WaveView view = viewRef.get();
                if (null != view) {
                    view.invalidate();
                    MainLooperHandler.instance().postDelayed(this, 50);
                }
            }
        }
    }
}
