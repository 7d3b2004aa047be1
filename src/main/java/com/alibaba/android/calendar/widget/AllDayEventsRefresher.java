/*
 * Rebuilds the row views of a CalendarAllDayEventsView from its events list. The view posts this
 * after layout, so getWidth returns the laid-out width. It clears the container and sizes the
 * scroll view to fit the rows up to maxHeight. It then adds one AllDayEventItemView per event,
 * each at full width and itemHeight.
 */
package com.alibaba.android.calendar.widget;

import android.view.View;

import unnamed.ActivityUtils;
import unnamed.AllDayEventItemView;
import unnamed.AllDayEventSpan;
import unnamed.DimenResolver;
import unnamed.R;

final class AllDayEventsRefresher implements Runnable {
    final CalendarAllDayEventsView val$view;

    AllDayEventsRefresher(CalendarAllDayEventsView calendarAllDayEventsView) {
        this.val$view = calendarAllDayEventsView;
    }

    @Override
    public final void run() {
        this.val$view.container.removeAllViews();
        // With no layout params the container is left empty and no rows are added.
        if (this.val$view.getLayoutParams() != null) {
            // Example: itemHeight 40 px and 5 events give 200, capped at a maxHeight of 120, so
            // three rows are visible and the rest scroll; no events give height 0.
            this.val$view.getLayoutParams().height = Math.min(this.val$view.itemHeight * this.val$view.events.size(), this.val$view.maxHeight);
            this.val$view.setLayoutParams(this.val$view.getLayoutParams());
            for (int i = 0; i <= this.val$view.events.size() - 1; i++) {
                AllDayEventSpan span = new AllDayEventSpan(this.val$view.events.get(i), 0.0f, 1.0f);
                final AllDayEventItemView itemView = new AllDayEventItemView(this.val$view.getContext(), span);
                itemView.setPaddingLeft(0);
                itemView.setPaddingRight(ActivityUtils.dip2px(this.val$view.getContext(), 1.0f));
                itemView.setDraggingAnchorRadius(DimenResolver.getDimenPixel(R.dimen.calendar_all_day_events_view_anchor_radius));
                int width = this.val$view.getWidth();
                int height = this.val$view.itemHeight;
                itemView.setHeight(height);
                this.val$view.container.addView(itemView, width, height);
                // A tap calls open on that row's item view; itemView is final so the listener can
                // capture it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        itemView.open();
                    }
                });
                // Rendering comes last, after the row has its height and has been added to the
                // container.
                itemView.render();
            }
        }
    }
}
