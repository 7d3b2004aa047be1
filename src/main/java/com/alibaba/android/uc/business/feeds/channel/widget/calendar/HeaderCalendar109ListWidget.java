/*
 * Shows calendar days in a horizontal RecyclerView strip and keeps the selected day centred. bind
 * finds the default selection and jumps to it with a computed offset. It then hands the data to
 * the adapter and wraps the click listener, so each click first re-centres the adapter's selection
 * with a slow smooth scroll before passing the click on. CenterLayoutManager sends every
 * smoothScrollToPosition through one shared CenterSmoothScroller, whose centring delta and
 * adjustable speed are what smoothCenterTo sets up. When the view gets a real width, onSizeChanged
 * posts a near-instant re-centre on the current selection.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.picker.CalendarPickerUtils;
import com.calteno.open.feeds.model.api.bean.dataitem.CalendarPerDayData;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class HeaderCalendar109ListWidget extends RecyclerView {

    private final HeaderCalendar109ListAdapter adapter;
    private CenterLayoutManager layoutManager;

    public HeaderCalendar109ListWidget(@NonNull Context context) {
        this(context, null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public HeaderCalendar109ListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        layoutManager = new CenterLayoutManager(context);
        setLayoutManager(layoutManager);
        setItemAnimator(null);

        adapter = new HeaderCalendar109ListAdapter();
        setAdapter(adapter);
    }

    /**
     * Re-centres the adapter's current selection at the fast first-init speed, so the correction
     * after a size change looks like a jump rather than an animation.
     */
    private void scrollToSelected() {
        smoothCenterTo(adapter.getSelectedPosition(), true);
    }

    /**
     * used for initialization
     *
     * @param offset 需要居中的index
     */
    private void scrollToCenter(int offset) {
        // Worked example at density 3 with a measured width of 1080 px: dpToPxI(52f) is 156, so
        // scrollOffset is 924 and the target item's start is placed 462 px from the left edge,
        // less half of getLetPadding.
        int width = getMeasuredWidth();
        if (width <= 0) {
            // Not measured yet: estimate the width from the device width
            width = SystemInfo.INSTANCE.getDeviceWidth(getContext()) - ResHelper.dpToPxI(63f);
        }

        // If even the estimate is not positive, nothing is scrolled and the list stays where it
        // is.
        if (width > 0) {
            int scrollOffset = width - ResHelper.dpToPxI(52f);
            float viewOffset = scrollOffset / 2f - HeaderCalendar109ListItemView.getLetPadding() / 2;
            layoutManager.scrollToPositionWithOffset(offset, (int) viewOffset);
        }
    }

    private void smoothCenterTo(int offset, boolean firstInit) {
        // The parent scroller caches its per-pixel speed after first use, so that cache is cleared
        // here; otherwise the new millis-per-inch value would be ignored.
        layoutManager.getSmoothScroller().resetScrollDuration();
        // 1 ms per inch makes the scroll effectively immediate, while 100 ms per inch gives the
        // visible animation used after a tap.
        if (firstInit) {
            layoutManager.getSmoothScroller().setMilliSecondsPreInch(1);
        } else {
            layoutManager.getSmoothScroller().setMilliSecondsPreInch(100);
        }

        // RecyclerView passes this to CenterLayoutManager.smoothScrollToPosition, which drives the
        // shared CenterSmoothScroller configured just above.
        smoothScrollToPosition(offset);
    }

    void bind(List<CalendarPerDayData> data, final HeaderCalendar109ListAdapter.OnItemClickListener clickListener) {
        // A negative position means no default was found: no initial scroll happens, and the
        // adapter receives that same negative value.
        int selectedPosition = CalendarPickerUtils.findDefaultSelectedPosition(data);
        if (selectedPosition >= 0) {
            // The jump is requested before the data is set; LinearLayoutManager stores the pending
            // position and applies it on its next layout pass.
            scrollToCenter(selectedPosition);
        }

        adapter.setData(data, selectedPosition, new HeaderCalendar109ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CalendarPerDayData data) {
                // Reads the selection back from the adapter instead of using the clicked view, so
                // centring follows whatever position the adapter holds when it calls this
                // listener.
                final int selectedPosition = adapter.getSelectedPosition();
                smoothCenterTo(selectedPosition, false);

                if (clickListener != null) {
                    clickListener.onItemClick(view, data);
                }
            }
        });
    }

    /**
     * Returns true only when the event's raw screen coordinates fall inside this view's on-screen
     * rectangle, and false when that rectangle cannot be obtained.
     */
    public boolean determineTouchEventPriority(MotionEvent ev) {
        Rect rectOnScreen = STFeedsChannelUiHelper.getRectOnScreen(this);

        if (rectOnScreen != null) {
            int touchX = (int) ev.getRawX();
            int touchY = (int) ev.getRawY();

            return rectOnScreen.contains(touchX, touchY);
        }
        return false;
    }

    @Nullable
    public int[] getSelectedDate() {
        return adapter.getSelectedDate();
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Re-centres only once the view has a positive width and a selection exists; posting
        // delays the scroll until after the current layout pass, so child positions are known.
        if (adapter != null
                && getWidth() > 0
                && adapter.getSelectedPosition() >= 0) {
            post(this::scrollToSelected);
        }
    }

    void unbind() {

    }

    /**
     * A horizontal, non-reversed linear layout that reuses one CenterSmoothScroller for every
     * smooth scroll, so speed settings made through getSmoothScroller apply to the next scroll.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {

        @NonNull
        public final CenterSmoothScroller mCustomCenterSmoothScroller;

        public CenterLayoutManager(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
            mCustomCenterSmoothScroller = new CenterSmoothScroller(context);
        }

        @NonNull
        public CenterSmoothScroller getSmoothScroller() {
            return mCustomCenterSmoothScroller;
        }


        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            mCustomCenterSmoothScroller.setTargetPosition(position);
            startSmoothScroll(mCustomCenterSmoothScroller);
        }

    }


    public static class CenterSmoothScroller extends LinearSmoothScroller {

        private float millisPerInch = 100f;

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            int delta = boxCenter - viewCenter - HeaderCalendar109ListItemView.getLetPadding() / 2;
            return delta;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // With the default 100 and a 480 dpi screen this gives about 0.21 ms per pixel; with 1
            // it drops to about 0.002 ms, which is why first-init scrolls look instant.
            return millisPerInch / displayMetrics.densityDpi;
        }

        public void resetScrollDuration() {
            // Forces the parent scroller to recompute its speed on the next scroll
            ReflectionHelper.setSuperFieldValue(this, "mHasCalculatedMillisPerPixel", false);
        }

        public void setMilliSecondsPreInch(@FloatRange(from = 1) float millisPerInch) {
            this.millisPerInch = millisPerInch;
        }
    }
}
