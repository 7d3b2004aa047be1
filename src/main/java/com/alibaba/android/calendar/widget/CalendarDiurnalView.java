/*
 * Renders one day as a vertical timeline of 24 hour rows. Hour labels and divider lines are placed
 * by translationY at multiples of hourHeight, and event views are grouped into blocks of
 * overlapping time and columns inside eventContainer. Every time-to-pixel conversion goes through
 * durationToPixels, pixelYToTime and snapPixelY, which all read hourHeight, so updateHourHeight
 * must run before onScaleChanged repositions anything. Touch handling is a state machine over
 * MODE: taps open an event, a delayed runnable reports long presses, two fingers pinch-scale the
 * rows while keeping the pinched time in place on screen, and the DRAGGING modes move or resize a
 * selected event view and report snapped quarter-hour times on release. reloadEvents rebuilds the
 * event views only in NORMAL mode and is posted after every layout pass.
 */
package com.alibaba.android.calendar.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.CalendarDiurnalEventView;
import unnamed.CalendarFeatures;
import unnamed.DayEvent;
import unnamed.DimenResolver;
import unnamed.EventBlock;
import unnamed.EventColumn;
import unnamed.EventHitTester;
import unnamed.EventListUtils;
import unnamed.HourHeightManager;
import unnamed.LayoutDimens;
import unnamed.MainHandler;
import unnamed.MotionEventHelper;
import unnamed.R;
import unnamed.TimeFormatUtils;
import unnamed.ViewEvent;

final public class CalendarDiurnalView extends FrameLayout {

    /**
     * Touch states. In NORMAL, children still see events; in every other mode
     * onInterceptTouchEvent takes the gesture. DRAGGING_INIT means an event is selected and
     * waiting for a finger; the next down picks TOP, BOTTOM, BODY or OUT by where it lands.
     */
    public enum MODE {
        NORMAL,
        DRAGGING_INIT,
        DRAGGING_BODY,
        DRAGGING_TOP,
        DRAGGING_BOTTOM,
        DRAGGING_OUT,
        SCALE
    }

    /**
     * Start of the shown day in epoch millis. Every y position is an offset from it, and the
     * current-time line shows only while now lies in [dayStartMillis, dayStartMillis + one day).
     */
    long dayStartMillis;

    // cached values
    private boolean is24Hour;
    /**
     * Scale that the current positions were built with. onScaleChanged compares it with
     * HourHeightManager's scale to skip work when nothing changed, and it updates it only after
     * repositioning.
     */
    float scale;
    private int textColor;
    private int dividerColor;
    private int rowHeight;
    /**
     * Pixel height of one hour: rowHeight times scale, truncated to int. For example, rowHeight 60
     * at scale 1.5 gives 90.
     */
    private int hourHeight;
    private int indicatorWidth;
    private int timeTextSize;
    private int dividerMargin;
    /**
     * Offset of the first divider from the top. The measured height adds it both above and below
     * the 24 hours.
     */
    private int dividerHeight;
    private int dividerMarginLeft12Hour;
    private int dividerMarginLeft24Hour;
    /**
     * Distance in pixels, checked on both axes, within which a down touch grabs a resize anchor.
     */
    private int anchorHotZoneRadius;
    int firstScrollYOffset;
    private int anchorHorizonMargin;

    private FrameLayout eventContainer;
    /**
     * Added after eventContainer so it draws above it. It stays INVISIBLE and is emptied by
     * finishDrag.
     */
    private FrameLayout dragContainerTop;
    private FrameLayout dragContainerBottom;
    private TextView[] hourLabels = new TextView[24];
    private View[] dividers = new View[24];
    private View currentTimeView;
    private TextView currentTimeText;
    private View currentTimeLine;

    private TextView timeIndicatorText;

    /**
     * Event views in the order layoutEventBlocks added them. Hit tests walk the list backwards so
     * the most recently added view, which is drawn on top, wins.
     */
    private List<CalendarDiurnalEventView> eventViews = new ArrayList<>();

    public MODE mode = MODE.NORMAL;

    private int touchSlop;
    private float downX, downY;
    private long downTimeMillis;

    /**
     * Pixel y of the dragged event's start and end edges (the view edges inset by the anchor
     * radius). setMODE captures them when a drag mode starts, and every move is measured from
     * these values.
     */
    private int dragStartTop, dragStartBottom;

    private float scaleStartSpan;
    private float scaleStartHourHeight;
    private int scaleStartScrollY;
    private float scaleStartMidY;
    private long scaleStartTimeMillis;

    private CalendarDiurnalEventView draggingEventView;
    private DayEvent editingEvent;

    ScrollControlScrollView scrollControlScrollView;
    private ScrollControlViewPager scrollControlViewPager;

    /**
     * Events to show. reloadEvents sorts this list in place.
     */
    List<DayEvent> events = new ArrayList<>();

    /**
     * Copy of the events last turned into views, so reloadEvents can skip the rebuild when the
     * list is equal.
     */
    private List<DayEvent> renderedEvents = new ArrayList<>();

    public CalendarDiurnalView(Context context, long dayStartMillis) {
        super(context);
        this.dayStartMillis = dayStartMillis;

        // init cached values
        is24Hour = TimeFormatUtils.is24Hour();
        scale = HourHeightManager.getInstance().scale;
        textColor = DimenResolver.getColor(R.color.ui_common_level3_text_color);
        dividerColor = DimenResolver.getColor(R.color.ui_common_level2_line_bg_color);

        rowHeight = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_row_height);
        hourHeight = (int) (rowHeight * scale);
        indicatorWidth = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_indicator_width);
        timeTextSize = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_time_text_size);
        dividerMargin = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_divider_margin);
        // Rounded up rather than truncated, so a fractional divider height such as 0.5px becomes 1
        // instead of 0.
        dividerHeight = (int) Math.ceil(getResources().getDimension(R.dimen.calendar_day_events_view_divider_height));
        dividerMarginLeft12Hour = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_divider_margin_left_hour_12);
        dividerMarginLeft24Hour = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_divider_margin_left_hour_24);
        anchorHotZoneRadius = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_anchor_hot_zone_radius);
        firstScrollYOffset = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_first_time_scroll_y_offset);
        anchorHorizonMargin = DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_anchor_horizon_margin);

        /*
         * time labels and divider lines
         */
        setWillNotDraw(false);
        setPadding(0, 0, DimenResolver.getDimenPixelSize(R.dimen.calendar_day_events_view_padding_right), 0);
        setBackgroundColor(DimenResolver.getColor(R.color.pure_white));
        // Labels and dividers are added before the three containers, so event views and drag
        // overlays draw above them.
        initHourLabels();
        initDividers();

        /*
         * event views
         */
        eventContainer = new FrameLayout(getContext());
        LayoutParams eventContainerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        eventContainer.setPadding(0, 0, 0, 0);
        this.addView(eventContainer, eventContainerLayoutParams);

        dragContainerTop = new FrameLayout(getContext());
        LayoutParams dragContainerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dragContainerTop.setPadding(0, 0, 0, 0);
        this.addView(dragContainerTop, dragContainerLayoutParams);
        dragContainerTop.setVisibility(INVISIBLE);

        dragContainerBottom = new FrameLayout(getContext());
        LayoutParams dragContainerBottomLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dragContainerBottom.setPadding(0, 0, 0, 0);
        this.addView(dragContainerBottom, dragContainerBottomLayoutParams);
        dragContainerBottom.setVisibility(INVISIBLE);

        // Distance a finger may move and still count as a tap, as opposed to a move.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Posted 350ms after a NORMAL-mode down. If nothing removes it first, it reports a long press,
     * but only when the down point hits an event view, checking the topmost view first.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = eventViews.size() - 1; i >= 0; i--) {
                CalendarDiurnalEventView dayEventView = eventViews.get(i);
                if (EventHitTester.hitTest(dayEventView, downX, downY, 0)) {
                    CalendarFeatures.notifyLongPress();
                    break;
                }
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to 24 hours plus the top and bottom margin, whatever the parent's spec.
        // For example, hourHeight 90 and dividerMargin 10 give 2180px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hourHeight * 24 + dividerMargin * 2, MeasureSpec.EXACTLY));
    }

    /** Lays the events out again (after the next layout pass) once the view has its size. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs on every layout, so reloadEvents' equality check is what stops repeated passes
        // from rebuilding the event views.
        post(new ReloadEventsRunnable(this));
    }

    /** The y of a time of the day (its offset from the day's start) on the timeline. */
    int getYForTimeOffset(long offsetMillis) {
        // For example, hourHeight 90, dividerMargin 10 and an offset of 2.5 hours give 10 + 225 =
        // 235.
        return dividerMargin + durationToPixels(offsetMillis);
    }

    public void setScrollControlViewPager(ScrollControlViewPager scrollControlViewPager) {
        this.scrollControlViewPager = scrollControlViewPager;
    }

    public void setScrollControlScrollView(ScrollControlScrollView scrollControlScrollView) {
        this.scrollControlScrollView = scrollControlScrollView;
    }

    /**
     * init hour labels like "12:00", "1:00" etc ...
     */
    private void initHourLabels() {
        for (int i = 0; i < 24; i++) {
            long hourMillis = dayStartMillis + i * DateUtils.HOUR_IN_MILLIS;
            TextView textView = new TextView(getContext());
            textView.setText(TimeFormatUtils.formatTime(hourMillis));
            if (i == 24 && TimeFormatUtils.is24Hour()) {
                textView.setText("24:00");
            }
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
            textView.setGravity(Gravity.LEFT | Gravity.TOP);
            textView.setIncludeFontPadding(false);
            textView.setPadding(LayoutDimens.labelPaddingLeft, 0, 0, 0);
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            LayoutParams layoutParams = new LayoutParams(indicatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A label closer to now than the text height in pixels is hidden so it does not
            // overlap the current-time label. For example, at hourHeight 120 and 30px text, that
            // is within 15 minutes.
            boolean shouldHide = durationToPixels(Math.abs(ActivityUtils.currentTimeMillis() - hourMillis))
                    <= timeTextSize;
            textView.setVisibility(shouldHide ? INVISIBLE : VISIBLE);

            addView(textView, layoutParams);
            // The label's top sits dividerMargin above its divider, because dividers add
            // dividerMargin and labels do not.
            textView.setTranslationY(hourHeight * i);
            hourLabels[i] = textView;
        }
    }

    /**
     * init divider lines
     */
    private void initDividers() {
        for (int i = 0; i < 24; i++) {
            View view = new View(getContext());
            view.setBackgroundColor(dividerColor);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
            // The left margin differs for 12- and 24-hour labels; reloadEvents resets it when the
            // format changes.
            layoutParams.leftMargin = getDividerMarginLeft();
            addView(view, layoutParams);
            view.setTranslationY(hourHeight * i + dividerMargin);
            dividers[i] = view;
        }
    }

    final void reloadEvents() {
        // Rebuilding mid-gesture would discard the view being dragged or scaled, so only NORMAL
        // mode reloads. finishDrag and the end of a pinch both return to NORMAL before a reload
        // happens.
        if (mode != MODE.NORMAL) {
            return;
        }

        EventListUtils.sort(events);

        // Same events in the same hour format: only the time-dependent parts, label hiding and the
        // current-time line, are refreshed.
        if (events.equals(renderedEvents) && TimeFormatUtils.is24Hour() == is24Hour) {
            updateHourLabelVisibility();
            updateCurrentTimeLine();
            return;
        }
        // A changed 12/24-hour setting rewrites every label's text and every divider's left margin
        // before the full rebuild below.
        if (TimeFormatUtils.is24Hour() != is24Hour) {
            is24Hour = TimeFormatUtils.is24Hour();
            for (int i = 0; i < 24; i++) {
                TextView textView = hourLabels[i];
                textView.setText(TimeFormatUtils.formatTime(dayStartMillis + i * DateUtils.HOUR_IN_MILLIS));
                if (i == 24 && TimeFormatUtils.is24Hour()) {
                    textView.setText("24:00");
                }
            }
            for (int i = 0; i < 24; i++) {
                View divider = dividers[i];
                MarginLayoutParams layoutParams = (MarginLayoutParams) divider.getLayoutParams();
                layoutParams.setMargins(getDividerMarginLeft(), 0, 0, 0);
                divider.setLayoutParams(layoutParams);
            }
        }

        renderedEvents.clear();
        if (events != null) {
            renderedEvents.addAll(events);
        }
        // Clearing eventContainer also detaches currentTimeView, which updateCurrentTimeLine adds
        // back when its parent is null.
        eventContainer.removeAllViews();
        dragContainerTop.removeAllViews();
        dragContainerBottom.removeAllViews();
        eventViews.clear();

        List<DayEvent> dayEvents = this.events;
        EventListUtils.sort(dayEvents);

        List<EventBlock> blocks = new ArrayList<>();
        // Groups events into blocks of overlapping time. An event joins the first block whose
        // range overlaps its show range, and touching edges do not count. For example, against a
        // 9:00–10:00 block, 9:30–10:30 joins it but 10:00–11:00 starts a new block.
        for (final DayEvent event : dayEvents) {
            if (event == null) {
                continue;
            }
            if (blocks.isEmpty()) {
                EventBlock block = EventBlock.create(event);
                blocks.add(block);
            } else {
                boolean added = false;
                for (final EventBlock block : blocks) {
                    if (block == null) {
                        continue;
                    }
                    if (!(event.getShowEndTimeMillis() <= block.startMillis
                            || event.getShowStartTimeMillis() >= block.endMillis)) {
                        block.addEvent(event);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    EventBlock block = EventBlock.create(event);
                    blocks.add(block);
                }
            }
        }
        for (final EventBlock block : blocks) {
            if (block == null) {
                continue;
            }
            // Each block assigns its events to columns and fixes their start and end fractions
            // before any view is created.
            block.layoutColumns();
            block.finalizeLayout();
        }

        layoutEventBlocks(blocks);
        updateHourLabelVisibility();
        updateCurrentTimeLine();
    }

    void onScaleChanged() {
        // The positions below read hourHeight, so updateHourHeight must have run first. scale is
        // stored only at the end, so equality here means the change is already applied.
        if (scale == HourHeightManager.getInstance().scale) {
            return;
        }

        for (int i = 0; i < 24; i++) {
            hourLabels[i].setTranslationY(hourHeight * i);
            dividers[i].setTranslationY(hourHeight * i + dividerMargin);
        }

        updateHourLabelVisibility();
        updateCurrentTimeLine();

        for (CalendarDiurnalEventView eventView : eventViews) {
            if (eventView == null || eventView.getEvent() == null) {
                continue;
            }

            DayEvent dayEvent = eventView.getEvent();
            ViewEvent viewEvent = eventView.getViewEvent();
            // Height is the event's duration in pixels plus one anchor radius above and one below.
            // The view is shifted up by one radius so the duration span itself lines up with the
            // hour grid.
            int height = durationToPixels(viewEvent.getDurationMillis()) + 2 * eventView.getDraggingAnchorRadius();
            LayoutParams layoutParams = (LayoutParams) eventView.getLayoutParams();
            layoutParams.height = height;
            eventView.setLayoutParams(layoutParams);
            eventView.setHeight(height);
            eventView.setTranslationY(dividerMargin + durationToPixels(dayEvent.getShowStartTimeMillis() - dayStartMillis) - eventView.getDraggingAnchorRadius());
            eventView.refresh();
        }

        scale = HourHeightManager.getInstance().scale;
    }

    private void updateHourLabelVisibility() {
        for (int i = 0; i < 24; i++) {
            if (hourLabels[i] != null) {
                long hourMillis = dayStartMillis + i * DateUtils.HOUR_IN_MILLIS;
                // Same rule as at creation, but labelVisibilityMargin widens the hidden zone.
                boolean shouldHide = durationToPixels(Math.abs(ActivityUtils.currentTimeMillis() - hourMillis))
                        <= timeTextSize + LayoutDimens.labelVisibilityMargin;
                hourLabels[i].setVisibility(shouldHide ? INVISIBLE : VISIBLE);
            }
        }
    }

    private void updateCurrentTimeLine() {
        long currentTimeMillis = ActivityUtils.currentTimeMillis();
        // The line is hidden when now falls outside this view's day; in that case it is not
        // created at all.
        if (currentTimeMillis < dayStartMillis || currentTimeMillis >= dayStartMillis + DateUtils.DAY_IN_MILLIS) {
            if (currentTimeView != null) {
                currentTimeView.setVisibility(INVISIBLE);
            }
            return;
        }

        if (currentTimeView == null) {
            // Inflated lazily into eventContainer with attachToRoot true, so it is added there on
            // first use.
            LayoutInflater.from(getContext()).inflate(R.layout.calendar_layout_day_events_current_time, eventContainer, true);
            currentTimeView = eventContainer.findViewById(R.id.rl_current_time);
            currentTimeText = (TextView) currentTimeView.findViewById(R.id.tv_current_time);
            currentTimeLine = currentTimeView.findViewById(R.id.v_line);
        } else {
            // After reloadEvents has cleared eventContainer, the existing view has no parent and
            // is attached again.
            if (currentTimeView.getParent() == null) {
                eventContainer.addView(currentTimeView,
                        new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (currentTimeView != null) {
            currentTimeView.setVisibility(VISIBLE);
            currentTimeView.setTranslationY(durationToPixels(currentTimeMillis - dayStartMillis) - dividerMargin);
        }

        if (currentTimeText != null) {
            currentTimeText.setText(TimeFormatUtils.formatTime(currentTimeMillis));
        }

        if (currentTimeLine != null) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) currentTimeLine.getLayoutParams();
            // The line's left margin follows the current 12/24-hour setting, read directly rather
            // than from the cached is24Hour.
            marginLayoutParams.setMargins(DimenResolver.getDimenPixelSize(TimeFormatUtils.is24Hour() ? R.dimen.calendar_day_events_view_current_time_divider_margin_left_hour_24
                    : R.dimen.calendar_day_events_view_current_time_divider_margin_left_hour_12), 0, 0, 0);
            currentTimeLine.setLayoutParams(marginLayoutParams);
        }
    }

    private void layoutEventBlocks(List<EventBlock> blocks) {
        for (final EventBlock block : blocks) {
            if (block == null) {
                continue;
            }
            // Every view in a block gets the block's column count, which decides its side padding
            // in addEventView.
            for (int i = 0; i < block.columnCount(); i++) {
                EventColumn column = block.columns.get(i);
                if (column == null) {
                    continue;
                }
                for (final ViewEvent viewEvent : column.events) {
                    if (viewEvent == null) {
                        continue;
                    }
                    final CalendarDiurnalEventView eventView = addEventView(eventContainer, block.columnCount(), viewEvent);
                    eventViews.add(eventView);
                }
            }
        }
    }

    private CalendarDiurnalEventView addEventView(ViewGroup container, int columnNum, ViewEvent viewEvent) {
        // Width is the share, between the column fractions, of the space to the right of the
        // labels. For example, container 1000, margin 100 and fractions 0.5 to 1.0 give a width of
        // 450 at leftMargin 550.
        final int width = (int) ((container.getWidth() - getDividerMarginLeft()) * (viewEvent.endFraction - viewEvent.startFraction));
        CalendarDiurnalEventView calendarDiurnalEventView = new CalendarDiurnalEventView(getContext(), viewEvent);
        int height = durationToPixels(viewEvent.getDurationMillis()) + 2 * calendarDiurnalEventView.getDraggingAnchorRadius();

        // The gap between side-by-side columns narrows as the count grows: 0 for one column, 4dp
        // for two, 3dp for three, 2dp for four, and 1dp beyond that.
        int margin = 0;
        if (columnNum == 1) {
            margin = 0;
        } else if (columnNum == 2) {
            margin = ActivityUtils.dpToPx(getContext(), 4);
        } else if (columnNum == 3) {
            margin = ActivityUtils.dpToPx(getContext(), 3);
        } else if (columnNum == 4) {
            margin = ActivityUtils.dpToPx(getContext(), 2);
        } else {
            margin = ActivityUtils.dpToPx(getContext(), 1);
        }

        // The leftmost column loses its left gap and the rightmost keeps only 1dp on the right, so
        // a block stays flush with the grid edges.
        boolean isFirst = viewEvent.startFraction == 0;
        boolean isLast = viewEvent.endFraction == 1;

        calendarDiurnalEventView.setPaddingLeft(margin);
        calendarDiurnalEventView.setPaddingRight(margin);
        if (isFirst) {
            calendarDiurnalEventView.setPaddingLeft(0);
        }
        if (isLast) {
            calendarDiurnalEventView.setPaddingRight(ActivityUtils.dpToPx(getContext(), 1));
        }

        // Sized and placed by the same formulas that onScaleChanged later reapplies.
        calendarDiurnalEventView.setHeight(height);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = getDividerMarginLeft() + (int) ((container.getWidth() - getDividerMarginLeft()) * viewEvent.startFraction);
        container.addView(calendarDiurnalEventView, layoutParams);
        calendarDiurnalEventView.setTranslationY(dividerMargin
                + durationToPixels(viewEvent.dayEvent.getShowStartTimeMillis() - dayStartMillis)
                - calendarDiurnalEventView.getDraggingAnchorRadius());
        calendarDiurnalEventView.refresh();
        return calendarDiurnalEventView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Outside NORMAL, every event is taken from the children so a drag or pinch cannot be
        // taken over by a child view.
        if (mode == MODE.NORMAL) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = MotionEventHelper.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                downTimeMillis = System.currentTimeMillis();

                // In DRAGGING_INIT the down point chooses the action. Near the top anchor (the
                // right end of the start edge) resizes the start, and near the bottom anchor (the
                // left end of the end edge) resizes the end. Inside the view moves it, and
                // anywhere else ends editing. The anchors need editingEvent to allow separate
                // start and end changes. draggingEventView must be set in this mode.
                if (mode == MODE.DRAGGING_INIT) {
                    if (editingEvent != null
                            && editingEvent.canModifyStartOrEndTimeIndividually()
                            && Math.abs(e.getY() - (draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius())) < anchorHotZoneRadius
                            && Math.abs(e.getX() - ((draggingEventView.getX() + draggingEventView.getWidth() - anchorHorizonMargin))) < anchorHotZoneRadius) {
                        setMODE(MODE.DRAGGING_TOP);
                    } else if (editingEvent != null
                            && editingEvent.canModifyStartOrEndTimeIndividually()
                            && Math.abs(e.getY() - (draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius())) < anchorHotZoneRadius
                            && Math.abs(e.getX() - ((draggingEventView.getX() + anchorHorizonMargin))) < anchorHotZoneRadius) {
                        setMODE(MODE.DRAGGING_BOTTOM);
                    } else if (e.getX() > draggingEventView.getX()
                            && e.getX() < draggingEventView.getX() + draggingEventView.getWidth()
                            && e.getY() > draggingEventView.getY()
                            && e.getY() < draggingEventView.getY() + draggingEventView.getHeight()) {
                        setMODE(MODE.DRAGGING_BODY);
                    } else {
                        setMODE(MODE.DRAGGING_OUT);
                    }
                } else if (mode == MODE.NORMAL) {
                    // The long press fires after 350ms unless an up, a cancel, a second finger or
                    // a move past the slop removes it first.
                    MainHandler.getInstance().postDelayed(longPressRunnable, 350);
                }
                //返回true表示我们消费了这个MotionEvent
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any end of the gesture cancels the pending long press.
                MainHandler.getInstance().removeCallbacks(longPressRunnable);
                // Ending a resize keeps the event selected in DRAGGING_INIT so it can be adjusted
                // again.
                if (mode == MODE.DRAGGING_TOP) {
                    setMODE(MODE.DRAGGING_INIT);
                } else if (mode == MODE.DRAGGING_BOTTOM) {
                    setMODE(MODE.DRAGGING_INIT);
                } else if (mode == MODE.DRAGGING_BODY) {
                    // A body touch that barely moved counts as a tap and finishes the edit if it
                    // lasted under 100ms; if held longer, the event stays selected. A real move is
                    // committed through finishDrag.
                    if (Math.abs(e.getY() - downY) < touchSlop) {
                        if (System.currentTimeMillis() - downTimeMillis < 100) {
                            finishDrag();
                        } else {
                            setMODE(MODE.DRAGGING_INIT);
                        }
                    } else {
                        finishDrag();
                    }
                } else if (mode == MODE.DRAGGING_OUT) {
                    finishDrag();
                } else if (mode == MODE.SCALE) {
                    setMODE(MODE.NORMAL);
                    if (scrollControlViewPager != null) {
                        scrollControlViewPager.setCanScroll(true);
                    }
                    if (scrollControlScrollView != null) {
                        scrollControlScrollView.setCanScroll(true);
                    }
                    // The layout pass posts reloadEvents, which now runs because the mode is
                    // NORMAL.
                    requestLayout();
                } else if (mode == MODE.NORMAL) {
                    // A tap stays under the slop on both axes and lasts under 100ms; it opens the
                    // topmost event view under the finger.
                    if (Math.abs(e.getX() - downX) < touchSlop
                            && Math.abs(e.getY() - downY) < touchSlop
                            && System.currentTimeMillis() - downTimeMillis < 100) {
                        for (int i = eventViews.size() - 1; i >= 0; i--) {
                            CalendarDiurnalEventView dayEventView = eventViews.get(i);
                            if (EventHitTester.hitTest(dayEventView, e.getX(), e.getY(), 0)) {
                                dayEventView.openDetail();
                                break;
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE.DRAGGING_TOP) {
                    // The start edge follows the finger, snapped to quarter hours. min and max
                    // keep the height positive when the start is dragged past the end, so the
                    // edges swap. For example, with dragStartBottom 400 and the start dragged to
                    // 430, the view spans 400 to 430 plus one radius at each end.
                    int newStartTop = snapPixelY(dragStartTop + e.getY() - downY);
                    int p1 = Math.min(newStartTop, dragStartBottom) - draggingEventView.getDraggingAnchorRadius();
                    int p2 = Math.max(newStartTop, dragStartBottom) + draggingEventView.getDraggingAnchorRadius();
                    draggingEventView.layout(draggingEventView.getLeft(), p1, draggingEventView.getRight(), p2);
                    draggingEventView.refresh();
                    updateDragTimeLabel();
                    MainHandler.getInstance().removeCallbacks(longPressRunnable);
                } else if (mode == MODE.DRAGGING_BOTTOM) {
                    int newStartBottom = snapPixelY(dragStartBottom + e.getY() - downY);
                    int p1 = Math.min(dragStartTop, newStartBottom) - draggingEventView.getDraggingAnchorRadius();
                    int p2 = Math.max(dragStartTop, newStartBottom) + draggingEventView.getDraggingAnchorRadius();
                    draggingEventView.layout(draggingEventView.getLeft(), p1, draggingEventView.getRight(), p2);
                    draggingEventView.refresh();
                    updateDragTimeLabel();
                    MainHandler.getInstance().removeCallbacks(longPressRunnable);
                } else if (mode == MODE.DRAGGING_BODY) {
                    // The whole view is shifted by the snapped delta, and its height stays the
                    // same.
                    int newStartTop = snapPixelY(dragStartTop + e.getY() - downY);
                    draggingEventView.setTranslationY(newStartTop - dragStartTop);
                    updateDragTimeLabel();
                    MainHandler.getInstance().removeCallbacks(longPressRunnable);
                } else if (mode == MODE.SCALE) {
                    float span = fingerSpan(e);
                    // The span ratio is square-rooted so the scale grows slower than the fingers
                    // spread. For example, doubling the span from scale 1.0 gives about 1.41. The
                    // result is then clamped to between 1.0 and 2.0.
                    float gamma = 0.5f;
                    float scaleFactor = (float) Math.pow(span / scaleStartSpan, gamma);
                    float newHourHeight = scaleStartHourHeight * scaleFactor;
                    if (newHourHeight > 2.0f) {
                        newHourHeight = 2.0f;
                    }
                    if (newHourHeight < 1.0f) {
                        newHourHeight = 1.0f;
                    }

                    final HourHeightManager hourHeightManager = HourHeightManager.getInstance();
                    hourHeightManager.scale = newHourHeight;

                    // Rescheduled on every move, so scaleRunnable runs once, one second after the
                    // last pinch move.
                    MainHandler.getInstance().removeCallbacks(hourHeightManager.scaleRunnable);
                    MainHandler.getInstance().postDelayed(hourHeightManager.scaleRunnable, 1000);

                    // hourHeight must be updated before the scroll correction and onScaleChanged,
                    // because both convert times to pixels with it.
                    updateHourHeight();
                    if (scrollControlScrollView != null) {
                        // The scroll keeps the time under the pinch midpoint at the same screen y.
                        // For example, with start scroll 300 and midpoint 800 (screen 500), if
                        // that time now maps to 1000px the scroll becomes 1000 - 800 + 300 = 500,
                        // and the time stays at screen 500.
                        int midYPixels = durationToPixels(scaleStartTimeMillis - dayStartMillis);
                        int newSrcollY = (int) (midYPixels - scaleStartMidY + scaleStartScrollY);
                        scrollControlScrollView.setScrollY(newSrcollY);
                    }
                    onScaleChanged();
                    MainHandler.getInstance().removeCallbacks(longPressRunnable);
                } else if (Math.abs(e.getX() - downX) >= touchSlop || Math.abs(e.getY() - downY) >= touchSlop) {
                    MainHandler.getInstance().removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger in NORMAL starts a pinch. It records the start scale, the span,
                // the scroll and the quarter-hour time under the midpoint, and it stops the pager
                // and scroll view from scrolling until the pinch ends.
                if (mode == MODE.NORMAL) {
                    scaleStartHourHeight = HourHeightManager.getInstance().scale;
                    scaleStartSpan = fingerSpan(e);
                    scaleStartScrollY = scrollControlScrollView == null ? 0 : scrollControlScrollView.getScrollY();
                    scaleStartMidY = midpointY(e);
                    scaleStartTimeMillis = pixelYToTime(midpointY(e));
                    setMODE(MODE.SCALE);
                    if (scrollControlViewPager != null) {
                        scrollControlViewPager.setCanScroll(false);
                    }
                    if (scrollControlScrollView != null) {
                        scrollControlScrollView.setCanScroll(false);
                    }
                }
                MainHandler.getInstance().removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                MainHandler.getInstance().removeCallbacks(longPressRunnable);
                // Lifting either finger ends the pinch the same way a final up does.
                if (mode == MODE.SCALE) {
                    setMODE(MODE.NORMAL);
                    if (scrollControlViewPager != null) {
                        scrollControlViewPager.setCanScroll(true);
                    }
                    if (scrollControlScrollView != null) {
                        scrollControlScrollView.setCanScroll(true);
                    }
                    requestLayout();
                }
                break;
        }
        return true;
    }

    void updateHourHeight() {
        // Call after HourHeightManager's scale changes. The truncated int is the value every
        // conversion uses.
        hourHeight = (int) (rowHeight * HourHeightManager.getInstance().scale);
    }

    private void setMODE(MODE to) {
        switch (to) {
            case NORMAL:
                mode = MODE.NORMAL;
                break;
            case DRAGGING_BODY:
                mode = MODE.DRAGGING_BODY;
                // The start and end edges leave out the anchor radius that the view extends by at
                // both ends.
                dragStartTop = (int) draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius();
                dragStartBottom = (int) draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius();
                break;
            case DRAGGING_TOP:
                mode = MODE.DRAGGING_TOP;
                dragStartTop = (int) draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius();
                dragStartBottom = (int) draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius();
                break;
            case DRAGGING_BOTTOM:
                mode = MODE.DRAGGING_BOTTOM;
                dragStartTop = (int) draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius();
                dragStartBottom = (int) draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius();
                break;
            case DRAGGING_INIT:
                mode = MODE.DRAGGING_INIT;
                // The selected event shows its drag handles only if its start and end may change
                // separately.
                if (draggingEventView != null && editingEvent != null) {
                    boolean canModify = editingEvent.canModifyStartOrEndTimeIndividually();
                    draggingEventView.setIsDragging(canModify);
                    draggingEventView.refresh();
                    updateDragTimeLabel();
                }
                break;
            case SCALE:
                mode = MODE.SCALE;
                break;
            // Reached only for DRAGGING_OUT; it removes the handles from the dragged view.
            default:
                mode = MODE.DRAGGING_OUT;
                if (draggingEventView != null) {
                    draggingEventView.setIsDragging(false);
                    draggingEventView.refresh();
                    updateDragTimeLabel();
                }
                break;
        }
    }

    private void finishDrag() {
        // The mode goes back to NORMAL first so the reloadEvents call at the end is not skipped.
        setMODE(MODE.NORMAL);
        dragContainerTop.setVisibility(INVISIBLE);
        dragContainerBottom.setVisibility(INVISIBLE);
        dragContainerTop.removeAllViews();
        dragContainerBottom.removeAllViews();

        if (scrollControlViewPager != null) {
            scrollControlViewPager.setCanScroll(true);
        }
        if (scrollControlScrollView != null) {
            scrollControlScrollView.setCanScroll(true);
        }

        if (editingEvent != null && editingEvent.getDayEventDelegate() != null) {
            // Both edges, measured from the first divider, are rounded to the nearest quarter hour
            // and passed to the event's delegate.
            long newStartTimeMillis = pixelYToTime(draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius() - dividerMargin);
            long newEndTimeMillis = pixelYToTime(draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius() - dividerMargin);
            editingEvent.getDayEventDelegate().updateTime(newStartTimeMillis, newEndTimeMillis);
        }

        editingEvent = null;
        reloadEvents();
    }

    private void updateDragTimeLabel() {
        if (timeIndicatorText != null) {
            // The time label shows only while an edge or the body is actually moving.
            if (mode == MODE.NORMAL
                    || mode == MODE.DRAGGING_OUT
                    || mode == MODE.DRAGGING_INIT) {
                timeIndicatorText.setVisibility(GONE);
            } else {
                timeIndicatorText.setVisibility(VISIBLE);
                int indicatorPixelY = 0;
                // The label follows the edge under the finger. For a bottom drag that is the end
                // edge, unless the end edge sits on the original start: then the finger has
                // crossed above it and the top edge is the one moving. The mirror rule applies to
                // top and body drags.
                if (mode == MODE.DRAGGING_BOTTOM) {
                    if (draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius() != dragStartTop) {
                        indicatorPixelY = (int) draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius() - dividerMargin;
                    } else {
                        indicatorPixelY = (int) draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius() - dividerMargin;
                    }
                } else {
                    if (draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius() == dragStartBottom) {
                        indicatorPixelY = (int) draggingEventView.getY() + draggingEventView.getHeight() - draggingEventView.getDraggingAnchorRadius() - dividerMargin;
                    } else {
                        indicatorPixelY = (int) draggingEventView.getY() + draggingEventView.getDraggingAnchorRadius() - dividerMargin;
                    }
                }

                long timeMillisAtPixelY = pixelYToTime(indicatorPixelY);
                timeIndicatorText.setText(TimeFormatUtils.formatTime(timeMillisAtPixelY));
                timeIndicatorText.setTranslationY(indicatorPixelY);
            }
        }
    }

    int durationToPixels(long durationMillis) {
        // Hours times hourHeight, truncated. For example, 90 minutes at hourHeight 120 gives 180.
        return (int) (durationMillis / (float) DateUtils.HOUR_IN_MILLIS * hourHeight);
    }

    private long pixelYToTime(float pixelY) {
        final float hourHeightDividedBy4 = hourHeight * 1 / 4f;
        // Rounds to the nearest quarter hour of pixels. For example, hourHeight 120 (30px per
        // quarter) and y 95 give round(3.17) = 3, which is 45 minutes after dayStartMillis.
        // Callers subtract dividerMargin themselves when needed.
        long millis = Math.round(pixelY / hourHeightDividedBy4) * 15 * DateUtils.MINUTE_IN_MILLIS + dayStartMillis;
        return millis;
    }

    private int snapPixelY(float pixelY) {
        final float hourHeightDividedBy4 = hourHeight * 1 / 4f;
        // Snaps a y to the nearest quarter-hour line measured from the first divider. For example,
        // with dividerMargin 10 and 30px quarters, y 112 gives round(3.4) = 3 and returns 100.
        int hourDividerNum = Math.round((pixelY - dividerMargin) / hourHeightDividedBy4);
        return (int) (hourDividerNum * hourHeightDividedBy4) + dividerMargin;
    }

    private float fingerSpan(MotionEvent e) {
        float x = e.getX(1) - e.getX(0);
        float y = e.getY(1) - e.getY(0);
        // Floored at 12dp so the pinch start span, later used as a divisor, is never zero or tiny.
        // Needs at least two pointers.
        return Math.max((float) Math.sqrt(x * x + y * y), ActivityUtils.dpToPx(getContext(), 12));
    }

    private static float midpointY(MotionEvent e) {
        // Needs two pointers; only pointers 0 and 1 are used.
        return (e.getY(1) + e.getY(0)) / 2f;
    }

    private int getDividerMarginLeft() {
        // Follows the cached is24Hour, which reloadEvents updates when the setting changes.
        return is24Hour ? dividerMarginLeft24Hour : dividerMarginLeft12Hour;
    }
}
