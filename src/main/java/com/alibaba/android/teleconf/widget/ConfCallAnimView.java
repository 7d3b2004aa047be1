/*
 * Draws a stroked path that grows one step at a time as a call animation. onDraw centers a square
 * of side centerWidth in the view and, on the first draw after a type change, calls the builder
 * for the chosen type to fill that type's step list, then sets pathBuilt. startPlay posts
 * drawRunnable on the main thread. Each tick appends one step to path, requests a redraw and
 * reposts itself after refreshInterval plus the step's own delay, until the list runs out. The
 * listener is told when stepping starts and ends, and stepping waits until the view has been drawn
 * once.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.teleconf.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ConfCallAnimView extends View {
    private static transient IpChange $ipChange;
    /**
     * Type values for setAnimationType, which ignores anything outside 0 to 3; with type 3,
     * startPlay only requests a redraw and never starts the timer.
     */
    public static final int TYPE_CIRCLE_LINE_ANIMATION = 0;
    public static final int TYPE_LINE_ANIMATION = 1;
    public static final int TYPE_LINE_CIRCLE_ANIMATION = 2;
    public static final int TYPE_NULL_ANIMATION = 3;
    /**
     * Bound to the main looper, so drawRunnable and every change it makes to path run on the UI
     * thread, the same thread as onDraw.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<PathSegment> circleLinePoints;
    private List<PathSegment> linePoints;
    private List<PathSegment> lineCirclePoints;
    private Path path;
    private OnDrawListener onDrawListener;
    /**
     * Defaults used when the XML attributes are absent; -1 is opaque white as an ARGB int.
     */
    private int strokeColor = -1;
    private float strokeWidth = 8.0f;
    private float lineSpacing = 20.0f;
    private float pointSpacing = 30.0f;
    /**
     * Base delay in milliseconds between two steps; a PathPoint's delay is added on top of it.
     */
    private int refreshInterval = 80;
    /**
     * Side of the centered square used for layout; onDraw may shrink it for good when the view is
     * too short.
     */
    private float centerWidth = 240.0f;
    private Paint paint;
    private RectF rectF;
    private int animationType = 0;
    /**
     * Set by onDraw once the step list for the current type is built; setAnimationType clears it.
     */
    private boolean pathBuilt = false;
    /**
     * Index of the next step to append; only setAnimationType resets it, so startPlay after a
     * finished run ends at once without replaying.
     */
    private int pointIndex = 0;
    private Runnable drawRunnable = new Runnable() {

        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "64163")) {
                ipChange.ipc$dispatch("64163", new Object[]{this});
                return;
            }
            boolean drawFinish = false;
            int delayTime = 0;
            // Before the first onDraw after a type change there is nothing to step through, so the
            // tick does nothing and is reposted at the base interval.
            if (pathBuilt) {
                if (path == null) {
                    path = new Path();
                }
                // Fires only while no step has been consumed; if the chosen list is null,
                // onDrawStart and onDrawEnd both fire in the same tick.
                if (pointIndex == 0 && onDrawListener != null) {
                    onDrawListener.onDrawStart();
                }
                List<PathSegment> points = null;
                if (animationType == TYPE_CIRCLE_LINE_ANIMATION) {
                    points = circleLinePoints;
                } else if (animationType == TYPE_LINE_ANIMATION) {
                    points = linePoints;
                } else if (animationType == TYPE_LINE_CIRCLE_ANIMATION) {
                    points = lineCirclePoints;
                }
                if (points != null) {
                    int size = points.size();
                    if (pointIndex < size) {
                        PathSegment point = points.get(pointIndex);
                        if (point != null) {
                            if (point instanceof ArcSegment) {
                                ArcSegment arc = (ArcSegment) point;
                                path.arcTo(arc.oval, arc.startAngle, arc.sweepAngle);
                            } else if (point instanceof PathPoint) {
                                PathPoint pPoint = (PathPoint) point;
                                // The first point starts a new contour and later points draw
                                // straight lines from the previous step, so a PathPoint must come
                                // first.
                                if (pointIndex == 0) {
                                    path.moveTo(pPoint.x, pPoint.y);
                                } else {
                                    path.lineTo(pPoint.x, pPoint.y);
                                }
                                // Only PathPoint steps add extra delay; arc and null steps are
                                // followed by the base interval alone.
                                delayTime = pPoint.delay;
                            }
                        }
                        // postInvalidate makes onDraw repaint the longer path on the next frame.
                        pointIndex += 1;
                        postInvalidate();
                    } else {
                        if (onDrawListener != null) {
                            onDrawListener.onDrawEnd();
                        }
                        // Once every step is used, the runnable stops reposting, so the path stays
                        // fully drawn.
                        drawFinish = true;
                    }
                } else {
                    if (onDrawListener != null) {
                        onDrawListener.onDrawEnd();
                    }
                    drawFinish = true;
                }
            }
            // Reposts itself, so only one chain runs as long as startPlay removes pending copies
            // first.
            if (!drawFinish) {
                handler.postDelayed(this, (long) (refreshInterval + delayTime));
            }
        }
    };

    public interface OnDrawListener {
        void onDrawEnd();

        void onDrawStart();
    }

    public ConfCallAnimView(Context context) {
        this(context, null);
    }

    public ConfCallAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfCallAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64236")) {
            ipChange.ipc$dispatch("64236", new Object[]{this, attrs, Integer.valueOf(defStyle)});
            return;
        }
        // The values read here replace the field defaults; lineSpacing and pointSpacing are not
        // read from XML.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ConfCallAnimView);
        this.strokeWidth = typedArray.getDimension(R.styleable.ConfCallAnimView_callAnimStrokeWidth, this.strokeWidth);
        this.centerWidth = typedArray.getDimension(R.styleable.ConfCallAnimView_callAnimCenterWidth, this.centerWidth);
        this.strokeColor = typedArray.getColor(R.styleable.ConfCallAnimView_callAnimStrokeColor, this.strokeColor);
        this.refreshInterval = typedArray.getInteger(R.styleable.ConfCallAnimView_callAnimRefreshInterval, this.refreshInterval);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.strokeColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.rectF = new RectF();
        // Releases the TypedArray after the last read.
        typedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64269")) {
            ipChange.ipc$dispatch("64269", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        if (this.handler != null) {
            // Stops the repost chain so no ticks run against a detached view.
            this.handler.removeCallbacks(this.drawRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64275")) {
            ipChange.ipc$dispatch("64275", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        if (canvas != null) {
            int width = getWidth();
            int height = getHeight();
            float centerX = (float) (getWidth() / 2);
            float centerY = (float) (getHeight() / 2);
            // Keeps the square inside the view height. For example, with height 200, centerWidth
            // 240 and strokeWidth 8, it becomes 200 - 16 = 184 and stays at that value.
            if (this.centerWidth >= ((float) getHeight())) {
                this.centerWidth = ((float) getHeight()) - (this.strokeWidth * 2.0f);
            }
            // Square of side centerWidth centered on the view, recomputed on every draw from the
            // current size.
            this.rectF.set(centerX - (this.centerWidth / 2.0f), centerY - (this.centerWidth / 2.0f), centerX + (this.centerWidth / 2.0f), centerY + (this.centerWidth / 2.0f));
            // The step list is built only once per type, using the size at the first draw; later
            // size changes do not rebuild it.
            if (!this.pathBuilt) {
                if (this.animationType == TYPE_CIRCLE_LINE_ANIMATION) {
                    buildCircleLine(this.rectF, width, height);
                } else if (this.animationType == TYPE_LINE_ANIMATION) {
                    buildLine(width, height);
                } else if (this.animationType == TYPE_LINE_CIRCLE_ANIMATION) {
                    buildLineCircle(this.rectF, width, height);
                }
                // Set even when the builder added no steps, so the runnable can go on to its end
                // case.
                this.pathBuilt = true;
            }
            // path stays null until the first tick creates it, so the view draws nothing until
            // playback starts.
            if (this.pathBuilt && this.path != null) {
                canvas.drawPath(this.path, this.paint);
            } else {
                // Color 0 is fully transparent, so this branch paints nothing visible.
                canvas.drawColor(0);
            }
        }
    }

    public void startPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64300")) {
            ipChange.ipc$dispatch("64300", new Object[]{this});
            return;
        }
        if (!(this.handler == null || this.animationType == TYPE_NULL_ANIMATION)) {
            // Removing before posting keeps a single tick chain when startPlay is called
            // repeatedly.
            this.handler.removeCallbacks(this.drawRunnable);
            this.handler.post(this.drawRunnable);
        }
        postInvalidate();
    }

    public void setAnimationType(int animationType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64283")) {
            ipChange.ipc$dispatch("64283", new Object[]{this, Integer.valueOf(animationType)});
        } else if (animationType >= 0 && animationType <= 3) {
            this.animationType = animationType;
            // Clearing these makes the next onDraw rebuild the list and the next tick start a
            // fresh path. A running chain is not stopped; it waits until that rebuild happens.
            this.pathBuilt = false;
            this.path = null;
            this.pointIndex = 0;
        }
    }

    public int getAnimationType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64219")) {
            return ((Integer) ipChange.ipc$dispatch("64219", new Object[]{this})).intValue();
        }
        return this.animationType;
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64287")) {
            ipChange.ipc$dispatch("64287", new Object[]{this, onDrawListener});
        } else {
            this.onDrawListener = onDrawListener;
        }
    }

    public void setRefreshInterval(int interval) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64293")) {
            ipChange.ipc$dispatch("64293", new Object[]{this, Integer.valueOf(interval)});
        } else if (interval > 0) {
            this.refreshInterval = interval;
        }
    }

    public int getRefreshInterval() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64229")) {
            return ((Integer) ipChange.ipc$dispatch("64229", new Object[]{this})).intValue();
        }
        return this.refreshInterval;
    }

    private void buildCircleLine(RectF rectRect, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64244")) {
            ipChange.ipc$dispatch("64244", new Object[]{this, rectRect, Integer.valueOf(width), Integer.valueOf(height)});
        }
    }

    private void buildLine(int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64264")) {
            ipChange.ipc$dispatch("64264", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        // Does nothing for a view that has not been laid out yet.
        if (width > 0 && height > 0) {
            if (this.linePoints == null) {
                this.linePoints = new ArrayList<>();
            } else {
                this.linePoints.clear();
            }
            // Worked example with pointSpacing 30 and width 600: the bump zone is 150 wide,
            // halfLineWidth is 75, halfWidth is 300, so the zone is x from 225 to 375, and maxDis
            // is 225, so x runs from 75 to 525.
            int halfLineWidth = ((int) this.pointSpacing * 5) / 2;
            int halfWidth = width / 2;
            int minDisX = halfWidth - halfLineWidth;
            int maxDisX = halfWidth + halfLineWidth;
            int maxDis = ((int) this.pointSpacing * 5) * 3 / 2;
            int end = halfWidth + maxDis;
            // Baseline y lies half a square above the bottom edge less the stroke. For example,
            // with height 400, stroke 8 and centerWidth 240, fixY = 400 - 8 - 120 = 272.
            int fixY = (int) (((float) height) - this.strokeWidth - (this.centerWidth / 2.0f));
            int index = 0;
            // Steps x by pointSpacing. In the example this gives 16 points, 75, 105 and so on up
            // to 525; the strict zone bounds leave 4 of them (255, 285, 315 and 345) as bump
            // points.
            for (int x = halfWidth - maxDis; x <= end; x = (int) (((float) x) + this.pointSpacing)) {
                PathPoint point;
                int y;
                // Points outside the zone lie on the baseline with no extra delay.
                if (x <= minDisX || x >= maxDisX) {
                    point = new PathPoint((float) x, (float) fixY, 0);
                } else {
                    // Bump points carry refreshInterval as their delay, so each waits twice the
                    // base interval and the bump draws more slowly.
                    y = this.refreshInterval;
                    if (index == 0) {
                        // Amplitudes are quarter and half of (centerWidth - strokeWidth), 58 and
                        // 116 with the defaults: down 58, up 116, down 116, up 58, then back to
                        // the baseline.
                        point = new PathPoint((float) x, (int) (((float) fixY) + ((this.centerWidth - this.strokeWidth) / 4.0f)), y);
                    } else if (index == 1) {
                        // Adds a baseline point just before each of the middle peaks, 2/3, 1/2 and
                        // 1/3 of a spacing earlier; the example then holds 16 + 3 = 19 steps.
                        this.linePoints.add(new PathPoint(((float) x) - ((this.pointSpacing * 2.0f) / 3.0f), (float) fixY, y));
                        point = new PathPoint((float) x, (int) (((float) fixY) - ((this.centerWidth - this.strokeWidth) / 2.0f)), y);
                    } else if (index == 2) {
                        this.linePoints.add(new PathPoint(((float) x) - (this.pointSpacing / 2.0f), (float) fixY, y));
                        point = new PathPoint((float) x, (int) (((float) fixY) + ((this.centerWidth - this.strokeWidth) / 2.0f)), y);
                    } else if (index == 3) {
                        this.linePoints.add(new PathPoint(((float) x) - (this.pointSpacing / 3.0f), (float) fixY, y));
                        point = new PathPoint((float) x, (int) (((float) fixY) - ((this.centerWidth - this.strokeWidth) / 4.0f)), y);
                    } else {
                        point = new PathPoint((float) x, (float) fixY, y);
                    }
                    index++;
                }
                this.linePoints.add(point);
            }
        }
    }

    private void buildLineCircle(RectF rectRect, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64254")) {
            ipChange.ipc$dispatch("64254", new Object[]{this, rectRect, Integer.valueOf(width), Integer.valueOf(height)});
        }
    }

    // Arc step of the animated path: drawn with Path.arcTo.
    private class ArcSegment extends PathSegment {
        float startAngle;
        float sweepAngle;
        RectF oval;

        protected ArcSegment() {}
    }

    /**
     * A straight-line step to (x, y), followed by delay extra milliseconds before the next tick.
     */
    public class PathPoint extends PathSegment {
        private static transient IpChange $ipChange;
        float x;
        float y;
        int delay;

        PathPoint(float x, float y, int delay) {
            super();
            this.x = x;
            this.y = y;
            this.delay = delay;
        }

        /**
         * Euclidean distance between the two points; for example, (0,0) to (3,4) gives 5.
         */
        public double lenthToPoint(PathPoint point) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "64187")) {
                return (Double) ipChange.ipc$dispatch("64187", new Object[]{this, point});
            }
            float otherX = point.x;
            float thisX = x;
            float otherY = point.y;
            float thisY = this.y;
            return Math.sqrt((otherX - thisX) * (otherX - thisX) + (otherY - thisY) * (otherY - thisY));
        }
    }

    // Base type of the steps that make up an animated path.
    private class PathSegment {}
}
