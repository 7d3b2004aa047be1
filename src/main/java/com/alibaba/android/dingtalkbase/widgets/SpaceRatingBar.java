/*
 * Turns a row of star views into a touch rating input that reports a rating from 1 up to the star
 * count. The constructors size and create the stars, and the first window-focus gain records each
 * star's screen bounds and turns on touch handling. Touch UP and MOVE events are mapped to a star
 * index by `indexAt`. That index is then delayed and merged through the main-thread `handler`
 * before `updateRating` repaints the stars and notifies the listener. The `stars`, `starBounds`
 * and `handler` fields are shared along this whole path.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.utils.Preconditions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceRatingBar extends LinearLayout {
    public interface OnRatingChangedListener {
        void onRatingChangedListener(int rating);
    }

    private static transient IpChange $ipChange;
    /**
     * One view per star, filled by `createStars` in left-to-right order, so index 0 is the
     * leftmost star.
     */
    private View[] stars;
    private int mergeTime = 32;
    private int starNum = 5;
    private int starGap;
    private int starWidth;
    private int starHeight;
    /**
     * Last rating passed to the listener; -1 means none has been reported, so the first selection
     * always notifies.
     */
    private int lastRating = -1;
    private boolean touchEnabled;
    private Handler handler;
    /**
     * Screen-coordinate hit areas per star, filled only in `onWindowFocusChanged`; touch handling
     * stays off until then, so `indexAt` never reads an unset entry.
     */
    private RectF[] starBounds;
    private OnRatingChangedListener ratingListener;

    public SpaceRatingBar(Context context) {
        super(context);
        init();
    }

    public SpaceRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpaceRatingBar, 0, 0);
        starNum = ta.getInteger(R.styleable.SpaceRatingBar_spacing_rating_bar_num_stars, 5);
        // A zero or negative count is rejected here, before `init` sizes the `stars` and
        // `starBounds` arrays from it.
        Preconditions.checkArgument(starNum > 0);
        starGap = ta.getDimensionPixelOffset(R.styleable.SpaceRatingBar_spacing_rating_bar_star_between_star, AndTools.dp2px(context, 16.0f));
        starWidth = ta.getDimensionPixelSize(R.styleable.SpaceRatingBar_spacing_rating_bar_star_width, AndTools.dp2px(context, 30.0f));
        starHeight = ta.getDimensionPixelSize(R.styleable.SpaceRatingBar_spacing_rating_bar_star_height, AndTools.dp2px(context, 30.0f));
        ta.recycle();
        init();
    }

    /**
     * Only the x coordinate decides the hit; y is ignored, so a finger that drifts above or below
     * the row still selects by column.
     */
    private int indexAt(float x, float y) {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        // When the runtime has a replacement for this method, the call goes to it and the body
        // below is skipped; every method here begins the same way.
        if (AndroidInstantRuntime.support($ipChange, "65630")) {
            return ((Integer) $ipChange.ipc$dispatch("65630", new Object[]{this, Float.valueOf(x), Float.valueOf(y)})).intValue();
        }
        // Bounds are half-open and adjacent, so at most one matches. Example: 30 px stars, 16 px
        // gap, first star at screen x=100 gives bound [100,146); x=120 returns 0 and x=150 returns
        // 1.
        for (int i = this.starNum - 1; i >= 0; i--) {
            RectF bound = this.starBounds[i];
            if (x >= bound.left && x < bound.right) {
                return i;
            }
        }
        return -1;
    }

    private void init() {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65635")) {
            $ipChange.ipc$dispatch("65635", new Object[]{this});
            return;
        }
        this.handler = new Handler(Looper.getMainLooper());
        this.stars = new View[this.starNum];
        this.starBounds = new RectF[this.starNum];
        // 0 is `LinearLayout.HORIZONTAL`, so the stars sit in one row.
        setOrientation(0);
        createStars();
    }

    private void createStars() {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65640")) {
            $ipChange.ipc$dispatch("65640", new Object[]{this});
            return;
        }
        Context context = getContext();
        // This one `LayoutParams` object is shared by every star except the last, and all of them
        // carry only the left gap.
        LayoutParams lp = new LayoutParams(this.starWidth, this.starHeight);
        lp.leftMargin = this.starGap;
        // With `starNum` of 1 this loop does nothing, and the single star is created below with
        // gaps on both sides.
        for (int i = 0; i < this.starNum - 1; i++) {
            View starView = new View(context);
            starView.setBackgroundResource(R.drawable.dd_rating_bar_unselected);
            addView(starView, lp);
            this.stars[i] = starView;
        }
        // The last star also gets a right margin
        View lastStar = new View(context);
        lastStar.setBackgroundResource(R.drawable.dd_rating_bar_unselected);
        LayoutParams lastStarLp = new LayoutParams(this.starWidth, this.starHeight);
        lastStarLp.rightMargin = lastStarLp.leftMargin = this.starGap;
        addView(lastStar, lastStarLp);
        this.stars[this.starNum - 1] = lastStar;
    }

    /**
     * Every UP/MOVE event is posted mergeTime ms later. The first runnable to run clears all
     * pending ones and applies only its own event. So at most one update happens per window, and
     * it uses the earliest event in that window. An UP event first clears the pending ones, so
     * the lift position is always applied.
     */
    private void scheduleUpdate(final int index, final float rawX, final float rawY) {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65650")) {
            $ipChange.ipc$dispatch("65650", new Object[]{this, Integer.valueOf(index), Float.valueOf(rawX), Float.valueOf(rawY)});
            return;
        }
        // The runnable keeps the index and coordinates from the event that scheduled it, not from
        // later events.
        this.handler.postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "65613")) {
                    change.ipc$dispatch("65613", new Object[]{this});
                    return;
                }
                // Passing null removes every pending runnable on this handler, including those of
                // later events in the same window.
                SpaceRatingBar.this.handler.removeCallbacksAndMessages(null);
                SpaceRatingBar.this.updateRating(index, rawX, rawY);
            }
        }, (long) this.mergeTime);
    }

    private void updateRating(int index, float rawX, float rawY) {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        int j = 0;
        if (AndroidInstantRuntime.support($ipChange, "65665")) {
            $ipChange.ipc$dispatch("65665", new Object[]{this, Integer.valueOf(index), Float.valueOf(rawX), Float.valueOf(rawY)});
        } else if (index == -1) {
            // Touch left of the first star clears the rating
            RectF bound = this.starBounds[0];
            // The clear happens only when the touch is within the first star's vertical band and
            // left of it; a miss to the right or outside that band leaves the stars as they are.
            if (rawY >= bound.top && rawY < bound.bottom && rawX < bound.left) {
                View[] starViews = this.stars;
                int length = starViews.length;
                while (j < length) {
                    starViews[j].setBackgroundResource(R.drawable.dd_rating_bar_unselected);
                    j++;
                }
            }
        } else {
            int i = 0;
            // After this loop `i` equals `index + 1`, which is the rating; for example, `index` 2
            // selects stars 0 to 2 and gives rating 3.
            while (i <= index) {
                this.stars[i].setBackgroundResource(R.drawable.dd_rating_bar_selected);
                i++;
            }
            // Repeated updates on the same star, as in a slow MOVE, do not call the listener
            // again. `lastRating` changes only while a listener is set.
            if (i != this.lastRating && this.ratingListener != null) {
                int rating = i;
                this.lastRating = i;
                this.ratingListener.onRatingChangedListener(rating);
            }
            // Stars after the chosen one are reset, so a rating can go down as well as up.
            for (int i2 = index + 1; i2 < this.starNum; i2++) {
                this.stars[i2].setBackgroundResource(R.drawable.dd_rating_bar_unselected);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65643")) {
            $ipChange.ipc$dispatch("65643", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Drops any delayed update so none runs against a detached view.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65644")) {
            return ((Boolean) $ipChange.ipc$dispatch("65644", new Object[]{this, event})).booleanValue();
        } else if (!this.touchEnabled) {
            return super.onTouchEvent(event);
        } else {
            // Raw screen coordinates are used because `starBounds` comes from
            // `getLocationOnScreen`.
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            int action = event.getAction();
            // DOWN changes nothing, but returning true keeps
            // the later events of the gesture coming.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                if (action == MotionEvent.ACTION_UP) {
                    this.handler.removeCallbacksAndMessages(null);
                }
                scheduleUpdate(indexAt(rawX, rawY), rawX, rawY);
            }
            // Every event is consumed while touch is enabled, including ones that change nothing,
            // such as CANCEL.
            return true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65648")) {
            $ipChange.ipc$dispatch("65648", new Object[]{this, Boolean.valueOf(hasFocus)});
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // The bounds are measured only on the first focus gain; `touchEnabled` then stays true, so
        // later focus changes do not measure them again.
        if (hasFocus && !this.touchEnabled) {
            this.touchEnabled = true;
            int[] pair = new int[2];
            for (int i = 0; i < this.starNum; i++) {
                View star = this.stars[i];
                star.getLocationOnScreen(pair);
                float left = (float) pair[0];
                float top = (float) pair[1];
                // Each star's right edge is pushed out by `starGap`, so the gap to its right
                // counts as part of that star. Example: a 30 px star at x=100 with a 16 px gap
                // covers [100,146).
                this.starBounds[i] = new RectF(left, top, ((float) star.getWidth()) + left + ((float) this.starGap), ((float) star.getHeight()) + top);
            }
        }
    }

    public void setMergeTime(int mergeTime) {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65656")) {
            $ipChange.ipc$dispatch("65656", new Object[]{this, Integer.valueOf(mergeTime)});
        } else if (mergeTime > 16) {
            this.mergeTime = mergeTime;
        }
    }

    /**
     * The listener receives the rating as a count of selected stars, from 1 to `starNum`, and only
     * when that count changes.
     */
    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        IpChange $ipChange = SpaceRatingBar.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "65660")) {
            $ipChange.ipc$dispatch("65660", new Object[]{this, listener});
        } else {
            this.ratingListener = listener;
        }
    }
}
