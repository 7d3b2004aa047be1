/*
 * Folds a calendar between a full month grid and a single week strip, with a list area below whose
 * top edge follows the grid's bottom edge. A vertical drag is claimed in onInterceptTouchEvent and
 * applied move by move in onTouchEvent through scrollContent. On release, a scroller snaps it to
 * the nearer mode, and computeScroll drives that scroller until the views come to rest. viewType
 * holds the target mode, and onMeasure and onLayout place the bottom view at weekHeight or
 * monthHeight from it, so settling calls requestLayout to let layout set the exact positions. Both
 * pagers share one set of listeners, and a delayed handler message copies the visible pager's
 * selected day into the hidden one.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.views.calendar2.CalendarViewConsts.CALENDAR_VIEW_TYPE;
import com.pnf.dex2jar6;

import unnamed.AppResources2;
import unnamed.CalendarBean;
import unnamed.CalendarBeanUtils;
import unnamed.DisplayConstants;
import unnamed.InterpolatedScroller;
import unnamed.ViewPagerUtils;
import unnamed.ViewUtils;

public class CalendarLayout extends FrameLayout {
    /**
     * Ease-out quintic curve 1 + (t - 1)^5: fast at first and slow at the end, e.g. t = 0.5 gives
     * 1 - 1/32 = 0.96875, so most of the travel happens in the first half.
     */
    private static final Interpolator easeOutQuint = new Interpolator() {
        @Override
        public final float getInterpolation(float t) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            return ((float) Math.pow(t - 1.0f, 5.0d)) + 1.0f;
        }
    };
    /**
     * Animates the distance left after a release or a programmatic switch; every startScroll here
     * begins at Y 0, and computeScroll turns its position into per-frame deltas through
     * lastScrollY.
     */
    private InterpolatedScroller scroller;
    /**
     * Target mode; it changes as soon as a switch starts, before the animation has moved any view.
     */
    private CALENDAR_VIEW_TYPE viewType;
    private boolean switchEnabled;
    private CalendarMonthViewPager monthPager;
    private CalendarWeekViewPager weekPager;
    private ViewGroup bottomView;
    private View emptyView;
    private View emptyLayout;
    private ListView listView;
    /**
     * Measured pager heights; the bottom view's top travels between weekHeight and monthHeight.
     */
    private int monthHeight;
    private int weekHeight;
    /**
     * Half the week strip's height: a release that left the bottom view at least this far from the
     * current mode's resting place switches modes.
     */
    private int switchThreshold;
    private int downX;
    private int downY;
    /**
     * Whether the gesture began on the bottom view, in which case the list gets priority for drags
     * it can scroll itself.
     */
    private boolean touchOnBottom;
    /**
     * True while the scroller runs; touches are then intercepted and dropped by onTouchEvent, so a
     * drag cannot fight the animation.
     */
    private boolean scrolling;
    /**
     * Scroller Y already applied to the views, so each frame moves them only by the difference.
     */
    private int lastScrollY;
    /**
     * Top of the bottom and empty views used by onLayout; set per mode in onMeasure and refreshed
     * from the bottom view in computeScroll.
     */
    private int bottomOffset;
    private int touchSlop;
    /**
     * Reused by getMonthSelectRectTop to avoid allocating during touch handling; it keeps the last
     * found cell bounds.
     */
    private Rect tempRect;
    /**
     * Scratch buffer for getLocationOnScreen.
     */
    private int[] screenLocation;
    private CalendarSwitchListener switchListener;
    private CalendarLayoutListener layoutListener;
    private CalendarLayoutDelegate layoutDelegate;

    private ItemClickListener clickListener;
    private ItemSelectListener selectListener;
    private PageScrollListener pageListener;
    private SyncHandler syncHandler;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewType = CALENDAR_VIEW_TYPE.MONTH;
        this.switchEnabled = true;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources2.styleable.CalendarLayout, 0, 0);
            try {
                // Attribute value 1 selects WEEK and any other value MONTH; a missing resource
                // keeps the MONTH set above.
                int viewType = a.getInt(AppResources2.styleable.CalendarLayout_c_initial_type, 0);
                this.viewType = viewType == 1 ? CALENDAR_VIEW_TYPE.WEEK : CALENDAR_VIEW_TYPE.MONTH;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        this.touchSlop = DisplayConstants.touchSlop;
        this.tempRect = new Rect();
        this.screenLocation = new int[2];
        // A no-argument Handler binds to the looper of the thread that builds the view, so sync
        // messages run on that thread.
        this.syncHandler = new SyncHandler();
        this.scroller = new InterpolatedScroller(getContext(), easeOutQuint);
    }

    public void setCalendarLayoutListener(CalendarLayoutListener listener) {
        this.layoutListener = listener;
    }

    public void setCalendarLayoutDelegate(CalendarLayoutDelegate delegate) {
        this.layoutDelegate = delegate;
    }

    /**
     * Disabling the switch also collapses to the week strip, and onInterceptTouchEvent then leaves
     * every touch to the children.
     */
    public void setEnableSwitch(boolean enable) {
        this.switchEnabled = enable;
        if (!this.switchEnabled) {
            animateToWeek();
        }
    }

    @Override
    protected void onFinishInflate() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onFinishInflate();
        // The month pager must be the first child, and the views looked up by id are used later
        // without null checks, so the layout must contain them.
        if (getChildAt(0) instanceof CalendarMonthViewPager) {
            this.monthPager = (CalendarMonthViewPager) findViewById(AppResources2.id.calendar_month_pager);
            this.weekPager = (CalendarWeekViewPager) findViewById(AppResources2.id.calendar_week_pager);
            this.bottomView = (ViewGroup) findViewById(AppResources2.id.calendar_bottom_view);
            this.listView = (ListView) findViewById(AppResources2.id.calendar_list_view);
            this.emptyView = findViewById(AppResources2.id.calendar_ll_list_empty_view);
            this.emptyLayout = findViewById(AppResources2.id.empty_layout);
            // Page swipes take 300 ms in both pagers.
            ViewPagerUtils.setScrollDuration(this.monthPager, 300);
            ViewPagerUtils.setScrollDuration(this.weekPager, 300);
            // Only the pager for the initial mode is shown; the other stays INVISIBLE, so it keeps
            // its size and layout.
            if (this.viewType == CALENDAR_VIEW_TYPE.WEEK) {
                this.weekPager.setVisibility(View.VISIBLE);
                this.monthPager.setVisibility(View.INVISIBLE);
            } else {
                this.weekPager.setVisibility(View.INVISIBLE);
                this.monthPager.setVisibility(View.VISIBLE);
            }
            // The same listener objects serve both pagers, so a tap or page settle in either one
            // triggers the same sync logic.
            this.clickListener = new ItemClickListener();
            this.selectListener = new ItemSelectListener();
            this.pageListener = new PageScrollListener();
            this.monthPager.setOnItemClickListener(this.clickListener);
            this.monthPager.setOnItemSelectListener(this.selectListener);
            this.monthPager.addOnPageChangeListener(this.pageListener);
            this.weekPager.setOnItemClickListener(this.clickListener);
            this.weekPager.setOnItemSelectListener(this.selectListener);
            this.weekPager.addOnPageChangeListener(this.pageListener);
            return;
        }
        throw new RuntimeException("first child should be CalendarMonthViewPager.");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Pager heights come from the measure pass above, e.g. week 100 px gives a switch
        // threshold of 50.
        this.weekHeight = this.weekPager.getMeasuredHeight();
        this.monthHeight = this.monthPager.getMeasuredHeight();
        this.switchThreshold = this.weekHeight / 2;
        this.bottomOffset = this.viewType == CALENDAR_VIEW_TYPE.WEEK ? this.weekHeight : this.monthHeight;
        // Measures the bottom view for its tallest frame, the total minus the week strip, which it
        // reaches when collapsed; onLayout and offsetView only move its top while its bottom stays
        // at this layout's bottom.
        int bottomHeightSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) - this.weekHeight, 1073741824);
        this.bottomView.measure(widthMeasureSpec, bottomHeightSpec);
        // The empty view fills what is left below the current mode's grid, e.g. 1500 - 600 = 900
        // px in month mode.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) - this.bottomOffset, 1073741824);
        this.emptyView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onLayout(changed, l, t, r, b);
        // The month pager is laid out at full height from the top; in WEEK mode it is shifted up
        // by the selected cell's top so the selected row sits where the week strip is, ready for a
        // drag to unfold from there.
        this.monthPager.layout(0, 0, r - l, this.monthHeight);
        if (this.viewType == CALENDAR_VIEW_TYPE.WEEK) {
            ViewCompat.offsetTopAndBottom(this.monthPager, -getMonthSelectRectTop());
        }
        // Both views span from the current mode's grid bottom to this layout's bottom.
        this.bottomView.layout(0, this.bottomOffset, r - l, b - t);
        this.emptyView.layout(0, this.bottomOffset, r - l, b - t);
        // Clears the centering offset that scrollContent gives the empty layout during a drag.
        this.emptyLayout.setTranslationY(0.0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean z;
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!this.switchEnabled) {
            z = false;
        } else if (this.scrolling) {
            z = true;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = (int) ev.getX();
                    this.downY = (int) ev.getY();
                    // isPointInView is given screen coordinates, so the event point is shifted by
                    // this layout's position on screen.
                    getLocationOnScreen(this.screenLocation);
                    this.touchOnBottom = ViewUtils.isPointInView(this.bottomView, this.screenLocation[0] + this.downX, this.screenLocation[1] + this.downY, 0);
                    z = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    z = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    int offsetX = x - this.downX;
                    int offsetY = y - this.downY;
                    // Short or mostly horizontal moves are left to children. The reference point
                    // stays put, so the next check measures the whole drag so far.
                    if (Math.abs(offsetY) <= this.touchSlop || Math.abs(offsetY) <= Math.abs(offsetX)) {
                        z = false;
                    } else {
                        z = true;
                        // On the bottom view the list comes first: a downward drag is taken only
                        // in WEEK mode when the list cannot scroll further up (the delegate
                        // decides if set, else the first visible row), and an upward drag is left
                        // to the list in WEEK mode; on the grid any vertical drag is taken.
                        if (this.touchOnBottom) {
                            boolean intercept;
                            if (offsetY > 0) {
                                if (this.viewType == CALENDAR_VIEW_TYPE.MONTH) {
                                    intercept = false;
                                } else if (this.layoutDelegate != null) {
                                    intercept = !this.layoutDelegate.canScrollUp();
                                } else {
                                    // only take over the drag once the list is scrolled to its top
                                    View top = this.listView.getChildAt(0);
                                    // An empty list counts as scrolled to its top.
                                    intercept = top == null || (top.getTop() == 0 && this.listView.getPositionForView(top) == 0);
                                }
                                if (!intercept) {
                                    z = false;
                                }
                            } else if (this.viewType == CALENDAR_VIEW_TYPE.WEEK) {
                                z = false;
                            }
                        }
                        // The reference moves to the current point once the move passes the slop
                        // test; when the drag is taken, onTouchEvent measures its deltas from here
                        // instead of replaying the whole distance.
                        this.downX = x;
                        this.downY = y;
                    }
                    break;
                default:
                    z = false;
                    break;
            }
        }
        return z;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // While an animation runs, events are consumed and ignored.
        if (!this.scrolling) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean turnToMonth;
                    // Example with week 100, month 600, threshold 50: in MONTH with the bottom
                    // view at 560 the distance 40 is under 50, so it springs back to month; at 500
                    // the distance is 100, so it goes to week and animates by 100 - 500 = -400.
                    if (Math.abs(getDistanceY()) < this.switchThreshold) {
                        if (this.viewType == CALENDAR_VIEW_TYPE.MONTH) {
                            turnToMonth = true;
                        } else {
                            turnToMonth = false;
                        }
                    } else if (this.viewType != CALENDAR_VIEW_TYPE.MONTH) {
                        turnToMonth = true;
                    } else {
                        turnToMonth = false;
                    }
                    if (turnToMonth) {
                        this.viewType = CALENDAR_VIEW_TYPE.MONTH;
                        int distanceY = getDistanceY();
                        // With the bottom view already at month height nothing animates, and
                        // layout alone places the views.
                        if (distanceY != 0) {
                            int duration = computeDuration(distanceY);
                            this.scroller.scroller.abortAnimation();
                            this.scroller.startScroll(0, 0, 0, distanceY, duration);
                            invalidate();
                            break;
                        }
                        requestLayout();
                        break;
                    }
                    // This also springs back to week after a short drag that started in week mode.
                    animateToWeek();
                    break;
                // The first move after a WEEK rest swaps pagers without moving content: the month
                // pager takes the week's selected day and is offset to top -selectedRowTop,
                // matching the row the week strip showed.
                case 2:
                    int y = (int) event.getY();
                    if (this.monthPager.getVisibility() == View.INVISIBLE) {
                        this.monthPager.selectDate(this.weekPager.getSelectedCalendarBean(), false);
                        ViewCompat.offsetTopAndBottom(this.monthPager, -getMonthSelectRectTop() - this.monthPager.getTop());
                        this.monthPager.setVisibility(View.VISIBLE);
                        this.weekPager.setVisibility(View.INVISIBLE);
                    } else {
                        // Later moves shift content by the change since the last event, e.g. y
                        // going from 400 to 420 moves it 20 px down.
                        int distanceY = y - this.downY;
                        if (distanceY != 0) {
                            scrollContent(distanceY);
                        }
                    }
                    // downY follows the last event so each move is applied once.
                    this.downY = y;
                    break;
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.computeScroll();
        // Keeps bottomOffset at the bottom view's current top, so an onLayout that runs before the
        // next measure leaves the view where it was moved.
        this.bottomOffset = this.bottomView.getTop();
        // Y is read before the scroller advances, so each frame applies the position reached by
        // the previous step; the last stretch is settled by the requestLayout once the animation
        // stops.
        int y = this.scroller.scroller.getCurrY();
        boolean scrolling = this.scroller.scroller.computeScrollOffset();
        if (scrolling) {
            this.scrolling = true;
            // Deltas sum to the scroller's position because lastScrollY starts at 0, as the
            // scroller does.
            int offsetY = y - this.lastScrollY;
            this.lastScrollY = y;
            scrollContent(offsetY);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Stops as soon as the read position equals the target and reports the mode just reached.
        if (scrolling && y == this.scroller.scroller.getFinalY()) {
            this.scroller.scroller.abortAnimation();
            scrolling = false;
            if (this.switchListener != null) {
                CALENDAR_VIEW_TYPE type = CALENDAR_VIEW_TYPE.WEEK;
            }
            notifyLayoutChanged();
        }
        // After an animation that ran, WEEK mode hands display to the week pager, copying the
        // month's day only if the week pager was hidden, and requestLayout puts all views at their
        // exact resting places.
        if (!scrolling) {
            if (this.scrolling) {
                if (this.viewType == CALENDAR_VIEW_TYPE.WEEK) {
                    if (this.weekPager.getVisibility() != View.VISIBLE) {
                        this.weekPager.selectBean(this.monthPager.getSelectedCalendarBean(), false);
                    }
                    this.weekPager.setVisibility(View.VISIBLE);
                    this.monthPager.setVisibility(View.INVISIBLE);
                }
                requestLayout();
            }
            // Reset for the next animation, which again starts from 0.
            this.lastScrollY = 0;
            this.scrolling = false;
        }
    }

    /**
     * Signed distance the bottom view must still travel to rest for viewType; positive moves it
     * down, e.g. WEEK with week 100 and the top at 500 gives -400.
     */
    private int getDistanceY() {
        int height;
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (this.viewType == CALENDAR_VIEW_TYPE.MONTH) {
            height = this.monthHeight;
        } else {
            height = this.weekHeight;
        }
        return height - this.bottomView.getTop();
    }

    /** Whether the grid shows the whole month or the selected week. */
    public CALENDAR_VIEW_TYPE getViewType() {
        return viewType;
    }

    /** Unfolds the grid to the whole month of the selected day. */
    public void expandToMonth() {
        // If the week strip is showing, the month pager takes its day and is shown first, so the
        // grid is visible while it unfolds.
        if (this.monthPager.getVisibility() != View.VISIBLE) {
            this.monthPager.selectDate(this.weekPager.getSelectedCalendarBean(), false);
            this.monthPager.setVisibility(View.VISIBLE);
            this.weekPager.setVisibility(View.INVISIBLE);
        }
        this.viewType = CALENDAR_VIEW_TYPE.MONTH;
        int distanceY = getDistanceY();
        // With nothing to move, the views are laid out and the listener is told at once.
        if (distanceY != 0) {
            this.scroller.scroller.abortAnimation();
            this.scroller.startScroll(0, 0, 0, distanceY, computeDuration(distanceY));
            invalidate();
        } else {
            requestLayout();
            notifyLayoutChanged();
        }
    }

    /** Folds the grid to the selected week. */
    public void collapseToWeek() {
        animateToWeek();
        // animateToWeek reports nothing itself, so when it had nothing to animate the listener is
        // told here.
        if (getDistanceY() == 0) {
            notifyLayoutChanged();
        }
    }

    /**
     * Reports the mode in viewType, which callers have already set to the one reached.
     */
    private void notifyLayoutChanged() {
        if (this.layoutListener != null) {
            if (this.viewType == CALENDAR_VIEW_TYPE.WEEK) {
                this.layoutListener.onWeekCollapsed();
            } else {
                this.layoutListener.onMonthExpanded();
            }
        }
    }

    /**
     * Sets WEEK before measuring, so getDistanceY gives the way to weekHeight; with nothing to
     * move it swaps pagers at once, syncing the week pager only if it was hidden.
     */
    private void animateToWeek() {
        int duration;
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.viewType = CALENDAR_VIEW_TYPE.WEEK;
        int distanceY = getDistanceY();
        if (distanceY != 0) {
            duration = computeDuration(distanceY);
            this.scroller.scroller.abortAnimation();
            this.scroller.startScroll(0, 0, 0, distanceY, duration);
            invalidate();
            return;
        }
        if (this.weekPager.getVisibility() != View.VISIBLE) {
            this.weekPager.selectBean(this.monthPager.getSelectedCalendarBean(), false);
        }
        this.weekPager.setVisibility(View.VISIBLE);
        this.monthPager.setVisibility(View.INVISIBLE);
        requestLayout();
    }

    /**
     * Applies one drag delta to the grid and list area, each clamped on its own: the month pager's
     * top stays in [-selectedRowTop, 0], and the bottom view's top stays in [weekHeight,
     * monthHeight]. With week 100, month 600 and the bottom at 120, a delta of -50 is cut to -20.
     */
    private void scrollContent(int offsetY) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        int position = clampDistance(this.monthPager.getTop(), offsetY, -getMonthSelectRectTop(), 0);
        if (position != 0) {
            ViewCompat.offsetTopAndBottom(this.monthPager, position);
        }
        int maxDistance = getMaxDistance();
        int distanceY = clampDistance(this.bottomView.getTop() - this.monthHeight, offsetY, -maxDistance, 0);
        if (distanceY != 0) {
            offsetView(this.bottomView, distanceY);
            // A visible empty view follows the list area, and its content is translated by half
            // the empty view's spare height.
            if (this.emptyView.getVisibility() == View.VISIBLE) {
                offsetView(this.emptyView, distanceY);
                this.emptyLayout.setTranslationY((this.emptyView.getHeight() - this.emptyLayout.getHeight()) / 2);
            }
        }
        if (this.switchListener != null) {
            this.bottomView.getTop();
        }
    }

    /**
     * Scales with the share of the full fold moved, 256 ms plus up to 256 more and capped at 600,
     * e.g. 400 of a 500 px fold gives (0.8 + 1) x 256 = 460 ms.
     */
    private int computeDuration(int distance) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (distance == 0) {
            return 0;
        }
        return Math.min((int) (((((float) Math.abs(distance)) / ((float) getMaxDistance())) + 1.0f) * 256.0f), 600);
    }

    /**
     * Moves only the top edge; the bottom stays, so the view grows or shrinks instead of sliding.
     */
    private static void offsetView(View view, int offset) {
        if (view != null) {
            view.layout(view.getLeft(), view.getTop() + offset, view.getRight(), view.getBottom());
        }
    }

    /**
     * Full travel of the bottom view, e.g. 600 - 100 = 500.
     */
    private int getMaxDistance() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return this.monthHeight - this.weekHeight;
    }

    // top of the selected day's cell inside the current month page
    private int getMonthSelectRectTop() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CalendarBaseMonthViewPager calendarBaseMonthViewPager = this.monthPager;
        Rect rect = this.tempRect;
        CalendarMonthView monthView = calendarBaseMonthViewPager.pages.get(calendarBaseMonthViewPager.getCurrentItem());
        if (monthView == null) {
            monthView = (CalendarMonthView) calendarBaseMonthViewPager.getChildAt(0);
        }
        if (monthView != null) {
            CalendarBean calendarBean = calendarBaseMonthViewPager.selectedBean;
            if (monthView.calendarBeans != null && !monthView.calendarBeans.isEmpty()) {
                // The cell index counts days from the first cell to the selected day, e.g. a grid
                // whose first cell is 3 days before the 1st puts the 10th at index 12; an index
                // outside the page leaves tempRect unchanged.
                int index = CalendarBeanUtils.daysBetween(monthView.calendarBeans.get(0), calendarBean);
                if (index >= 0 && index < monthView.calendarBeans.size()) {
                    View view = monthView.getChildAt(index);
                    if (view != null) {
                        view.getHitRect(rect);
                    }
                }
            }
        }
        // When no cell is found, the last value of tempRect is returned, 0 before any cell was
        // hit.
        return this.tempRect.top;
    }

    // limits the offset so that top + offset stays within [min, max]
    private static int clampDistance(int top, int offset, int min, int max) {
        // Example: top -50 and min -300 turn an offset of -300 into -250.
        if (top + offset < min) {
            return min - top;
        }
        if (top + offset > max) {
            return max - top;
        }
        return offset;
    }

    public void setCalendarSwitchListener(CalendarSwitchListener listener) {
        this.switchListener = listener;
    }


    public interface CalendarSwitchListener {
    }

    /**
     * Mode changes arrive through notifyLayoutChanged and day taps through ItemClickListener.
     */
    public interface CalendarLayoutListener {
        /** The month grid is shown in full. */
        void onMonthExpanded();

        /** The grid is folded to the selected week. */
        void onWeekCollapsed();

        /** A day was tapped. */
        void onChooseDateClick();
    }

    /**
     * Lets the host say whether the list can still scroll toward its top; when set, it replaces
     * the first-row check in onInterceptTouchEvent.
     */
    public interface CalendarLayoutDelegate {
        boolean canScrollUp();
    }

    /**
     * A tap in either pager drops any pending selection sync before informing the layout listener.
     */
    final class ItemClickListener implements CalendarMonthView.OnItemClickListener, CalendarWeekView.OnItemClickListener {
        private ItemClickListener() {
        }

        @Override
        public final void onItemClick(CalendarBean calendarBean) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            CalendarLayout.this.syncHandler.removeMessages(1);
            if (CalendarLayout.this.layoutListener != null) {
                CalendarLayoutListener listener = CalendarLayout.this.layoutListener;
                listener.onChooseDateClick();
            }
        }
    }

    final class ItemSelectListener implements CalendarMonthView.OnItemSelectListener, CalendarWeekView.OnItemSelectListener {
        private ItemSelectListener() {
        }

        @Override
        public final void onItemSelect(CalendarBean calendarBean) {
            if (CalendarLayout.this.layoutListener != null) {
                CalendarLayoutListener listener = CalendarLayout.this.layoutListener;
            }
        }
    }

    final class PageScrollListener extends ViewPager.SimpleOnPageChangeListener {
        private PageScrollListener() {
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            CalendarLayout.this.syncHandler.removeMessages(1);
            // Each state change cancels the pending sync, and only the idle state 0 schedules it
            // again 100 ms later, so the hidden pager is updated once paging has settled.
            if (state == 0) {
                CalendarLayout.this.syncHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    // keeps the hidden pager's selection in sync with the visible one
    final class SyncHandler extends Handler {
        private SyncHandler() {
        }

        @Override
        public final void handleMessage(Message msg) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            switch (msg.what) {
                case 1:
                    if (CalendarLayout.this.monthPager.getVisibility() != View.VISIBLE) {
                        CalendarLayout.this.monthPager.selectDate(CalendarLayout.this.weekPager.getSelectedCalendarBean(), false);
                    }
                    if (CalendarLayout.this.weekPager.getVisibility() != View.VISIBLE) {
                        CalendarLayout.this.weekPager.selectBean(CalendarLayout.this.monthPager.getSelectedCalendarBean(), false);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
