package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

/**
 * A flipper whose delay before each flip is given by {@link #getNextInterval()}.
 */
public abstract class DiffIntervalViewFlipper extends ViewAnimator {
    private int flipInterval = 3000;
    private boolean flipping = false;

    /**
     * Set to true when {@link #startFlipping()} is called and back to false
     * when {@link #stopFlipping()} is called.
     */
    private boolean started = false;

    /**
     * Whether the window containing this view is currently visible.
     * Flipping only runs while this is true.
     */
    private boolean windowVisible = false;

    /**
     * Whether the screen is on and the user is present. Flipping stops
     * when the screen is turned off and resumes once the user is present.
     */
    private boolean screenOn = true;

    /**
     * Handles broadcasts related to the screen turning on and off.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        /**
         * @param context The context the receiver is running in
         * @param intent The intent being received
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off stops flipping. Only ACTION_USER_PRESENT starts it again, so a screen
            // that is on but still locked stays stopped.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                updateFlipping();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                // Passes false, so the current child is shown again without animation.
                updateFlipState(false);
            }
        }
    };

    private final Runnable flipRunnable = new Runnable() {
        public void run() {
            // A runnable already queued when flipping became false does nothing and does not post
            // itself again.
            if (flipping) {
                showNext();
                // Each flip asks for a new delay, so the gap can differ from one flip to the next.
                postDelayed(flipRunnable, getNextInterval());
            }
        }
    };

    public DiffIntervalViewFlipper(Context context) {
        super(context);
    }

    public DiffIntervalViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    private void updateFlipping() {
        // Passes true, so starting or stopping flipping, and detaching, call showOnly with
        // animation.
        updateFlipState(true);
    }

    /**
     * Figure out whether the flipping state should change and make the change
     * if necessary.
     *
     */
    private void updateFlipState(boolean visibleChanged) {
        // Flipping runs only while all three flags hold. Example: started and window visible, but
        // screen off, means no flipping. Acting only on a change keeps repeated calls from posting
        // extra runnables.
        boolean needsFlipping = windowVisible && started && screenOn;
        if (needsFlipping != flipping) {
            if (needsFlipping) {
                // Shows only the current child before the first delay.
                showOnly(getDisplayedChild(), visibleChanged);
                postDelayed(flipRunnable, getNextInterval());
            } else {
                removeCallbacks(flipRunnable);
            }
            flipping = needsFlipping;
        }

    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ViewFlipper.class.getName();
    }

    /**
     * How long to wait before flipping to the next view
     */
    abstract protected long getNextInterval();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // build a filter for screen-on/off broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, filter, null, getHandler());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(screenReceiver);
        // Detaching counts as the window being hidden, which removes the queued flip.
        windowVisible = false;
        updateFlipping();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE, such as INVISIBLE or GONE, stops flipping.
        windowVisible = (visibility == View.VISIBLE);
        updateFlipState(false);
    }

    /**
     * Set the flip interval in milliseconds. The delay between flips is
     * taken from {@link #getNextInterval()}.
     *
     */
    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    /**
     * Make sure only the view at position specified is shown on the screen.
     * This will be the view that appears to be visible if you call {@link #getDisplayedChild()}
     * unless the displayed child changes between when you call this method and
     * {@link #getDisplayedChild()}.
     */
    void showOnly(int childIndex, boolean animate) {
        // animate only affects the child being shown and outgoing children that were visible.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (i == childIndex) {
                if (animate && getInAnimation() != null) {
                    child.startAnimation(getInAnimation());
                }
                child.setVisibility(View.VISIBLE);
            } else {
                if (animate && getOutAnimation() != null
                        && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(getOutAnimation());
                } else if (child.getAnimation() == getInAnimation()) {
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Start a timer to cycle through child views
     */
    public void startFlipping() {
        // This only sets the flag. Flipping begins once the window is also visible and the screen
        // on.
        started = true;
        updateFlipping();
    }

    /**
     * No more flips
     */
    public void stopFlipping() {
        started = false;
        updateFlipping();
    }
}
