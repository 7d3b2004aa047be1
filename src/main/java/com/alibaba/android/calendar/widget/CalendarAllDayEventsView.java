/*
 * A vertical scroll view listing all-day events as rows in a LinearLayout. Callers fill events,
 * and each layout pass compares that list with renderedEvents, the copy taken at the last rebuild.
 * A difference posts an AllDayEventsRefresher, which creates the rows after layout, once the width
 * is known.
 */
package com.alibaba.android.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AllDayEvent;
import unnamed.DimenResolver;
import unnamed.R;

public class CalendarAllDayEventsView extends ScrollView {
    int itemHeight;
    LinearLayout container;
    /**
     * Package-private so AllDayEventsRefresher reads it directly; the refresher iterates this
     * list, not the renderedEvents copy.
     */
    List<AllDayEvent> events = new ArrayList();
    int maxHeight;
    List<AllDayEvent> pendingEvents = new ArrayList();

    public CalendarAllDayEventsView(Context context) {
        this(context, null);
    }

    public CalendarAllDayEventsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxHeight = DimenResolver.getDimenPixel(R.dimen.calendar_all_day_events_view_max_height);
        this.itemHeight = DimenResolver.getDimenPixel(R.dimen.calendar_all_day_events_view_item_height);
        this.container = new LinearLayout(getContext());
        // 1 is LinearLayout.VERTICAL, so rows stack one under another.
        this.container.setOrientation(1);
        // Full width, with height growing with the
        // rows.
        addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The rows are rebuilt (AllDayEventsRefresher) after a layout in which the events changed. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // List.equals compares element by element using each event's equals; a changed layout with
        // events present also rebuilds, so the rows take the new width.
        if (!events.equals(renderedEvents) || (changed && !events.isEmpty())) {
            // The copy is taken before posting, so a later layout with the same events and no size
            // change skips the rebuild.
            renderedEvents.clear();
            renderedEvents.addAll(events);
            post(new AllDayEventsRefresher(this));
        }
    }

    /**
     * A separate list rather than a reference to events, so edits to events show up as a
     * difference at the next layout.
     */
    private final List<AllDayEvent> renderedEvents = new ArrayList<AllDayEvent>();
}
