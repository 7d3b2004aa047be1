/*
 * Draws a looping fall of bitmaps across the view. A fixed pool of twenty BitmapRender slots is
 * created once, sized on the first real layout, and given a bitmap picked at random from the
 * current list on each restart. fillAndStart records the request, then either clears the bitmaps
 * or loads them through the BitmapConverter, and restarts. The converter's success callback
 * restarts again with the decoded bitmaps. onDraw advances a shared clock, draws every slot and
 * reposts itself until all slots report done, telling the listener when animating starts and ends.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class FallingView extends View {
    /**
     * When the runtime support check reports a replacement for a method, that method forwards its
     * arguments through this hook and skips its own body; the same guard opens every method below.
     */
    private static transient IpChange $ipChange;

    /**
     * True from the first unfinished frame with at least one valid slot until the frame in which
     * every slot is done; restart clears it so the start event can fire again.
     */
    private boolean animating;
    private BitmapConverter bitmapConverter;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private OnAnimationStatusChangedListener animationListener;
    /**
     * Animation clock shared by all slots; it advances by 5 per drawn frame rather than by wall
     * time, so a slow frame rate slows the fall.
     */
    private long elapsedTime;
    /**
     * Reposted from onDraw to keep frames coming; both places that post it first remove any queued
     * copy, so at most one is pending.
     */
    private Runnable invalidateTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73884")) {
                ipChange.ipc$dispatch("73884", new Object[]{this});
                return;
            }
            invalidate();
        }
    };
    private Paint paint;
    /**
     * Token for the latest fillAndStart call; converter callbacks compare against it by reference
     * and drop results of superseded requests.
     */
    private Object pendingRequest;
    private java.util.Random random;
    private BitmapRender[] renders;
    /**
     * Set on the first real size change so that later layout changes do not reassign the slots'
     * bounds and bitmaps.
     */
    private boolean sized;

    public FallingView(Context context) {
        super(context);
        initRenders();
    }

    public FallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenders();
    }

    public FallingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenders();
    }

    /**
     * Does nothing without a converter; the current pendingRequest is passed as the request token
     * so the callback can tell whether a newer call has replaced it.
     */
    private void loadBitmaps(List<String> images) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73890")) {
            ipChange.ipc$dispatch("73890", new Object[]{this, images});
            return;
        }
        if (bitmapConverter != null) {
            BitmapConverter.ConvertCallback callback = new BitmapConverter.ConvertCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onFail(Object req) {
                    final IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73878")) {
                        ipChange.ipc$dispatch("73878", new Object[]{this, req});
                        return;
                    }
                }

                @Override
                public void onSuccess(List<Bitmap> bitmaps, Object req) {
                    final IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "73880")) {
                        ipChange.ipc$dispatch("73880", new Object[]{this, bitmaps, req});
                        return;
                    }
                    // only apply the result of the latest request
                    if (req == pendingRequest) {
                        // A null result empties the list, so the following restart gives every
                        // slot a null bitmap.
                        if (bitmaps != null) {
                            FallingView.this.bitmaps = bitmaps;
                        } else {
                            FallingView.this.bitmaps.clear();
                        }
                        restart();
                    }
                }
            };
            // When the view is hosted in an Activity, the callback is wrapped by
            // DoraemonTools.newCallback together with that Activity before it is handed to the
            // converter.
            if (getContext() != null && (getContext() instanceof Activity)) {
                callback = DoraemonTools.newCallback(callback, BitmapConverter.ConvertCallback.class, (Activity) getContext());
            }
            bitmapConverter.convert(images, pendingRequest, callback);
        }
    }

    /**
     * Builds the random source, the shared fill paint and twenty slots with zero size, no bitmap
     * and a random delay from 0 to 999; the real size arrives later through resize.
     */
    private void initRenders() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73894")) {
            ipChange.ipc$dispatch("73894", new Object[]{this});
            return;
        }
        random = new java.util.Random();
        paint = new Paint(1);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        renders = new BitmapRender[20];
        for (int i = 0; i < 20; i++) {
            renders[i] = BitmapRender.create(0, 0, paint, null, random.nextInt(1000));
        }
    }

    /**
     * Recycles each non-null bitmap but leaves the list itself untouched, so callers clear it
     * right afterwards to keep recycled bitmaps from being handed to slots.
     */
    private void recycleBitmaps() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73905")) {
            ipChange.ipc$dispatch("73905", new Object[]{this});
            return;
        }
        if (!bitmaps.isEmpty()) {
            for (Bitmap b : bitmaps) {
                if (b != null) {
                    b.recycle();
                }
            }
        }
    }

    /**
     * Example: an empty or null list recycles and clears the bitmaps and restarts with empty
     * slots. Two URLs are copied for loading, restart runs after the load is requested, and the
     * success callback restarts again with the decoded bitmaps. The caller's list object, not the
     * copy, becomes the request token.
     */
    public void fillAndStart(List<String> images) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73893")) {
            ipChange.ipc$dispatch("73893", new Object[]{this, images});
            return;
        }
        pendingRequest = images;
        if (images == null || images.isEmpty()) {
            recycleBitmaps();
            bitmaps.clear();
        } else {
            loadBitmaps(new ArrayList<>(images));
        }
        restart();
    }

    public boolean isAnimating() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73896")) {
            return (Boolean) ipChange.ipc$dispatch("73896", new Object[]{this});
        }
        return animating;
    }

    @Override
    protected void onDetachedFromWindow() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73897")) {
            ipChange.ipc$dispatch("73897", new Object[]{this});
            return;
        }
        // Stops the frame loop, frees the bitmaps and detaches them from every slot so that no
        // slot keeps a recycled bitmap.
        super.onDetachedFromWindow();
        removeCallbacks(invalidateTask);
        recycleBitmaps();
        bitmaps.clear();
        for (BitmapRender renderer : renders) {
            renderer.updateBitmap(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73898")) {
            ipChange.ipc$dispatch("73898", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        elapsedTime += 5;
        // Removing the queued task first keeps a draw triggered from elsewhere from leaving two
        // frame tasks queued.
        removeCallbacks(invalidateTask);
        // valid becomes true if any slot is valid, while isDone stays true only if every slot is
        // done at the view's height. Example: nineteen finished slots and one still falling keep
        // the loop running.
        boolean valid = false;
        boolean isDone = true;
        for (BitmapRender renderer : renders) {
            renderer.draw(canvas, elapsedTime);
            isDone = isDone && renderer.isDone(getHeight(), elapsedTime);
            valid |= renderer.isValid();
        }
        // Once all slots are done the loop stops by not reposting; the end event fires only if a
        // start was reported.
        if (isDone) {
            if (animating) {
                animating = false;
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
            return;
        }
        // The start event needs at least one valid slot, so a run with no valid slot keeps
        // redrawing without ever reporting a start.
        if (!animating && valid) {
            animating = true;
            if (animationListener != null) {
                animationListener.onAnimationStart();
            }
        }
        postDelayed(invalidateTask, 5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73901")) {
            ipChange.ipc$dispatch("73901", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)});
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first change that actually alters the size triggers resize.
        if ((w != oldw || h != oldh) && !sized) {
            sized = true;
            resize(w, h);
        }
    }

    /**
     * Gives each slot the new bounds, a fresh random delay and a random bitmap; with no bitmaps
     * every slot gets null.
     */
    protected void resize(int w, int h) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73908")) {
            ipChange.ipc$dispatch("73908", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h)});
            return;
        }
        Bitmap bitmap = null;
        for (int i = 0; i < 20; i++) {
            if (bitmaps != null && !bitmaps.isEmpty()) {
                bitmap = bitmaps.get(random.nextInt(bitmaps.size()));
            }
            renders[i].update(w, h, paint, bitmap, random.nextInt(1000));
        }
    }

    /**
     * Resets the clock and the animating flag, picks a bitmap for each slot and restarts it, then
     * posts one frame to begin drawing. Each pick is independent, so slots may share a bitmap.
     */
    public void restart() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73911")) {
            ipChange.ipc$dispatch("73911", new Object[]{this});
            return;
        }
        removeCallbacks(invalidateTask);
        elapsedTime = 0;
        animating = false;
        for (int i = 0; i < 20; i++) {
            if (bitmaps == null || bitmaps.isEmpty()) {
                renders[i].updateBitmap(null);
            } else {
                renders[i].updateBitmap(bitmaps.get(random.nextInt(bitmaps.size())));
            }
            renders[i].restart();
        }
        post(invalidateTask);
    }

    public void setBitmapConverter(BitmapConverter converter) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73914")) {
            ipChange.ipc$dispatch("73914", new Object[]{this, converter});
            return;
        }
        bitmapConverter = converter;
    }

    public void setOnAnimationStatusChangedListener(OnAnimationStatusChangedListener l) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73916")) {
            ipChange.ipc$dispatch("73916", new Object[]{this, l});
            return;
        }
        animationListener = l;
    }

    /**
     * Called from onDraw when animating changes: start once a frame has a valid slot, end once
     * every slot is done.
     */
    public interface OnAnimationStatusChangedListener {
        void onAnimationEnd();

        void onAnimationStart();
    }
}
