/*
 * Shows one calendar day per page in a swiped pager, where each page position maps to a day
 * counted from a base position and a base Calendar. The adapter inflates each page and builds a
 * CalendarDiurnalView for that day inside a scroll view. It records every page's views in maps
 * keyed by position, which refreshDayEvents and the page listener read back. setCalendar installs
 * the page-change listener and the first adapter, so it comes before scrollToDate or
 * refreshDayEvents. Events for the selected page come from the DayEventsDelegate, and a page that
 * stays selected is reported to CalendarDayEventsListener.
 */
package com.alibaba.android.calendar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pnf.dex2jar7;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.R;
import unnamed.HourHeightManager;
import unnamed.TimeFormatUtils;
import unnamed.CalendarEventUtils;
import unnamed.DateFormatUtils;
import unnamed.CalendarEventModel;
import unnamed.ActivityUtils;
import unnamed.ViewPagerUtils;
import unnamed.DimenResolver;
import unnamed.BasePagerAdapter;
import unnamed.ActivityResolver;
import unnamed.MainHandler;

public class CalendarDiurnalViewPager extends ScrollControlViewPager {
    /**
     * Adapter position of the selected page, set by onPageSelected and setInitialPosition; every
     * per-page lookup uses it as the map key.
     */
    public int currentPosition;
    /**
     * Page views keyed by adapter position, filled in instantiateItem and emptied in destroyItem,
     * so only pages the pager currently holds have entries.
     */
    private Map<Integer, LinearLayout> dayContainers = new HashMap();
    private DayEventsDelegate dayEventsDelegate;
    private CalendarDayEventsListener dayEventsListener;
    private Map<Integer, LinearLayout> allDayContainers = new HashMap();
    /**
     * Position that shows the day held in calendar; getDayStartMillis offsets every other position
     * from this pair, and setInitialPosition moves both together.
     */
    private int basePosition = 2016;
    private Calendar calendar = Calendar.getInstance();
    private Context context;
    public Map<Integer, CalendarDiurnalView> diurnalViews = new HashMap();
    private Map<Integer, CalendarAllDayEventsView> allDayEventsViews = new HashMap();
    private Map<Integer, ScrollControlScrollView> scrollViews = new HashMap();

    /**
     * Told the start of a day once its page has stayed selected for 300 ms.
     */
    public interface CalendarDayEventsListener {
        void onDayVisible(long dayStartMillis);
    }

    /**
     * Supplies the events of the day starting at the given millis; refreshDayEvents asks for
     * all-day and timed events separately.
     */
    public interface DayEventsDelegate {
        List<CalendarEventModel> getAllDayEvents(long dayStartMillis);

        List<CalendarEventModel> getDiurnalEvents(long dayStartMillis);
    }

    public CalendarDiurnalViewPager(Context context) {
        this(context, null);
    }

    public CalendarDiurnalViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Shortens the page-change animation to 150 ms.
        ViewPagerUtils.setScrollDuration(this, 150);
    }

    public void setDayEventsDelegate(DayEventsDelegate dayEventsDelegate) {
        this.dayEventsDelegate = dayEventsDelegate;
    }

    public void setCalendarDayEventsListener(CalendarDayEventsListener listener) {
        this.dayEventsListener = listener;
    }

    /**
     * Reports whether the selected page's scroll view is scrolled down from the top; false when no
     * scroll view is registered for that page.
     */
    public final boolean isCurrentViewScrolled() {
        dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
        ScrollControlScrollView scrollControlScrollView = this.scrollViews.get(Integer.valueOf(this.currentPosition));
        return scrollControlScrollView == null ? false : scrollControlScrollView.getScrollY() > 0;
    }

    /**
     * Reloads only the selected page; the all-day strip is hidden when the delegate is missing or
     * returns no events, and the timed view is filled only when a delegate is set.
     */
    public final void refreshDayEvents() {
        long dayStartMillis = getDayStartMillis(this.currentPosition);
        LinearLayout linearLayout = this.allDayContainers.get(Integer.valueOf(this.currentPosition));
        if (linearLayout != null) {
            List<CalendarEventModel> allDayEvents = this.dayEventsDelegate == null ? null : this.dayEventsDelegate.getAllDayEvents(dayStartMillis);
            if (allDayEvents == null || allDayEvents.isEmpty()) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                if (!(this.allDayEventsViews == null || this.allDayEventsViews.isEmpty() || this.allDayEventsViews.get(Integer.valueOf(this.currentPosition)) == null)) {
                    final CalendarAllDayEventsView calendarAllDayEventsView = this.allDayEventsViews.get(Integer.valueOf(this.currentPosition));
                    calendarAllDayEventsView.events.clear();
                    if (allDayEvents != null) {
                        calendarAllDayEventsView.events.addAll(allDayEvents);
                    }
                    CalendarEventUtils.sortEvents((Collection) calendarAllDayEventsView.events);
                    // The sorted list is compared with pendingEvents so a relayout is requested
                    // only when the all-day events actually changed.
                    if (!calendarAllDayEventsView.events.equals(calendarAllDayEventsView.pendingEvents)) {
                        calendarAllDayEventsView.pendingEvents.clear();
                        if (calendarAllDayEventsView.events != null) {
                            calendarAllDayEventsView.pendingEvents.addAll(calendarAllDayEventsView.events);
                        }
                        // The relayout is posted so it runs after the current message rather than
                        // inside the refresh.
                        calendarAllDayEventsView.post(new Runnable() {
                            public final void run() {
                                calendarAllDayEventsView.requestLayout();
                                calendarAllDayEventsView.invalidate();
                            }
                        });
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.allDayEventsViews.get(Integer.valueOf(this.currentPosition)).getLayoutParams();
                    // The left margin follows the clock format, picking the 24-hour or the 12-hour
                    // dimension resource.
                    layoutParams.setMargins(DimenResolver.getDimensionPixelSize(TimeFormatUtils.is24HourFormat() ? R.dimen.calendar_day_events_view_divider_margin_left_hour_24 : R.dimen.calendar_day_events_view_divider_margin_left_hour_12), 0, 0, 0);
                    this.allDayEventsViews.get(Integer.valueOf(this.currentPosition)).setLayoutParams(layoutParams);
                }
            }
        }
        final CalendarDiurnalView view = this.diurnalViews.get(Integer.valueOf(this.currentPosition));
        if (view != null && this.dayEventsDelegate != null) {
            List<CalendarEventModel> diurnalEvents = this.dayEventsDelegate.getDiurnalEvents(dayStartMillis);
            // The automatic scroll runs only when the view had no events and now gets some, its
            // first fill, so later refreshes keep the user's scroll position.
            if (view.events.isEmpty() && diurnalEvents != null && !diurnalEvents.isEmpty()) {
                ScrollControlScrollView scrollControlScrollView = view.scrollControlScrollView;
                int i;
                // Scroll to the current time on today's page, otherwise to the earliest event of the day
                if (diurnalEvents != null && !diurnalEvents.isEmpty()) {
                    long now = ActivityUtils.getCurrentTimeMillis();
                    // Today's page scrolls to the current time; at 09:30 the target is
                    // getYForTimeOffset(34200000) minus firstScrollYOffset, clamped to 0.
                    if (now >= view.dayStartMillis && now < 86400000 + view.dayStartMillis) {
                        i = view.getYForTimeOffset(now - view.dayStartMillis) - view.firstScrollYOffset;
                        if (i <= 0) {
                            i = 0;
                        }
                    } else {
                        // Other days scroll to the earliest show start among the non-null events,
                        // scanning the whole list; a null first event leaves the target at 0.
                        CalendarEventModel firstEvent = diurnalEvents.get(0);
                        if (firstEvent != null) {
                            long showStartTimeMillis = firstEvent.getShowStartTimeMillis();
                            for (int index = 1; index < diurnalEvents.size(); index++) {
                                CalendarEventModel event = diurnalEvents.get(index);
                                if (!(event == null || event.getShowStartTimeMillis() >= showStartTimeMillis)) {
                                    showStartTimeMillis = event.getShowStartTimeMillis();
                                }
                            }
                            i = view.getYForTimeOffset(showStartTimeMillis - view.dayStartMillis) - view.firstScrollYOffset;
                            if (i <= 0) {
                                i = 0;
                            }
                        } else {
                            i = 0;
                        }
                    }
                } else {
                    i = 0;
                }
                scrollControlScrollView.smoothScrollTo(0, i);
            }
            // The events list is replaced on every refresh, even when the auto-scroll was skipped.
            view.events.clear();
            if (diurnalEvents != null) {
                view.events.addAll(diurnalEvents);
            }
            view.post(new Runnable() {
                public final void run() {
                    view.requestLayout();
                    view.invalidate();
                }
            });
        }
    }

    /**
     * Dates within two days of the current page are reached with an animated swipe; farther dates
     * rebuild the adapter around the target.
     */
    public final void scrollToDate(Calendar calendar) {
        dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
        if (calendar != null) {
            // Day difference between the target and the base calendar, rounded to the nearest
            // whole day; with the base at 2016, a date three days later gives target 2019.
            int dayOffset = (int) Math.round((DateFormatUtils.toDayStart(calendar.getTimeInMillis()) - DateFormatUtils.toDayStart(this.calendar.getTimeInMillis())) / 86400000.0d);
            int targetPosition = this.basePosition + dayOffset;
            int offset = targetPosition - this.currentPosition;
            if (offset != 0) {
                // From current 2016, target 2019 gives offset 3 and jumps through
                // setInitialPosition, while 2018 gives offset 2 and animates.
                if (offset <= -3 || offset >= 3) {
                    setInitialPosition(targetPosition);
                } else {
                    setCurrentItem(targetPosition, true);
                }
            }
        }
    }

    /**
     * Re-bases the pager: calendar is set while basePosition still has its old value, so it gets
     * the day of that position. Then basePosition and currentPosition move to position, and a
     * fresh adapter replaces all old pages.
     */
    private void setInitialPosition(int position) {
        dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
        this.calendar.setTimeInMillis(getDayStartMillis(position));
        this.basePosition = position;
        this.currentPosition = position;
        CalendarDayEventsViewPagerAdapter calendarDayEventsViewPagerAdapter = new CalendarDayEventsViewPagerAdapter();
        setAdapter(calendarDayEventsViewPagerAdapter);
        setCurrentItem(position, false);
    }

    /**
     * A null calendar falls back to now; each call adds another page-change listener and restarts
     * at the existing basePosition.
     */
    public final void setCalendar(Calendar calendar) {
        dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        this.calendar = calendar;
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            public final void onPageSelected(final int i) {
                dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
                super.onPageSelected(i);
                CalendarDiurnalViewPager.this.currentPosition = i;
                if (CalendarDiurnalViewPager.this.diurnalViews.get(CalendarDiurnalViewPager.this.currentPosition) != null) {
                    CalendarDiurnalView calendarDiurnalView = CalendarDiurnalViewPager.this.diurnalViews.get(CalendarDiurnalViewPager.this.currentPosition);
                    // A page created before the shared scale changed keeps its old scale, so on
                    // selection it takes the HourHeightManager scale and relayouts.
                    if (calendarDiurnalView.scale != HourHeightManager.getInstance().scale) {
                        calendarDiurnalView.updateHourHeight();
                        calendarDiurnalView.onScaleChanged();
                        calendarDiurnalView.requestLayout();
                    }
                }
                // The listener is told only if the same page is still selected after 300 ms and
                // the activity is alive, so a fast swipe across several days reports only the page
                // it stops on.
                MainHandler.getHandler().postDelayed(new Runnable() {
                    public final void run() {
                        dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
                        if (ActivityUtils.isActivityAlive(ActivityResolver.fromContext(CalendarDiurnalViewPager.this.context)) && CalendarDiurnalViewPager.this.currentPosition == i && CalendarDiurnalViewPager.this.dayEventsListener != null) {
                            CalendarDiurnalViewPager.this.dayEventsListener.onDayVisible(CalendarDiurnalViewPager.this.getDayStartMillis(CalendarDiurnalViewPager.this.currentPosition));
                        }
                    }
                }, 300);
            }
        };
        addOnPageChangeListener(pageChangeListener);
        setOffscreenPageLimit(0);
        setInitialPosition(this.basePosition);
    }

    /**
     * Copies calendar, adds the day offset to DAY_OF_YEAR (field 6), which carries across year
     * ends, and zeroes hour, minute, second and millisecond (fields 11 to 14). With base 2016,
     * position 2018 gives midnight two days after the base day.
     */
    private long getDayStartMillis(int position) {
        dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(this.calendar.getTimeInMillis());
        instance.add(6, position - this.basePosition);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Pages are keyed by their Integer position: instantiateItem returns it, and the other methods
     * use it to find the page in the shared maps.
     */
    final class CalendarDayEventsViewPagerAdapter extends BasePagerAdapter {
        @Override
        public final int getCount() {
            // Twice the starting base position, leaving about 2016 pages on each side of the first
            // day shown.
            return 4032;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == CalendarDiurnalViewPager.this.dayContainers.get(object);
        }

        // POSITION_NONE: pages are always recreated on data set changes
        @Override
        public final int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
            // Each page inflates its own layout and a CalendarDiurnalView for that page's day,
            // which becomes the only child of the page's scroll view.
            LinearLayout dayContainer = (LinearLayout) LayoutInflater.from(CalendarDiurnalViewPager.this.context)
                    .inflate(R.layout.calendar_item_day_events, container, false);
            LinearLayout allDayContainer = (LinearLayout) dayContainer.findViewById(R.id.ll_all_day);
            CalendarAllDayEventsView allDayEventsView = (CalendarAllDayEventsView) dayContainer.findViewById(R.id.v_all_day_events);
            ScrollControlScrollView scrollControlScrollView = (ScrollControlScrollView) dayContainer.findViewById(R.id.scroll_view);
            CalendarDiurnalView calendarDiurnalView = new CalendarDiurnalView(CalendarDiurnalViewPager.this.context,
                    CalendarDiurnalViewPager.this.getDayStartMillis(position));
            calendarDiurnalView.setScrollControlViewPager(CalendarDiurnalViewPager.this);
            calendarDiurnalView.setScrollControlScrollView(scrollControlScrollView);
            // A ScrollView may hold only one child, so anything already inside it is removed
            // before the diurnal view is added.
            if (scrollControlScrollView.getChildCount() > 0) {
                scrollControlScrollView.removeAllViews();
            }
            scrollControlScrollView.addView(calendarDiurnalView);
            container.addView(dayContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // All five views are registered under the same position so refreshDayEvents and the
            // page listener can find them.
            CalendarDiurnalViewPager.this.dayContainers.put(position, dayContainer);
            CalendarDiurnalViewPager.this.allDayContainers.put(position, allDayContainer);
            CalendarDiurnalViewPager.this.scrollViews.put(position, scrollControlScrollView);
            CalendarDiurnalViewPager.this.diurnalViews.put(position, calendarDiurnalView);
            CalendarDiurnalViewPager.this.allDayEventsViews.put(position, allDayEventsView);
            return position;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            dex2jar7.writeFlag(dex2jar7.readFlag() ? 1 : 0);
            // Detaches the page and drops its map entries, so lookups for that position return
            // null afterwards.
            container.removeView((View) CalendarDiurnalViewPager.this.dayContainers.get(object));
            CalendarDiurnalViewPager.this.dayContainers.remove(object);
            CalendarDiurnalViewPager.this.allDayContainers.remove(object);
            CalendarDiurnalViewPager.this.scrollViews.remove(object);
            CalendarDiurnalViewPager.this.diurnalViews.remove(object);
            CalendarDiurnalViewPager.this.allDayEventsViews.remove(Integer.valueOf(position));
        }
    }
}
