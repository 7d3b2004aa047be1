/*
 * Loads which days have calendar content for a channel, one month at a time, and answers per-day
 * lookups from what it has loaded. requestIfNeed filters out months outside the allowed range or
 * already loaded, then asks CalendarService for that month's span, clamped to the start limit and
 * today. On success it widens or moves the start and end limits from the response, records each
 * returned day under its month key and emits the requested year and month; loading and failure go
 * out through the same RequestLiveEvent. hasData reads only this cache, and setChannelId must be
 * called before requesting, otherwise requests use channel id 0.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar.picker;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.dataservice.calendar.CalendarResponse;
import com.alibaba.android.uc.service.dataservice.calendar.CalendarService;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.mvvm.livedata.RequestLiveEvent;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.rlog.RLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarPickerModel extends BaseViewModel {

    private static final String TAG = "CalendarPickerModel";

    private final CalendarService calendarService;
    private final RequestLiveEvent<int[]> requestEvent;

    /**
     * Default limits, replaced by updateDateRange whenever a response carries a date that can be
     * parsed; the arrays are year, one-based month, day.
     */
    private int[] startTime = new int[]{1997, 1, 1};
    private int[] endTime = new int[]{9999, 12, 31};

    /**
     * Maps a zero-padded year-month key to the days of that month known to have content; a month
     * appears here only if at least one returned date fell in it.
     */
    private final Map<String, Set<Integer>> cachedMonths = new HashMap<>();

    private long channelId;

    public CalendarPickerModel(@NonNull Application application) {
        super(application);
        calendarService = new CalendarService();
        requestEvent = new RequestLiveEvent<>();
    }

    @SuppressLint("DefaultLocale")
    private String formatMonthKey(int year, int month) {
        // Zero-padding to four and two digits keeps keys built from parsed strings and from
        // Calendar objects identical for the same month.
        return String.format("%04d-%02d", year, month);
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    private String monthKeyOf(@NonNull Calendar calendar) {
        // Calendar.MONTH is zero-based, so 1 is added to match the one-based months produced by
        // convertToDate.
        return formatMonthKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    private void cacheCalendarDays(@Nullable List<String> calendarList) {
        if (CollectionUtil.isEmpty(calendarList)) return;
        for (int i = 0; i < calendarList.size(); i++) {
            final String date = calendarList.get(i);
            // Dates that convertToDate cannot parse come back null and are skipped; repeated dates
            // collapse into the day set.
            final int[] ymd = CalendarPickerUtils.convertToDate(date);
            if (ymd != null) {
                final String monthKey = formatMonthKey(ymd[0], ymd[1]);
                Set<Integer> days = cachedMonths.get(monthKey);
                if (days == null) {
                    days = new HashSet<>();
                    cachedMonths.put(monthKey, days);
                }

                days.add(ymd[2]);
            }
        }
    }

    private void updateDateRange(@Nullable String startTime, @Nullable String endTime) {
        final int[] start = CalendarPickerUtils.convertToDate(startTime);
        // Each limit is replaced only when its string parses, so a missing or malformed value
        // keeps the previous limit.
        if (start != null) this.startTime = start;

        final int[] end = CalendarPickerUtils.convertToDate(endTime);
        if (end != null) this.endTime = end;
    }

    public void cleanCache() {
        if (cachedMonths != null) {
            cachedMonths.clear();
        }
    }

    @NonNull
    public int[] getEndTime() {
        return endTime;
    }

    @NonNull
    public RequestLiveEvent<int[]> getRequestLiveEvent() {
        return requestEvent;
    }

    @NonNull
    public int[] getStartTime() {
        return startTime;
    }

    public boolean hasData(@NonNull int[] date) {
        if (CollectionUtil.isEmpty(cachedMonths)) return false;

        final Calendar searchDate = CalendarPickerUtils.createGMT8Calendar();
        // The incoming month is one-based, hence the subtraction.
        searchDate.set(date[0], date[1] - 1, date[2]);

        // Key and day are read back from the Calendar rather than from date, so they reflect the
        // Calendar's own handling of the fields that were set.
        final Set<Integer> days = cachedMonths.get(monthKeyOf(searchDate));
        return days != null && days.contains(searchDate.get(Calendar.DAY_OF_MONTH));
    }

    public void requestIfNeed(@NonNull int[] yearMonth, boolean force) {
        // Uses the limits as they stand now; a response that changes them affects only later
        // calls.
        final Calendar startCal = CalendarPickerUtils.convertToCalendar(getStartTime());
        final Calendar todayCal = CalendarPickerUtils.getCurrentCalendar();
        final Calendar yearMonthCal = CalendarPickerUtils.convertToCalendar(yearMonth);

        if (CalendarPickerUtils.compareMonth(yearMonthCal, startCal) < 0) {
            Logger.d(TAG, "比开始年/月限制早的，不请求");
            return;
        }

        if (CalendarPickerUtils.compareMonth(yearMonthCal, todayCal) > 0) {
            Logger.d(TAG, "比当前年/月迟的，不请求");
            return;
        }

        // A month whose response held no days never gets a key, so it is requested again even when
        // force is false, and a failed request caches nothing and can also be retried.
        if (!force && cachedMonths.containsKey(monthKeyOf(yearMonthCal))) {
            Logger.d(TAG, "已经请求过的，不请求: " + monthKeyOf(yearMonthCal));
            return;
        }

        requestEvent.loading();
        // Clamping keeps the requested span inside the allowed range: a span that would start
        // before the start limit begins at it instead, and one that would run past today ends
        // today.
        final Calendar[] calendarRange = CalendarPickerUtils.getCalendarRange(yearMonth, 1);
        final Calendar beginDate = (calendarRange[0].before(startCal))
                ? startCal
                : calendarRange[0];
        final Calendar endDate = (calendarRange[1].after(todayCal))
                ? todayCal
                : calendarRange[1];
        final String beginDateString = CalendarPickerUtils.format(beginDate.getTimeInMillis(), "yyyy-MM-dd");
        final String endDateString = CalendarPickerUtils.format(endDate.getTimeInMillis(), "yyyy-MM-dd");

        Logger.d(TAG, "发起请求，begin date: " + beginDateString + "  ,end date: " + endDateString);
        calendarService.getCalendar(channelId, beginDateString, endDateString, new CalendarService.OnGetCalendarCallback() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                RLog.e("Feed", TAG, "getCalendar fail: " + errorCode + " " + errorMsg);
                requestEvent.failure();
            }

            @Override
            public void onSuccess(@NonNull CalendarResponse response) {
                // The range is updated before the days are cached and before success is emitted,
                // so observers reacting to the event already see the new limits and data.
                updateDateRange(response.firstTime, response.latestTime);
                cacheCalendarDays(response.calendarList);
                requestEvent.success(yearMonth);
            }
        });
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }
}
