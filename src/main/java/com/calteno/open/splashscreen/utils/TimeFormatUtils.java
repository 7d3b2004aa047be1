/*
 * Parses date and time strings for splash scheduling. formatDate turns a full timestamp into epoch
 * milliseconds. isEffectiveDate checks whether the current server time of day falls within a daily
 * window given as HH:mm:ss strings. Each pattern lives in a ThreadLocal because SimpleDateFormat
 * is not thread-safe.
 */
package com.calteno.open.splashscreen.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.calteno.open.base.service.ITimeService;
import com.calteno.open.service.hub.ServiceHub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtils {

    private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
      @Override
      @SuppressLint("SimpleDateFormat")
      protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      }
    };

    public static long formatDate(String date) {
        Date endTime = null;
        if (!TextUtils.isEmpty(date)) {
            try {

                endTime = DATE_TIME_FORMAT.get().parse(date);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty or unparseable input returns 0 instead of throwing; the parser uses the device's
        // default time zone.
        return endTime == null ? 0 : endTime.getTime();
    }

    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
      @Override
      @SuppressLint("SimpleDateFormat")
      protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("HH:mm:ss");
      }
    };

    public static boolean isEffectiveDate(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        boolean isEffective = false;
        try {
            SimpleDateFormat simpleDateFormat = TIME_FORMAT.get();
            Date now = simpleDateFormat.parse(startTime);
            Date beginDate = simpleDateFormat.parse(endTime);

            // Formatting the server time and parsing it back drops the date, which leaves all
            // three values on the same base day so only the time of day is compared.
            Date endDate = simpleDateFormat.parse(simpleDateFormat.format(
                ServiceHub.getService(ITimeService.class).currentServerTimeMillis()));

            if (now != null && beginDate != null && endDate != null) {
                // Matching either endpoint counts as inside the window. Example: a window from
                // 08:00:00 to 20:00:00 with a server time of 12:30:00 returns true through the
                // between check below.
                if (endDate.getTime() == beginDate.getTime() || endDate.getTime() == now.getTime()) {
                    isEffective = true;
                } else {
                    Calendar date = Calendar.getInstance();
                    date.setTime(endDate);
                    Calendar begin = Calendar.getInstance();
                    begin.setTime(now);
                    Calendar end = Calendar.getInstance();
                    end.setTime(beginDate);
                    // Both comparisons are strict, so a window whose start is later than its end,
                    // such as 22:00:00 to 06:00:00, matches only at its exact endpoints.
                    if (date.after(begin) && date.before(end)) {
                        isEffective = true;
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isEffective;
    }
}
