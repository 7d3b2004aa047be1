/*
 * Loads and serves one user's calendar occurrences for the calendar tab. init wires the three
 * adapters and starts a server sync, and either outcome of the sync leads to loadEvents.
 * loadEvents reads a three-month window on a background executor, then swaps the result into days
 * on the main thread and refreshes the view. The grid adapters ask hasEvents, the timeline asks
 * getDayEvents, and the list gets all loaded days in order. Picking a day outside the loaded
 * window triggers a new load, and the refresher listener added in init must be removed with
 * release.
 */
package unnamed;

import android.os.Bundle;

import com.alibaba.android.calendar.data.object.InstanceShowObject;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The calendar tab's presenter. It shows the calendar of the user, or of the user given in the
 * arguments ({@code user_id}, a calendar shared with him): the occurrences of that user's folders
 * (synced from the server into the local store) are read for the months around the selected day,
 * per day, and handed to the month grid (days marked), the day timeline and the list. A refresh
 * of the calendar reads them again.
 */
public class CalendarPresenterImpl implements CalendarPresenter.Presenter, CalendarDayViewAdapter.EventDays {

    /**
     * Nominal day length in milliseconds, used in read as a step hint and not as an exact calendar
     * day.
     */
    static final long DAY = 24L * 3600L * 1000L;

    private final CalendarPresenter.View view;
    private final long userId;
    /**
     * The selected day; changes to it keep the time of day, so only its date decides which day is
     * shown.
     */
    private final Calendar selected = Calendar.getInstance();
    /**
     * Both grid adapters call back into this presenter, through hasEvents, to mark days.
     */
    private final CalendarDayViewAdapter monthAdapter = new CalendarDayViewAdapter(this);
    private final CalendarDayViewAdapter weekAdapter = new CalendarDayViewAdapter(this);
    private CalendarListAdapter listAdapter;
    /** Day start to the events of that day, for the loaded range. */
    private volatile Map<Long, List<CalendarEventModel>> days = new TreeMap<Long, List<CalendarEventModel>>();
    /**
     * The loaded window is half-open, [loadedStart, loadedEnd), both day starts; both are 0 until
     * the first load finishes.
     */
    private long loadedStart;
    private long loadedEnd;
    /**
     * A refresh broadcast simply rereads the local store for the current window, without a server
     * sync.
     */
    private final CalendarRefresher.RefreshListener refreshListener = new CalendarRefresher.RefreshListener() {
        @Override
        public void onRefresh() {
            loadEvents();
        }
    };

    public CalendarPresenterImpl(CalendarPresenter.View view, Bundle args) {
        this.view = view;
        // A positive user_id argument shows that user's calendar; a missing or non-positive one
        // falls back to the signed-in user.
        long given = args == null ? 0L : args.getLong("user_id", 0L);
        this.userId = given > 0 ? given : AccountManager.getInstance().getCurrentUid();
    }

    @Override
    public void init() {
        view.setMonthAdapter(monthAdapter);
        view.setWeekAdapter(weekAdapter);
        listAdapter = new CalendarListAdapter(view.getHostActivity());
        view.setListAdapter(listAdapter);
        // Registered here and removed only in release, so release must be called to stop reloads
        // for a dead view.
        CalendarRefresher.getInstance().addListener(refreshListener);
        view.showLoading();
        sync();
    }

    private void sync() {
        CalendarDataProvider.getInstance().syncMyCalendars(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                loadEvents();
            }

            @Override
            public void onException(String code, String reason) {
                // A failed sync still loads, so whatever the local store already holds is shown.
                Logger.log("[CalendarPresenter] sync failed: ", code, " ", reason);
                loadEvents();
            }

            @Override
            public void onProgress(Void data, int progress) {
            }
        });
    }

    @Override
    public Calendar getSelectedCalendar() {
        // A copy, so callers cannot move the selected day behind the presenter's back.
        return (Calendar) selected.clone();
    }

    @Override
    public void setSelectedBean(CalendarBean bean) {
        if (bean != null) {
            Calendar day = bean.getCalendar();
            // Only year, month and day are copied; the hour and minute of selected are left as
            // they were.
            selected.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** From the first day of the month before the selected one to the last day of the month after. */
    @Override
    public void loadEvents() {
        // Example: selected on 15 March gives start 1 February and end 1 May, so February to April
        // load, with to exclusive.
        Calendar start = (Calendar) selected.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MONTH, -1);
        final long from = DateFormatUtils.toDayStart(start.getTimeInMillis());
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 3);
        final long to = DateFormatUtils.toDayStart(end.getTimeInMillis());
        // The store is read off the main thread, and the result is applied only in the posted
        // runnable.
        CalendarDataProvider.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<Long, List<CalendarEventModel>> loaded = read(from, to);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the fragment is detached is dropped, so the
                        // view is never touched.
                        if (!view.isFragmentAdded()) {
                            return;
                        }
                        // The whole map is replaced rather than edited, so readers on the main
                        // thread never see a half-built map.
                        days = loaded;
                        loadedStart = from;
                        loadedEnd = to;
                        view.hideLoading();
                        showList();
                        view.refreshPagers();
                        view.resetDayEvents();
                        view.refreshFooter();
                    }
                });
            }
        });
    }

    /** The occurrences of the shown user's folders between from and to, split by day. */
    Map<Long, List<CalendarEventModel>> read(long from, long to) {
        return read(userId, from, to);
    }

    /** The occurrences of the given user's folders between from and to, split by day. */
    static Map<Long, List<CalendarEventModel>> read(long userId, long from, long to) {
        Map<Long, List<CalendarEventModel>> byDay = new TreeMap<Long, List<CalendarEventModel>>();
        for (FolderObject folder : CalendarDataProvider.getInstance().folders()) {
            // Only folders owned by the shown user count, which is how a shared calendar shows
            // that user's events alone.
            if (folder.ownerId != userId) {
                continue;
            }
            List<InstanceShowObject> instances = CalendarDataProvider.getInstance().dataSource().queryInstances(folder, from, to);
            if (instances == null) {
                continue;
            }
            for (InstanceShowObject instance : instances) {
                // An occurrence is clipped to the window. Its last day uses end - 1, so an event
                // ending exactly at midnight stays off the next day. Taking the max with start
                // keeps a zero-length event on its start day. Example: 22:00 on 3 March to 00:00
                // on 5 March lands on 3 and 4 March.
                long first = Math.max(from, DateFormatUtils.toDayStart(instance.getInstanceStartTimeMillis()));
                long last = Math.min(to - 1, Math.max(instance.getInstanceStartTimeMillis(), instance.getInstanceEndTimeMillis() - 1));
                // The step adds a day and a half, then rounds with toDayStart, so it lands inside
                // the following day even if a day is not exactly 24 hours.
                for (long day = first; day <= last; day = DateFormatUtils.toDayStart(day + DAY + DAY / 2)) {
                    List<CalendarEventModel> list = byDay.get(day);
                    if (list == null) {
                        list = new ArrayList<CalendarEventModel>();
                        byDay.put(day, list);
                    }
                    list.add(new CalendarEventModel(instance, day));
                }
            }
        }
        for (List<CalendarEventModel> list : byDay.values()) {
            // Each day's list is sorted once here, so later readers get it already in order.
            EventListUtils.sort(list);
        }
        return byDay;
    }

    private void showList() {
        if (listAdapter == null) {
            return;
        }
        // days is a TreeMap, so the keys come out in ascending order and the list rows run by
        // date.
        List<Long> dayStarts = new ArrayList<Long>(days.keySet());
        List<List<CalendarEventModel>> events = new ArrayList<List<CalendarEventModel>>();
        for (Long day : dayStarts) {
            events.add(days.get(day));
        }
        listAdapter.setDays(dayStarts, events);
    }

    @Override
    public boolean hasEvents(long dayStartMillis) {
        // The key must be an exact day start as produced by read; any other instant finds nothing.
        List<CalendarEventModel> list = days.get(dayStartMillis);
        return list != null && !list.isEmpty();
    }

    @Override
    public List<CalendarEventModel> getDayEvents(boolean allDay, boolean diurnal, long dayStartMillis) {
        // The given time is first rounded to its day start, so any instant within the day works.
        List<CalendarEventModel> list = days.get(DateFormatUtils.toDayStart(dayStartMillis));
        if (list == null) {
            return Collections.emptyList();
        }
        List<CalendarEventModel> out = new ArrayList<CalendarEventModel>();
        for (CalendarEventModel event : list) {
            // All-day events pass when allDay is true and timed ones when diurnal is true; passing
            // both as true returns the whole day.
            if (event.isAllDay() ? allDay : diurnal) {
                out.add(event);
            }
        }
        return out;
    }

    @Override
    public void refreshDate() {
        view.updateDateTitle(selected.getTimeInMillis());
    }

    private void select(long timeInMillis) {
        selected.setTimeInMillis(timeInMillis);
        view.updateDateTitle(timeInMillis);
        long day = DateFormatUtils.toDayStart(timeInMillis);
        // Leaving the loaded window starts a reload centred on the new selected day.
        if (day < loadedStart || day >= loadedEnd) {
            loadEvents();
        }
    }

    @Override
    public void onDateSelected(CalendarBean bean) {
        if (bean == null) {
            return;
        }
        select(bean.getCalendar().getTimeInMillis());
        view.scrollDayEventsToSelected();
        scrollListToSelected();
    }

    @Override
    public void onWeekDateSelected(CalendarBean bean) {
        onDateSelected(bean);
    }

    @Override
    public void onDatePreLoad(CalendarBean bean) {
        if (bean == null) {
            return;
        }
        long day = DateFormatUtils.toDayStart(bean.getCalendar().getTimeInMillis());
        // Paging within the window changes nothing. Paging outside it moves the selection and
        // reloads around it.
        if (day < loadedStart || day >= loadedEnd) {
            setSelectedBean(bean);
            loadEvents();
        }
    }

    @Override
    public void onDaySelected(long timeInMillis) {
        select(timeInMillis);
        view.scheduleRefresh();
        view.scrollDayEventsToSelected();
    }

    @Override
    public void onListPosition(int position, int offset) {
    }

    /** The list scrolled by the user: its first row's day becomes the selected day. */
    @Override
    public void onFirstVisibleItem(int position) {
        if (listAdapter == null) {
            return;
        }
        long day = listAdapter.dayAt(position);
        // A position with no day (0 or less), or one already selected, is ignored, so scrolling
        // does not cause repeated refreshes.
        if (day > 0 && day != DateFormatUtils.toDayStart(selected.getTimeInMillis())) {
            select(day);
            view.scheduleRefresh();
        }
    }

    private void scrollListToSelected() {
        // Only in list mode; a day with no row (a negative position) leaves the list where it is.
        if (!view.isDayMode() && listAdapter != null) {
            int position = listAdapter.positionOfDay(DateFormatUtils.toDayStart(selected.getTimeInMillis()));
            if (position >= 0) {
                view.scrollListTo(position, 0);
            }
        }
    }

    @Override
    public void onVisible() {
        // Each time the tab becomes visible it syncs again, and the load then follows from the
        // sync callback.
        sync();
    }

    @Override
    public void onModeChanged() {
        // Rebuilds the list from the data already loaded and realigns both views to the selected
        // day, without rereading the store.
        showList();
        scrollListToSelected();
        view.resetDayEvents();
    }

    @Override
    public void release() {
        CalendarRefresher.getInstance().removeListener(refreshListener);
    }
}
